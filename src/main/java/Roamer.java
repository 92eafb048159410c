/*
 * Drives an enemy actor by random choices, one update call per tick. The constructor places it by
 * type and decodes its real type and bonus flag from a code byte. update sometimes forces a stop,
 * turns clockwise or counter-clockwise when blocked, moves with tryMove and fires shells. Half of
 * the turn choices lean toward GameMap.getSpawnPoint. kill counts hits down and, on the last one,
 * scores points and notifies EnemySpawner; a bonus carrier releases the bonus on its first hit.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class Roamer extends Actor {
   
   /**
    * Start position chosen by the constructor's type argument, so that argument must be 0 to 2.
    */
   private static final int[][] offsets = {{0, 0}, {96, 0}, {192, 0}};
   
   public static final int[] points = {100, 200, 300, 400};
   /**
    * Speed for each type in pixels per millisecond: type 1 covers about 2.5 pixels in 50 ms.
    */
   private final float[] speedByType = {0.03f, 0.049999997f, 0.03f, 0.02f};

   private int nextTurn = -1;
   private int timer = 0;
   private boolean carriesBonus = false;
   /**
    * Type 3 needs four kill calls, and every other type needs one.
    */
   private byte hitsLeft = 1;
   
   public static Random random = new Random();

   private int moveTimer = 0;

   public Roamer(Image image, int type, byte code) {
      super(image, offsets[type][0], offsets[type][1]);
      // The low four bits of code hold the type plus one, and bit 0x10 marks a bonus carrier. For
      // example, 0x13 gives type 2 with the bonus flag.
      setType((code & 0xf) - 1);
      if (super.type == 3) {
         hitsLeft = 4;
      }
      this.speed = speedByType[super.type];
      if ((code & 0x10) > 0) {
         carriesBonus = true;
      }
      this.side = -1;
      direction = GameCanvas.UP_PRESSED;
      // Setting UP_PRESSED first makes turnTo(DOWN_PRESSED) choose TRANS_ROT180.
      turnTo(GameCanvas.DOWN_PRESSED);
   }
   
   public final void update() {
      int cmd = direction;
      if (dead) return;
      
      int weighedRand = random.nextInt(100);
      
      // Each tick has a 10% chance to choose a new turn and mark the roamer as blocked, which
      // forces the turn logic below.
      if (weighedRand < 10) {
         nextTurn = pickRandomDir();
         moving = false;
         canMove = false;
      }

      // A turn happens only while blocked and after more than 1000 ms since the last one. nextTurn
      // 0 turns clockwise and 1 counter-clockwise; -1 picks a value and keeps the current
      // direction, so that turn waits another 1000 ms.
      if (!canMove && !moving && moveTimer > 1000) {
         switch (nextTurn) {
         case -1:
            nextTurn = pickRandomDir();
            break;
         case 0:
            switch (direction) {
            case GameCanvas.UP_PRESSED:
               cmd = GameCanvas.RIGHT_PRESSED;
               break;
            case GameCanvas.LEFT_PRESSED:
               cmd = GameCanvas.UP_PRESSED;
               break;
            case GameCanvas.RIGHT_PRESSED:
               cmd = GameCanvas.DOWN_PRESSED;
               break;
            case GameCanvas.DOWN_PRESSED:
               cmd = GameCanvas.LEFT_PRESSED;
               break;
            }
            break;
         case 1:
            switch (direction) {
            case GameCanvas.UP_PRESSED:
               cmd = GameCanvas.LEFT_PRESSED;
               break;
            case GameCanvas.LEFT_PRESSED:
               cmd = GameCanvas.DOWN_PRESSED;
               break;
            case GameCanvas.RIGHT_PRESSED:
               cmd = GameCanvas.UP_PRESSED;
               break;
            case GameCanvas.DOWN_PRESSED:
               cmd = GameCanvas.RIGHT_PRESSED;
               break;
            }
            break;
         }
         moving = true;
         moveTimer = 0;
      }
      
      tryMove(cmd);
      
      // A successful move clears the pending turn.
      if (canMove) nextTurn = -1;
      
      // Both timers advance by 50 ms on each update call.
      timer += 50;
      moveTimer += 50;
      
      // A shell is fired only while none is in flight, after 3000 ms or on a 5% chance per tick.
      if ((shellsInFlight < 1) 
            && (timer > 3000 || random.nextInt(100) < 5)) {
         timer = 0;
         new Shell(this);
         shellsInFlight++;
      }
   }

   /**
    * Updates related entities, creates effects, removes from screen, etc.
    */
   public final void kill() {
      // Only the final hit destroys the roamer, adds points[type] to the score slot of its type
      // and informs the spawner; for example, type 3 survives three hits and scores 400 on the
      // fourth.
      if (--hitsLeft == 0) {
         super.kill();
         EnemySpawner.onEnemyKilled();
         GameScreen.scores[type] += points[type];
         GameScreen.requestRedraw();
      }
      // The bonus is released on the first hit, fatal or not, and only once.
      if (carriesBonus) {
         carriesBonus = false;
         topLayer.respawn();
      }
   }
   
   public final void setLayer(OverlayLayerManager display) {
      super.setLayer(display);
      // Hides the bonus sprite while a carrier is on the map; kill brings it back.
      if (carriesBonus) topLayer.setVisible(false);
   }

   /**
    * Half the time steers toward GameMap.getSpawnPoint; otherwise it picks a clockwise or
    * counter-clockwise turn at random.
    */
   private int pickRandomDir() {
      int dir = 0;
      if (random.nextInt(100) < 50) {
         dir = directionToward();
      } else {
         dir = random.nextInt(2);
      }
      return dir;
   }
   
   private int directionToward() {
      int dir = 0;
      int[] location = GameMap.getSpawnPoint();
      // Measures distances from the target point to points half a sprite beyond each side. A
      // result of 1 means the counter-clockwise turn leads to the nearer side; for example,
      // heading up with left smaller turns left.
      int left = Math.abs(location[0] - (baseX - halfWidth));
      int right = Math.abs(location[0] - (baseX + width + halfWidth));
      int top = Math.abs(location[1] - (baseY - halfHeight));
      int bottom = Math.abs(location[1] - (baseY + height + halfHeight));
      switch (direction) {
         case GameCanvas.UP_PRESSED:
            if (left < right) dir = 1;
            break;
         case GameCanvas.LEFT_PRESSED:
            if (top > bottom) dir = 1;
            break;
         case GameCanvas.RIGHT_PRESSED:
            if (top < bottom) dir = 1;
            break;
         case GameCanvas.DOWN_PRESSED:
            if (left > right) dir = 1;
      }
      
      return dir;
   }
   
}
