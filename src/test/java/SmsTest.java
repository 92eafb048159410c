/*
 * Captures System.out in a UTF-8 buffer before booting, because the SMS sender prints each message
 * it sends. It then opens the form from the fifth menu row. send fills in the number, fires the
 * form's send command directly and returns the title of the Alert that follows. tearDown restores
 * the real System.out.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** 短信推荐: the form sends the game's link through the SMS stand-in, which prints what it sends. */
public class SmsTest {
  private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
  private PrintStream out;
  private Emulator emu;
  private Displayable form;

  @Before
  public void openForm() throws Exception {
    out = System.out;
    // Autoflush is on, so every println reaches the buffer without an explicit flush.
    System.setOut(new PrintStream(printed, true, "UTF-8"));
    emu = Emulator.atMenu();
    for (int i = 0; i < 4; i++) emu.key(Emulator.DOWN);
    emu.key(Emulator.FIRE);
    // endsWith also matches a nested class whose name ends in SmsForm.
    emu.waitFor("the form", 5000, () -> emu.displayable().getClass().getName().endsWith("SmsForm"));
    form = (Displayable) emu.displayable();
  }

  @After
  public void tearDown() throws Exception {
    System.setOut(out);
    emu.stop();
  }

  private String send(String number) throws Exception {
    ((TextField) emu.get(form, "phoneField")).setString(number);
    // The command is delivered through the display access, as a command press would be, so no key
    // input is involved.
    MIDletBridge.getMIDletAccess(emu.midlet).getDisplayAccess().commandAction((Command) emu.get(form, "sendCommand"), form);
    emu.waitFor("an alert", 5000, () -> emu.displayable() instanceof Alert);
    return ((Alert) emu.displayable()).getTitle();
  }

  @Test
  public void sendTextsTheLinkToTheNumber() throws Exception {
    assertEquals("已发送短信！", send("+79001234567"));
    assertTrue(printed.toString("UTF-8").contains("SMS to +79001234567: Skachai Stalingrad http://wap.gamestudio.example/stalingrad"));
    // After a successful send, the current screen is the menu again.
    assertEquals("GameCanvas2", emu.screen().getClass().getName());
  }

  @Test
  public void anEmptyNumberFails() throws Exception {
    assertEquals("发送短信失败！", send(""));
    // An empty number fails without printing any message.
    assertTrue(!printed.toString("UTF-8").contains("SMS to"));
  }
}
