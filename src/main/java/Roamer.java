import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * Enemy tank that wanders, turns at random or toward the spawn point, and fires one shell at a
 * time.
 */
public final class Roamer extends Actor {
   
   /**
    * Indexed by the constructor's type argument, which must be 0 to 2.
    */
   private static final int[][] offsets = {{0, 0}, {96, 0}, {192, 0}};
   
   /**
    * Points added to GameScreen.scores[type] when a roamer of that type dies.
    */
   public static final int[] speeds = {100, 200, 300, 400};
   private final float[] speedByType = {0.03f, 0.049999997f, 0.03f, 0.02f};

   private int nextTurn = -1;
   private int timer = 0;
   private boolean hasPowerFlag = false;
   private byte frameDelay = 1;
   
   public static Random random = new Random();

   private int moveTimer = 0;

   public Roamer(Image image, int type, byte side) {
      super(image, offsets[type][0], offsets[type][1]);
      long[] midFramePeriods = {150, 100, 150, 200};
      // The low four bits of side hold the type plus one, and bit 0x10 marks a bonus carrier. For
      // example, 0x13 gives type 2 with the bonus flag.
      setType((side & 0xf) - 1);
      if (super.type == 3) {
         // Type 3 absorbs four kill() calls. Other types die on the first.
         frameDelay = 4;
      }
      this.speed = speedByType[super.type];
      if ((side & 0x10) > 0) {
         hasPowerFlag = true;
      }
      ((MovingSprite) this).side = -1;
      direction = 2;
      // Setting direction 2 first makes turnTo(64) choose transform 3.
      turnTo(64);
   }
   
   // Directions: 2 up, 4 left, 32 right, 64 down.
   public final void update() {
      int cmd = direction;
      if (dead) return;
      
      // Each tick has a 10% chance to stop and queue a new turn.
      int weighedRand = random.nextInt(100);
      
      if (weighedRand < 10) {
         nextTurn = pickRandomDir();
         moving = false;
         canMove = false;
      }

      // nextTurn 0 turns clockwise (up to right) and 1 turns counter-clockwise. A value of -1 only
      // picks a turn, which is applied on a later tick.
      if (!canMove && !moving && moveTimer > 1000) {
         switch (nextTurn) {
         case -1:
            nextTurn = pickRandomDir();
            break;
         case 0:
            switch (direction) {
            case 2:
               cmd = 32;
               break;
            case 4:
               cmd = 2;
               break;
            case 32:
               cmd = 64;
               break;
            case 64:
               cmd = 4;
               break;
            }
            break;
         case 1:
            switch (direction) {
            case 2:
               cmd = 4;
               break;
            case 4:
               cmd = 64;
               break;
            case 32:
               cmd = 2;
               break;
            case 64:
               cmd = 32;
               break;
            }
            break;
         }
         moving = true;
         moveTimer = 0;
      }
      
      tryMove(cmd);
      
      if (canMove) nextTurn = -1;
      
      // Each update counts as 50 ms.
      timer += 50;
      moveTimer += 50;
      
      // A shell is fired only while tier is below 1, after 3000 ms or on a 5% chance per tick.
      if ((tier < 1) 
            && (timer > 3000 || random.nextInt(100) < 5)) {
         timer = 0;
         new Shell(this);
         tier++;
      }
   }

   /**
    * Updates related entities, creates effects, removes from screen, etc.
    */
   public final void kill() {
      // The bonus respawns on the first hit, even when the roamer survives it.
      if (--frameDelay == 0) {
         super.kill();
         EnemySpawner.onEnemyKilled();
         GameScreen.scores[type] += speeds[type];
         GameScreen.requestRedraw();
      }
      if (hasPowerFlag) {
         hasPowerFlag = false;
         topLayer.respawn();
      }
   }
   
   public final void setLayer(OverlayLayerManager display) {
      super.setLayer(display);
      // The bonus stays hidden while its carrier is alive.
      if (hasPowerFlag) topLayer.setVisible(false);
   }

   private int pickRandomDir() {
      int dir = 0;
      if (random.nextInt(100) < 50) {
         dir = directionToward();
      } else {
         dir = random.nextInt(2);
      }
      return dir;
   }
   
   /**
    * Returns 1 (counter-clockwise) when the spawn point is nearer that side. For example, heading
    * up with the point nearer the left edge gives 1, a left turn.
    */
   private int directionToward() {
      int dir = 0;
      int[] location = GameMap.getSpawnPoint();
      int left = Math.abs(location[0] - (baseX - halfWidth));
      int right = Math.abs(location[0] - (baseX + width + halfWidth));
      int top = Math.abs(location[1] - (baseY - halfHeight));
      int bottom = Math.abs(location[1] - (baseY + height + halfHeight));
      switch (direction) {
         case 2: // UP
            if (left < right) dir = 1;
            break;
         case 4: // LEFT
            if (top > bottom) dir = 1;
            break;
         case 32: // RIGHT
            if (top < bottom) dir = 1;
            break;
         case 64: // DOWN
            if (left > right) dir = 1;
      }
      
      return dir;
   }
   
}
