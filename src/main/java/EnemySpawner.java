import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

/**
 *
 * Class to spawn the foes and manage layer of enemy tanks.
 */
public final class EnemySpawner implements Runnable {

  private static byte aliveEnemies = 0;
  // The parametr to control the thread of class.
  public boolean running = true;
  // Maximum number of enemy tanks alive at once.
  private byte maxAlive = 0;
  // The list of enemy tank classes in spawn order.
  public byte[] enemyTypes = new byte[20];
  // Number of enemy tanks spawned so far
  private byte spawnedCount = 0;
  private BonusSprite bonus;
  private Image enemyImage = null;
  // Internal counter of side to spawn enemy from.
  private byte nextSpawnSide = 1;
  // Layer manager holding the game sprites.
  private OverlayLayerManager gameWorld = null;
  //Timer to spawn next enemy.
  private int msSinceLastSpawn = 3 * 1000;
  // When set, all enemy tanks on the field die on the next tick.
  public static boolean destroyEnemies = false;
  private boolean destroyNow = false;
  private boolean allEnemiesDefeated = false;
  private int clearTimer = 0;
  //Variables buffer for calculation of average frame time.
  private long[] frameTimes = new long[10];
  private int frameIndex = 0;
  private long frameStart = 0;
  private long frameEnd = 0;
  private long frameTimeSum = 0;
  private GameScreen game;

  public EnemySpawner(GameScreen game) {
    try {
      this.game = game;

      gameWorld = game.layers;

      // Set the counter to zero.
      aliveEnemies = 0;

      // Load images
      enemyImage = Image.createImage("/images/enemy_tanks.png");

      // Load the list of enemy tanks from file.
      loadEnemyList();

      setDestroyEnemies(false);

      // Extract the bonus layer from the manager
      bonus = (BonusSprite) gameWorld.getLayerAt(0);

      // Initialize and run the game loop thread
      Thread thread = new Thread(this);
      thread.start();


    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public final void run() {

    int i; // Temporary index
    MovingSprite actor; // Temporary sprite


    while (running) {
      try {
        boolean isDebug = GameScreen.isDebug();

        if (isDebug) {
          frameStart = System.currentTimeMillis();
        }

        if (!GameScreen.isPaused()) {

          // Count the timer since last spawn of enemy here and spawn if
          // necessary.
          if (msSinceLastSpawn > 3000) {
            spawnEnemy();
          }
          destroyNow = destroyEnemies;
          if (destroyNow) {
            setDestroyEnemies(false);
          }
          // Process all the visible sprites on the list of game sprites.
          i = gameWorld.getIndexBeforeLast();
          while (i > 1) {

            // Take the active actor from list
            actor = (MovingSprite) gameWorld.getLayerAt(i);

            if (actor.isVisible()) {

              // Perform interactions

              // Actor is shell
              if (actor.getType() == 2) {

                // Move shell
                ((Shell) actor).advance();

                // Actor is tank
              } else if (actor.getType() == 1) {
                if (actor.side == -1) {
                  if (destroyNow) {
                    ((Actor) actor).die();
                    aliveEnemies--;
                  } else {
                    if (!ShieldActor.enemiesFrozen) {
                      ((Roamer) actor).update();
                    }
                    actor.resetTimer();
                  }
                }
              }
            }
            i--;
          }

          // Remove inactive sprites
          gameWorld.removeHidden();
          bonus.animate();
          GameScreen.scene.updateSprites();
          if ((spawnedCount == 20) && (aliveEnemies == 0)) {
            allEnemiesDefeated = true;
          }
          if (allEnemiesDefeated) {
            clearTimer += 50;

            if (clearTimer > 3000) {
              GameScreen.nextLevel();
              running = false;
            }

          }
          msSinceLastSpawn += 50;
        }

        if (isDebug) {
          frameEnd = System.currentTimeMillis();

          // Replace the oldest sample in the running sum
          frameTimeSum -= frameTimes[frameIndex];

          frameTimes[frameIndex] = frameEnd - frameStart;
          frameTimeSum += frameTimes[frameIndex];

          if (frameIndex >= 9) {
            frameIndex = 0;
          } else {
            frameIndex++;
          }

          // Record average frame time of the last 10 frames
          GameScreen.lastFrameTime = frameTimeSum / 10;
        }
        Thread.sleep(50L);

      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

  }

  private void loadEnemyList() {

    DataInputStream dis = null;
    try {
      dis =
              new DataInputStream(this.getClass().getResourceAsStream(
              "/enemy_list" + GameScreen.level));

      // First value is the maximum number of enemy tanks alive at once
      maxAlive = dis.readByte();

      // Load the next values to list-buffer
      for (byte t = 0; t < 20; t++) {
        enemyTypes[t] = dis.readByte();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      try {
        dis.close();
      } catch (Exception ex) {
      }
    }
  }

  private void spawnEnemy() {

    // Spawn new enemy.

    // Do not spawn if no more enemy tanks left.
    // spawnedCount - is here the finite number of enemy tanks appearing.
    // maxAlive - is here the max count of tank on the field.
    // If more alive enemies than max then we waiting destroing tanks.
    if (spawnedCount < 20 && (aliveEnemies < maxAlive)) {

      // Read enemy class from the list.
      byte enemyClass = enemyTypes[spawnedCount];

      // Instantiate enemy tank of corresponding side and add it to the list
      Roamer enemy = new Roamer(enemyImage, nextSpawnSide, enemyClass);
      enemy.setLayer(gameWorld);
      enemy.map = game.map;
      // Add the enemy and pick the spawn side for the next one.
      gameWorld.append(enemy);
      if (nextSpawnSide < 2) {
        nextSpawnSide++;
      } else {
        nextSpawnSide = (byte) 0;
      }
      aliveEnemies++;
      spawnedCount++;
      msSinceLastSpawn = 0;
      GameScreen.requestRedraw();
    }
  }

  public final int getRemainingSpawns() {
    // Class getter to determine quantity the enemies.
    return 20 - spawnedCount;
  }

  public static synchronized void setDestroyEnemies(boolean destroy) {
    /**
     * Set the flag that makes all enemy tanks die on the next tick.
     */
    destroyEnemies = destroy;
  }

  public static void onEnemyKilled() {
    aliveEnemies--;
  }
}
