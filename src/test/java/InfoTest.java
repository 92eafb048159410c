/*
 * Boots the MIDlet either plainly or with descriptor properties written to a temporary JAD that is
 * passed through --propertiesjad. It walks the menus by key and reads the rows' texts
 * reflectively. Emulator records platformRequest URLs instead of opening them, so link checks
 * compare emu.requests. Two tests also replace the static AppInfo.info and build an AboutScreen
 * directly to see how the text is split around a link.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** About, the network notice and the exit screen's links, with and without descriptor properties. */
public class InfoTest {
  private Emulator emu;

  @After
  public void tearDown() throws Exception {
    emu.stop();
  }

  private void boot(String... properties) throws Exception {
    if (properties.length == 0) {
      emu = Emulator.atMenu();
    } else {
      // Each property becomes one "Name: value" line of the file, and deleteOnExit removes the
      // file when the JVM exits.
      File jad = File.createTempFile("stalingrad", ".jad");
      jad.deleteOnExit();
      Files.write(jad.toPath(), Arrays.asList(properties), StandardCharsets.UTF_8);
      emu = Emulator.atMenu("--propertiesjad", jad.getPath());
    }
  }

  private void open(int row, String screen) throws Exception {
    // row is the number of DOWN presses from the menu's first row before FIRE is pressed.
    for (int i = 0; i < row; i++) emu.key(Emulator.DOWN);
    emu.key(Emulator.FIRE);
    emu.waitScreen(screen);
  }

  /** The texts of the screen's rows from the first text after the logo. */
  private List<Object> texts(int from) throws Exception {
    List<Object> texts = new ArrayList<>();
    Object screen = emu.screen();
    for (int i = from; i < (Integer) emu.call(screen, "getItemCount"); i++) {
      Object item = emu.call(screen, "getItem", i);
      // A row that is not a TextComponent is read through the text of its textItem field.
      if (item.getClass().getName().equals("TextComponent")) texts.add(emu.get(item, "text"));
      else texts.add(emu.get(emu.get(item, "textItem"), "text"));
    }
    return texts;
  }

  @Test
  public void aboutSplitsTheInfoAroundTheSiteHost() throws Exception {
    boot("MIDlet-Version: 1.2", "SiteURL: http://wap.example.org/games/");
    open(5, "AboutScreen");
    List<Object> about = texts(2);
    assertEquals(3, about.size());
    // The info is split at the site URL's host into the text before it, the host alone and the
    // rest, and version 1.2 is shown as 1.2.0.
    assertEquals("坦克战争 2010 (c) \n版本1.2.0 新版本可以从网站上下载", about.get(0));
    assertEquals("wap.example.org", about.get(1));
    assertEquals("在这个", ((String) about.get(2)).substring(0, 3));
    // The right soft key opens the site URL, which is recorded instead of being opened.
    emu.key(Emulator.RIGHT_SOFT);
    assertEquals(Arrays.asList("http://wap.example.org/games/"), emu.requests);
    emu.key(Emulator.LEFT_SOFT);
    emu.waitScreen("GameCanvas2");
    emu.key(Emulator.UP);
    emu.key(Emulator.UP);
    emu.key(Emulator.FIRE);
    emu.waitScreen("NetworkGameScreen");
    assertEquals("http://wap.example.org/games/", texts(1).get(0));
    emu.key(Emulator.RIGHT_SOFT);
    assertEquals(2, emu.requests.size());
    emu.key(Emulator.LEFT_SOFT);
    emu.waitScreen("GameCanvas2");
    // a link at the very end of the info
    emu.type("AppInfo").getField("info").set(null, "网站 http://wap.example.org/games");
    emu.call(emu.type("AboutScreen").getConstructor().newInstance(), "show");
    assertEquals(Arrays.asList("网站 ", "wap.example.org", ""), texts(2));
  }

  @Test
  public void aboutKeepsItsScrollAcrossARelayoutAndSelectsAnAddedRow() throws Exception {
    boot();
    // info taller than the view in any font: forty lines around the link
    StringBuilder lines = new StringBuilder();
    // Forty lines on each side of the link make the text taller than the view.
    for (int i = 0; i < 40; i++) lines.append("x\n");
    emu.type("AppInfo").getField("info").set(null, lines + "http://wap.example.org " + lines);
    Object about = emu.type("AboutScreen").getConstructor().newInstance();
    emu.call(about, "show");
    emu.waitScreen("AboutScreen");
    // a drag up scrolls the text while the logo stays selected; its arrow key lays the list out again
    emu.pointer("pointerPressed", 80, 150);
    emu.pointer("pointerDragged", 80, 130);
    // A drag from y 150 up to y 130 scrolls the content, so scrollOffset becomes positive; the
    // RIGHT key that follows lays the list out again and must keep that offset.
    int scrolled = (Integer) emu.get(about, "scrollOffset");
    assertTrue(scrolled > 0);
    emu.key(Emulator.RIGHT);
    assertEquals(scrolled, emu.get(about, "scrollOffset"));
    // a row added and selected before the next paint
    emu.call(about, "addItem", emu.type("TextComponent").getConstructor(String.class).newInstance("x"));
    // Index 5 is the row just added, and it must be selectable before any paint has laid it out.
    emu.call(about, "setSelectedIndex", 5);
    assertEquals(5, emu.call(about, "getSelectedIndex"));
  }

  @Test
  public void exitLinkOpensWithLaunchCountAndPhoneModel() throws Exception {
    // In the link, %lc and %pm are replaced by the launch count and phone model, and the text
    // before # becomes the row's text.
    boot("Link0: Штрафы#http://pdd.example/?lc=%lc&pm=%pm", "Link1: http://wap.example.org/top");
    emu.key(Emulator.UP);
    emu.key(Emulator.FIRE);
    emu.waitScreen("MainMenu");
    assertEquals(Arrays.asList("Штрафы", "http://wap.example.org/top", "Форум", "http://wap.gamestudio.example"), texts(4));
    emu.call(emu.screen(), "setSelectedIndex", 4);
    emu.key(Emulator.FIRE);
    String model = (String) emu.call("GameMidlet", "getPhoneModel");
    // The expected model keeps only the part before the first '/', just as the opened URL must.
    if (model.indexOf('/') > 0) model = model.substring(0, model.indexOf('/'));
    assertEquals(Arrays.asList("http://pdd.example/?lc=0&pm=" + model), emu.requests);
    // Following an exit link also ends the MIDlet.
    emu.waitFor("the MIDlet to end", 5000, () -> !emu.running());
  }

  @Test
  public void withoutPropertiesLinksAndSiteComeFromLinksTxt() throws Exception {
    boot();
    assertEquals(1, emu.get("AppInfo", "appId"));
    assertEquals("http://www.gamestudio.example", emu.get("AppInfo", "siteUrl"));
    emu.key(Emulator.UP);
    emu.key(Emulator.FIRE);
    emu.waitScreen("MainMenu");
    assertEquals(Arrays.asList("Новости", "Игры", "Форум", "http://wap.gamestudio.example"), texts(4));
    // Besides the defaults checked above, no row text may be empty.
    assertFalse(texts(0).contains(""));
    // resuming after a pause shows the main menu again
    MIDletBridge.getMIDletAccess(emu.midlet).pauseApp();
    MIDletBridge.getMIDletAccess(emu.midlet).startApp();
    emu.waitScreen("GameCanvas2");
  }
}
