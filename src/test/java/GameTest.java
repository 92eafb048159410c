/*
 * Each test boots to the main menu, starts a new game with FIRE and waits for level 1 to begin. It
 * then drives or inspects the game through Emulator's reflective get and call. The helpers read
 * wall cells of the map, find the first Roamer among the game's layers and place a player shell at
 * a point. Placing the shell alone is enough to resolve what it hits there, which the hit and base
 * tests rely on. tearDown destroys the MIDlet, so every test starts a fresh one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A new game of level 1, played through the MIDlet's own classes. */
public class GameTest {
  private Emulator emu;
  /**
   * This holds the GameScreen displayable captured at start-up; the continue test checks for a
   * different instance against it.
   */
  private Object game;

  @Before
  public void startNewGame() throws Exception {
    emu = Emulator.atMenu();
    emu.key(Emulator.FIRE);
    // This waits on the displayable's class rather than calling waitScreen, which would compare
    // against the current screen's canvas field.
    emu.waitFor("the game", 5000, () -> emu.displayable().getClass().getName().equals("GameScreen"));
    game = emu.displayable();
    // state is static and is read through the class name; state 0 together with a non-null player
    // marks level 1 as started.
    emu.waitFor("level 1 to start", 5000, () -> state() == 0 && player() != null);
  }

  @After
  public void tearDown() throws Exception {
    emu.stop();
  }

  private int state() throws Exception {
    return (Integer) emu.get("GameScreen", "state");
  }

  private Object player() throws Exception {
    return emu.get(game, "player");
  }

  private int wall(int x, int y) throws Exception {
    return (Integer) emu.call(emu.get(emu.get(game, "map"), "wallLayer"), "getCell", x, y);
  }

  private Object firstEnemy() throws Exception {
    Object layers = emu.get(game, "layers");
    // This scans from getIndexBeforeLast down to index 2, so index 0, index 1 and the last layer
    // are never checked; it returns null when no Roamer is found.
    for (int i = (Integer) emu.call(layers, "getIndexBeforeLast"); i > 1; i--) {
      Object layer = emu.call(layers, "getLayerAt", i);
      if (layer.getClass().getName().equals("Roamer")) return layer;
    }
    return null;
  }

  /** A shell of the player's, put at (x, y) the way a moving shell is placed. */
  private void shellAt(int x, int y) throws Exception {
    // The shell is built with the player as its owner, and the tests rely on setPosition alone to
    // hit whatever lies at that point.
    Object shell = emu.type("Shell").getConstructor(emu.type("Actor")).newInstance(player());
    emu.call(shell, "setPosition", x, y);
  }

  private int[] savedConfig() throws Exception {
    // readAll is static and returns the stored settings as ints; the tests check entries 0 and 2.
    return (int[]) emu.call("SettingsStorage", "readAll");
  }

  @Test
  public void newGameLoadsLevelOne() throws Exception {
    assertEquals((byte) 1, emu.get("GameScreen", "level"));
    assertEquals(3, emu.call("ShieldActor", "getCount"));
    Object map = emu.get(game, "map");
    // These are fixed tile codes of level 1's wall, terrain and water layers, so any change to the
    // level data breaks these asserts.
    assertEquals(17, wall(12, 24));
    assertEquals(1, wall(11, 23));
    assertEquals(10, wall(12, 10));
    assertEquals(33, emu.call(emu.get(map, "terrainLayer"), "getCell", 10, 14));
    assertEquals(65, emu.call(emu.get(map, "waterLayer"), "getCell", 16, 21));
    byte[] enemies = (byte[]) emu.get(emu.get(game, "spawner"), "enemyTypes");
    // 0x11 is also the enemy type the bonus-carrier test builds its Roamer with.
    assertEquals(0x11, enemies[3]);
  }

  @Test
  public void arrowKeysMoveThePlayer() throws Exception {
    Object player = player();
    // Keys are sent only after the player's state reaches 1.
    emu.waitFor("the player to appear", 5000, () -> (Integer) emu.get(player, "state") == 1);
    emu.hold(Emulator.LEFT, 600);
    emu.hold(Emulator.LEFT, 600);
    // Two 600 ms presses of LEFT must carry the player below x 64 while its y stays at 192.
    assertTrue((Integer) emu.get(player, "baseX") < 64);
    assertEquals(192, emu.get(player, "baseY"));
  }

  @Test
  public void turnedPlayerMovesAlongAWall() throws Exception {
    Object player = player();
    emu.waitFor("the player to appear", 5000, () -> (Integer) emu.get(player, "state") == 1);
    assertEquals(1, wall(7, 17));
    // Position (64,136) lies beside the brick cell (7,17) checked above; holding DOWN must move
    // the player downward without changing x.
    emu.call(player, "setPosition", 64, 136);
    emu.hold(Emulator.DOWN, 600);
    emu.hold(Emulator.DOWN, 600);
    assertEquals(64, emu.get(player, "baseX"));
    assertTrue((Integer) emu.get(player, "baseY") > 136);
  }

  @Test
  public void actorSnapsToTheHalfTileGridAndStaysOnTheMap() throws Exception {
    Object player = player();
    // Example: the grid step is 8, so 13 and 20 snap to 16 while 12, exactly halfway between 8 and
    // 16, snaps down to 8.
    assertEquals(16, emu.call(player, "snapToGrid", 13));
    assertEquals(8, emu.call(player, "snapToGrid", 12));
    assertEquals(16, emu.call(player, "snapToGrid", 20));
    // An out-of-range position is clamped to the map: x -20 becomes 0 and y 400 becomes 192.
    emu.call(player, "setPosition", -20, 400);
    assertEquals(0, emu.get(player, "baseX"));
    assertEquals(192, emu.get(player, "baseY"));
  }

  @Test
  public void fireBreaksTheBrickAbove() throws Exception {
    assertEquals(1, wall(8, 21));
    emu.key(Emulator.FIRE);
    // One shot changes both brick cells (8,21) and (9,21) from code 1 to code 2.
    emu.waitFor("the brick to break", 5000, () -> wall(8, 21) == 2 && wall(9, 21) == 2);
  }

  @Test
  public void hitEnemyExplodesAndIsCounted() throws Exception {
    emu.waitFor("an enemy", 10000, () -> firstEnemy() != null);
    Object enemy = firstEnemy();
    int type = (Integer) emu.get(enemy, "type");
    // The +6 offset puts the shell inside the enemy; afterwards the score for that type must equal
    // Roamer.points for it, meaning one kill counted.
    shellAt((Integer) emu.get(enemy, "baseX") + 6, (Integer) emu.get(enemy, "baseY") + 6);
    assertEquals(true, emu.get(enemy, "dead"));
    assertEquals(((int[]) emu.get("Roamer", "points"))[type], ((int[]) emu.get("GameScreen", "scores"))[type]);
  }

  @Test
  public void bonusCarrierLeavesABonusThePlayerPicksUp() throws Exception {
    Object layers = emu.get(game, "layers");
    // A Roamer of type 0x11 carries a bonus; killing it puts the bonus at layer 0 and makes it
    // visible.
    Object carrier = emu.type("Roamer").getConstructor(javax.microedition.lcdui.Image.class, int.class, byte.class)
        .newInstance(emu.call("TankImages", "getTankImage"), 0, (byte) 0x11);
    emu.call(carrier, "setLayer", layers);
    emu.call(carrier, "kill");
    Object bonus = emu.call(layers, "getLayerAt", 0);
    assertEquals(true, emu.call(bonus, "isVisible"));
    Object player = player();
    emu.call(bonus, "setPosition", emu.get(player, "baseX"), emu.get(player, "baseY"));
    // Setting the player to its own position makes it pick up the bonus underneath, which hides
    // the bonus and sets scores[4] to 500.
    emu.call(player, "setPosition", emu.get(player, "baseX"), emu.get(player, "baseY"));
    assertEquals(false, emu.call(bonus, "isVisible"));
    assertEquals(500, ((int[]) emu.get("GameScreen", "scores"))[4]);
  }

  @Test
  public void pauseResumesAndLeftKeyLeaves() throws Exception {
    emu.key(Emulator.RIGHT_SOFT);
    // isPaused is static; the right soft key toggles pause, and the left soft key leaves to the
    // menu, whose canvas is a ScreenCanvas.
    assertEquals(true, emu.call("GameScreen", "isPaused"));
    emu.key(Emulator.RIGHT_SOFT);
    assertEquals(false, emu.call("GameScreen", "isPaused"));
    emu.key(Emulator.LEFT_SOFT);
    emu.waitFor("the menu", 5000, () -> emu.displayable().getClass().getName().equals("ScreenCanvas"));
    assertEquals("GameCanvas2", emu.screen().getClass().getName());
  }

  @Test
  public void destroyedBaseEndsTheGameWithResults() throws Exception {
    // A shell at (98,194) hits the base, which ends the game and opens a ResultScreen with six
    // rows.
    shellAt(98, 194);
    emu.waitScreen("ResultScreen");
    assertEquals(6, emu.call(emu.screen(), "getItemCount"));
    assertEquals(0, savedConfig()[2]);
    emu.key(Emulator.LEFT_SOFT);
    emu.waitScreen("GameCanvas2");
  }

  @Test
  public void continueAfterALostGameReplaysTheLevelWithATank() throws Exception {
    shellAt(98, 194);
    emu.waitScreen("ResultScreen");
    emu.key(Emulator.LEFT_SOFT);
    emu.waitScreen("GameCanvas2");
    // After a loss, the menu's second row continues; it must open a GameScreen other than the
    // captured one, with a player, level 1 and a count of 3.
    emu.key(Emulator.DOWN);
    emu.key(Emulator.FIRE);
    emu.waitFor("a player tank", 5000, () -> emu.displayable() != game
        && emu.displayable().getClass().getName().equals("GameScreen")
        && emu.get(emu.displayable(), "player") != null);
    assertEquals((byte) 1, emu.get("GameScreen", "level"));
    assertEquals(3, emu.call("ShieldActor", "getCount"));
  }

  @Test
  public void clearedLevelShowsResultsThenContinuePlaysTheNext() throws Exception {
    Object spawner = emu.get(game, "spawner");
    emu.waitFor("an enemy", 10000, () -> firstEnemy() != null);
    // spawnedCount is a byte field, so it is set with setByte; raising it to 20 leaves only the
    // enemies already on the field.
    java.lang.reflect.Field spawned = spawner.getClass().getDeclaredField("spawnedCount");
    spawned.setAccessible(true);
    spawned.setByte(spawner, (byte) 20);
    for (Object next = firstEnemy(); next != null; next = firstEnemy()) {
      Object enemy = next;
      emu.call(enemy, "kill");
      // Each killed enemy is awaited until it is no longer visible before the next one is looked
      // up.
      emu.waitFor("the explosion", 3000, () -> !(Boolean) emu.call(enemy, "isVisible"));
    }
    emu.waitScreen("ResultScreen");
    // Clearing level 1 stores 2 in the first settings entry.
    assertEquals(2, savedConfig()[0]);
    emu.key(Emulator.LEFT_SOFT);
    emu.waitScreen("GameCanvas2");
    // This starts the MIDlet again over the same memory RMS, so the continue row must begin at
    // level 2.
    emu.start();
    emu.waitScreen("GameCanvas2");
    emu.key(Emulator.DOWN);
    emu.key(Emulator.FIRE);
    emu.waitFor("level 2", 5000, () -> emu.displayable().getClass().getName().equals("GameScreen") && (Byte) emu.get("GameScreen", "level") == 2);
  }
}
