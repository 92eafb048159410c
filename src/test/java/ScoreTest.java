/*
 * Each test boots to the main menu and opens the score screen with two DOWN presses and FIRE.
 * Tests that need a server first start a RatingServer on the port taken from the rating.port
 * system property. Scores are submitted through a RatingClient built in the MIDlet's class loader.
 * A non-null second argument to RatingServer is an update offer, which makes the menu row open
 * UpdateScreen before the scores.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import server.RatingServer;

/** The 评分 screen against the rating server stand-in, which the emulator reaches as its proxy. */
public class ScoreTest {
  /**
   * Integer.getInteger returns null when the property is unset, so unboxing it then throws while
   * the class initialises.
   */
  private static final int PORT = Integer.getInteger("rating.port");
  private Emulator emu;
  private RatingServer server;

  @Before
  public void boot() throws Exception {
    emu = Emulator.atMenu();
  }

  @After
  public void tearDown() throws Exception {
    emu.stop();
    // The server is stopped only when the test started one; the connection-error test runs without
    // a server.
    if (server != null) server.stop();
  }

  private void openScores() throws Exception {
    emu.key(Emulator.DOWN);
    emu.key(Emulator.DOWN);
    emu.key(Emulator.FIRE);
  }

  private Object client() throws Exception {
    return emu.type("RatingClient").getConstructor().newInstance();
  }

  private Object item(Object screen, int index) throws Exception {
    return emu.call(screen, "getItem", index);
  }

  @Test
  public void scoresListSubmittedRowsBestFirst() throws Exception {
    server = new RatingServer(PORT, null);
    assertEquals(true, emu.call(client(), "submitScore", "Иван", 2, 1500));
    assertEquals(true, emu.call(client(), "submitScore", "Petr", 3, 4200));
    openScores();
    emu.waitScreen("ScoreScreen");
    Object scores = emu.screen();
    // Four items means the two leading rows plus one row per score; the score rows come highest
    // first.
    emu.waitFor("two rows", 5000, () -> (Integer) emu.call(scores, "getItemCount") == 4);
    assertEquals(Arrays.asList("Petr", "3", "4200"), emu.get(item(scores, 2), "fields"));
    assertEquals(Arrays.asList("Иван", "2", "1500"), emu.get(item(scores, 3), "fields"));
    emu.key(Emulator.LEFT_SOFT);
    emu.waitScreen("GameCanvas2");
  }

  @Test
  public void submitWithAWrongKeyIsRefusedAndNotListed() throws Exception {
    server = new RatingServer(PORT, null);
    // A k value that does not match the server's key gets an answer starting with Error, and the
    // score is not listed afterwards.
    String answer = (String) emu.call(client(), "fetch", "http://scores.example/rateadd.php?name=x&level=1&score=99&k=00");
    assertTrue(answer.startsWith("Error"));
    openScores();
    emu.waitScreen("ScoreScreen");
    assertEquals(2, emu.call(emu.screen(), "getItemCount"));
  }

  @Test
  public void updateOfferOpensTheUpdateScreen() throws Exception {
    // The offer has four lines: a tag, the version, the size and the download URL; versionItem and
    // sizeItem show the second and third.
    server = new RatingServer(PORT, "uap\n1.1\n250 KB\nhttp://wap.gamestudio.example/new.jad");
    openScores();
    emu.waitScreen("UpdateScreen");
    Object update = emu.screen();
    assertEquals("1.1", emu.get(emu.get(update, "versionItem"), "text"));
    assertEquals("250 KB", emu.get(emu.get(update, "sizeItem"), "text"));
    emu.key(Emulator.RIGHT_SOFT);
    emu.waitScreen("ScoreScreen");
    // The pause checks that the screen stays on the scores and does not switch back to the offer.
    Thread.sleep(500);
    assertEquals("ScoreScreen", emu.screen().getClass().getName());
    emu.key(Emulator.LEFT_SOFT);
    emu.waitScreen("GameCanvas2");
    emu.key(Emulator.FIRE);
    emu.waitScreen("UpdateScreen");
    emu.key(Emulator.LEFT_SOFT);
    // The left soft key on the offer opens its download URL.
    assertEquals(Arrays.asList("http://wap.gamestudio.example/new.jad"), emu.requests);
  }

  @Test
  public void withNoServerTheScreenShowsTheConnectionError() throws Exception {
    openScores();
    emu.waitScreen("ScoreScreen");
    Object header = item(emu.screen(), 0);
    emu.waitFor("the error text", 5000, () -> emu.get(header, "text") != null);
    // With nothing listening, the header row shows the connection error, and only the two leading
    // rows remain.
    assertTrue(((String) emu.get(header, "text")).contains("refused"));
    assertEquals(2, emu.call(emu.screen(), "getItemCount"));
  }
}
