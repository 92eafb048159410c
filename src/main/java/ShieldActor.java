/*
 * Controls the player's actor, driven by handleKeys from the key polling loop. Each call expires
 * timed effects, moves in the pressed direction, and fires within a per-type limit of shells in
 * flight. Moving onto the visible bonus calls checkPickup, which applies the effect for the bonus
 * frame. Three effects are timed through matching slots of activeFlags, startTimes and durations.
 * The shield effect also makes kill do nothing and is drawn over the actor by paintOverlay, and a
 * static count tracks the tanks left.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class ShieldActor extends Actor {   
   
   /**
    * Tanks left, shared by all instances; KeyPoller creates a new one only while this is above 0,
    * and pickups and deaths change it.
    */
   private static int count = 0;
   /**
    * Timed effects per slot: 0 is the shield, 1 is base armor, 2 freezes the enemies. Slot 0
    * first lasts 5000 ms, then the cooldown length.
    */
   private long[] durations = {5000, 20000, 10000};
   /**
    * Shield length for each pickup after the first expiry.
    */
   private long cooldown = 10000;
   private final float[] shellSpeeds = {0.06f, 0.089999996f, 0.089999996f, 0.089999996f};
   private long shotDelay = 300;
   private final int[] maxShellsByType = {1, 1, 2, 2};
   private boolean[] activeFlags = {false, false, false};
   
   public static boolean enemiesFrozen = false;
   private static Sprite shieldSprite = null;
   private long[] startTimes = {0, 0, 0};
   private int maxShells = 1;
   private long lastShot = 0;
   
   static {
      try {
         Image image = Image.createImage("/images/powershield.png");
         shieldSprite = new Sprite(image, 18, 18);
      } catch (IOException e) {}
   }
   
   public ShieldActor(Image image) {
      super(image, 64, 192);
      // Each new tank clears any freeze left by an earlier one.
      ShieldActor.enemiesFrozen = false;
      setType(GameConfig.getInstance().tankType);
      direction = GameCanvas.UP_PRESSED;
      speed = 0.03f;
      updateScreenPos();
      
      this.side = 1;
      // The tank starts with the shield on for durations[0].
      activeFlags[0] = true;
      startTimes[0] = System.currentTimeMillis();
   }
   
   public final void handleKeys(int state) {
      int direction = 0;
      if (dead) return;
      
      // Cleared before moving, so canMove reflects only this call's move.
      canMove = false;
      
      // Ends and undoes each timed effect that is past its duration; the first shield expiry
      // replaces its duration with the cooldown.
      for (int i = 0; i < 3; i++) {
         if (activeFlags[i] && System.currentTimeMillis() - startTimes[i] > durations[i]) {
            activeFlags[i] = false;
            switch (i) {
            case 0:
               durations[0] = cooldown;
               break;
            case 1:
               map.setBaseArmor(false);
               break;
            case 2:
               enemiesFrozen = false;
               break;
               
            }
         }
      }
      
      // Toggles debug on each call while all bits of 0x46 are held, so holding them flips it on
      // every poll.
      if ((state & 0x46) == 0x46) {
         GameScreen.setDebug(!GameScreen.isDebug());
      }

      // Later checks win, so with several directions held the priority is right, left, down, then
      // up.
      if ((state & GameCanvas.UP_PRESSED) != 0) direction = GameCanvas.UP_PRESSED;
      if ((state & GameCanvas.DOWN_PRESSED) != 0) direction = GameCanvas.DOWN_PRESSED;
      if ((state & GameCanvas.LEFT_PRESSED) != 0) direction = GameCanvas.LEFT_PRESSED;
      if ((state & GameCanvas.RIGHT_PRESSED) != 0) direction = GameCanvas.RIGHT_PRESSED;
      
      if (direction > 0) tryMove(direction);
      
      resetTimer();
      
      if ((state & GameCanvas.FIRE_PRESSED) != 0) {
         byte shells = this.shellsInFlight;
         // maxShells limits shells in flight: one for types 0 and 1, two for types 2 and 3.
         if (shells < maxShells) {
            // lastShot is set only on a first shell, so a second shell waits 300 ms after it.
            if (System.currentTimeMillis() - lastShot < shotDelay) return;
            Shell shell = new Shell(this);
            this.shellsInFlight = ++shells;
            if (type == 3) {
               shell.pierce = true;
            }
            shell.speed = shellSpeeds[type];
            if (shells == 1) lastShot = System.currentTimeMillis();
         }
      }
   }

   /**
    * Updates related entities, creates effects, removes from screen, etc.
    * Ignored in debug mode, after death and while the shield is active.
    */
   public final void kill() {
      if (GameScreen.isDebug()) return;
      // The shield absorbs every hit while it is active.
      if (dead || activeFlags[0]) return;
      
      super.kill();
      --count;
      // The next tank starts at type 0; dead stays true, so this instance ignores keys from now
      // on.
      setType(0);
      GameScreen.requestRedraw();
   }
   
   public final void checkPickup() {
      if (topLayer.isVisible() == false) return;
      
      if (this.collidesWith(topLayer, false)) {
         // The bonus frame selects the effect: 2 freezes enemies, 3 destroys them, 4 adds a tank,
         // 5 upgrades up to type 3.
         switch (topLayer.frame) {
         // Frame 0 restarts the shield for durations[0], and frame 1 arms the base for 20000 ms.
         case 0:
            activeFlags[0] = true;
            startTimes[0] = System.currentTimeMillis();
            break;
         case 1:
            activeFlags[1] = true;
            startTimes[1] = System.currentTimeMillis();
            map.setBaseArmor(true);
            break;
         case 2:
            activeFlags[2] = true;
            startTimes[2] = System.currentTimeMillis();
            enemiesFrozen = true;
            break;
         case 3:
            EnemySpawner.setDestroyEnemies(true);
            break;
         case 4:
            ++count;
            GameScreen.requestRedraw();
            break;
         case 5:
            if (this.type < 3) {
               setType(type + 1);
            }
            GameScreen.requestRedraw();
            break;
         }  
         // Each pickup adds 500 to the last score slot and hides the bonus so it is collected only
         // once.
         GameScreen.scores[GameScreen.scores.length - 1] += 500;
         topLayer.setVisible(false);
      }
   }
   
   public final void setType(int value) {
      super.setType(value);
      
      // maxShellsByType is indexed by type, so the value must be 0 to 3.
      this.maxShells = maxShellsByType[value];
   }
   
   public final void animate() {
      super.animate();
      if (activeFlags[0]) shieldSprite.nextFrame();
   }
   
   public final void paintOverlay(Graphics g) {
      if (activeFlags[0] && state != 3) {
         // The 18-pixel shield sits one pixel up and left of the 16-pixel tank so it frames it
         // evenly; it is not drawn in state 3.
         int shieldX = baseX - 1;
         int shieldY = baseY - 1;
         shieldSprite.setPosition(shieldX, shieldY);
         shieldSprite.paint(g);            
      }
   }
      
   public static int getCount() {
      return count;
   }
   
   public static void setCount(int count) {
      ShieldActor.count = count;
   }

}
