import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import org.junit.After;
import org.junit.Test;

public class StartTest {
  private Emulator emu;

  @After
  public void tearDown() throws Exception {
    if (emu != null) emu.stop();
  }

  @Test
  public void firstStartAsksForCountryThenOpensMenu() throws Exception {
    emu = new Emulator();
    emu.waitScreen("LevelSelectScreen");
    emu.key(Emulator.DOWN);
    emu.key(Emulator.LEFT_SOFT);
    emu.waitScreen("GameCanvas2");
    assertEquals(1, emu.call("SettingsStorage", "getCountry"));
    assertEquals(7, emu.call(emu.screen(), "getItemCount"));
  }

  @Test
  public void secondStartSkipsCountryList() throws Exception {
    emu = Emulator.atMenu();
    Object firstMidlet = emu.midlet;
    emu.start();
    assertNotSame(firstMidlet, emu.midlet);
    emu.waitFor("the splash", 5000, () -> emu.displayable() != null && emu.displayable().getClass().getName().equals("SplashCanvas"));
    emu.waitScreen("GameCanvas2");
    assertEquals(0, emu.call("SettingsStorage", "getCountry"));
  }

  @Test
  public void menuWrapsAndExitScreenReturnsOrEnds() throws Exception {
    emu = Emulator.atMenu();
    Object menu = emu.screen();
    emu.key(Emulator.UP);
    assertEquals(6, emu.call(menu, "getSelectedIndex"));
    emu.key(Emulator.DOWN);
    assertEquals(0, emu.call(menu, "getSelectedIndex"));
    emu.key(Emulator.UP);
    emu.key(Emulator.FIRE);
    emu.waitScreen("MainMenu");
    emu.key(Emulator.RIGHT_SOFT);
    emu.waitScreen("GameCanvas2");
    emu.key(Emulator.FIRE);
    emu.waitScreen("MainMenu");
    emu.key(Emulator.LEFT_SOFT);
    emu.waitFor("the MIDlet to end", 5000, () -> !emu.running());
    assertFalse(emu.running());
  }

  @Test
  public void aTapBelowTheLastRowOpensIt() throws Exception {
    emu = Emulator.atMenu();
    Object menu = emu.screen();
    emu.pointer("pointerPressed", 100, 195);
    emu.pointer("pointerReleased", 100, 195);
    emu.waitScreen("MainMenu");
    assertEquals(6, emu.call(menu, "getSelectedIndex"));
  }
}
