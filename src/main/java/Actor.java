/*
 * Moves a 16-pixel square sprite across the map in timed steps, turns it by rotating its image and
 * plays frame animations chosen by state. tryMove turns elapsed time into whole pixels and calls
 * setPosition. setPosition clamps the position to the map, rejects moves into the map or into
 * another actor by restoring baseX/baseY, and records the outcome in canMove. A change of
 * direction goes through turnTo and state 2 instead of moving, and animate returns states 2 and 3
 * to state 1 once their frame sequence wraps. die sets state 0, which tryMove and animate then
 * ignore.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public class Actor extends MovingSprite {

   public static int size = 16;
   /**
    * Largest allowed top-left position, computed once when the class loads from the map size and
    * from size at that moment.
    */
   public static final int[] bounds = {
      GameMap.getWidthPixels() - size, GameMap.getHeightPixels() - size};

   /**
    * Subclasses compare this count against their own limit before firing.
    */
   public byte shellsInFlight = 0;
   public boolean canMove = true;
   public boolean moving = false;
   /**
    * Stays true until one collision pass finds no overlapping actor; see collidesWithOther.
    */
   private boolean firstCheck = true;
   public BonusSprite topLayer;
   /**
    * 1 is idle or moving, 2 is turning, 3 is the five-frame sequence set by the positioned
    * constructor, and 0 is dead; setState rebuilds the frames for 1 to 3.
    */
   public int state = 1;
   public boolean dead = false;
   public int type = 0;
   public boolean turning = false;
   
   public Actor(Image image) {
      super(image, size, size);
   }
   
   public Actor(Image image, int x, int y) {
      this(image);
      baseX = x;
      baseY = y;
      super.setPosition(x, y);
      setState(3);
   }
   
   public void setPosition(int x, int y) {
      // Clamping comes first, so a move past an edge stops at the edge instead of failing.
      if (x < 0)x = 0;
      if (y < 0)y = 0;
      
      if (x > bounds[0])x = bounds[0];
      if (y > bounds[1])y = bounds[1];
      
      moving = false;
      
      if (isOutside()) {
         canMove = false;
         return;
      }
      
      super.setPosition(x, y);
      
      // baseX/baseY still hold the last accepted position, so a collision puts the sprite back
      // there and base coordinates change only on success.
      if (collidesWithMap() || collidesWithOther()) {
         canMove = false;
         super.setPosition(baseX, baseY);
      } else {
         baseX = x;
         baseY = y;
         canMove = true;
         updateScreenPos();
         checkPickup();
      }
   }

   private boolean collidesWithOther() {
      MovingSprite other;
      
      // Scans layers from the one before last down to index 2, leaving out the two lowest and the
      // last; only sprites whose getType is 1 count.
      for (int i = layer.getIndexBeforeLast(); i > 1 ; i--) {
         other = ((MovingSprite)layer.getLayerAt(i));

         if (other == this)continue;
         if (other.getType() != 1) continue;
         if (this.collidesWith(other, false)) {
            // While firstCheck holds, an overlap is ignored so an actor placed on top of another
            // can drive out; the first pass with no overlap clears it, and after that overlaps
            // block.
            if (!firstCheck) {
               return true;
            }
            return false;
         }
      }
      firstCheck = false;
      return false;
   }
   
   public final int snapToGrid(int pos) {
      int result = pos;
      int leftOver;
      // Rounds to the nearest multiple of halfWidth, with ties going down: with halfWidth 8, 13
      // gives 16 and 12 gives 8.
      if (pos % halfWidth != 0) {
         int quant = pos / halfWidth;
         leftOver = pos - (quant * halfWidth);
         int rightOver = ((quant + 1) * halfWidth) - pos;
         result = leftOver <= rightOver ? (pos - leftOver) : (pos + rightOver);
      }
      
      return result;
   }
   
   public final void turnTo(int direction) {
      // The transform depends on both the new and the previous direction, and one previous
      // direction per case selects the mirrored variant.
      int transform = Sprite.TRANS_NONE;
      switch (direction) {
      case GameCanvas.UP_PRESSED:
         transform = this.direction == GameCanvas.RIGHT_PRESSED ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
         break;
      case GameCanvas.LEFT_PRESSED:
         transform = this.direction == GameCanvas.UP_PRESSED ? Sprite.TRANS_MIRROR_ROT270 : Sprite.TRANS_ROT270;
         break;
      case GameCanvas.RIGHT_PRESSED:
         transform = this.direction == GameCanvas.DOWN_PRESSED ? Sprite.TRANS_MIRROR_ROT90 : Sprite.TRANS_ROT90;
         break;
      case GameCanvas.DOWN_PRESSED:
         transform = this.direction == GameCanvas.LEFT_PRESSED ? Sprite.TRANS_MIRROR_ROT180 : Sprite.TRANS_ROT180;
         break;
      }
      this.direction = direction;
      setTransform(transform);
      // super.setPosition places the snapped sprite without the clamping and collision checks of
      // setPosition.
      baseX = snapToGrid(baseX);
      baseY = snapToGrid(baseY);
      super.setPosition(baseX, baseY);
      updateScreenPos();
   }
   
   public final int tryMove(int direction) {
      if (state != 1) return 0;

      long now = System.currentTimeMillis();
      long delta = (now - this.lastTime);
      // Elapsed milliseconds are scaled by speed and added up; only the whole part is moved and
      // the fraction carries over. With speed 0.03 and 50 ms, accumulated grows by 1.5, margin is
      // 1 and 0.5 remains.
      accumulated += delta * speedFactor();
      margin = (int)Math.floor(accumulated);

      if (this.direction == direction) {
         // Marks a step so that animate advances one frame in state 1.
         turning = true;
         switch (this.direction) {
         case GameCanvas.UP_PRESSED:
            setPosition(baseX, baseY - margin);
            break;
         case GameCanvas.LEFT_PRESSED:
            setPosition(baseX - margin, baseY);
            break;
         case GameCanvas.RIGHT_PRESSED:
            setPosition(baseX + margin, baseY);
            break;
         case GameCanvas.DOWN_PRESSED:
            setPosition(baseX, baseY + margin);
         }
         accumulated -= margin;
      } else {
         // A new direction only turns on this call: the accumulator is dropped, 0 is returned, and
         // state 2 blocks moves until its animation ends.
         turnTo(direction);
         accumulated = 0;
         margin = 0;
         setState(2);
      }
      return margin;
   }

   public final byte getType() {
      // collidesWithOther blocks only on sprites whose type is 1.
      return 1;
   }
   
   /**
    * Updates related entities, creates effects, removes from screen, etc.
    */
   public void kill() {
      die();
   }
   
   public void setLayer(OverlayLayerManager display) {
      super.setLayer(display);
      // Layer 0 of the manager must be a BonusSprite; subclasses test it in checkPickup.
      topLayer = (BonusSprite)display.getLayerAt(0);
   }

   /**
    * Called after each accepted setPosition; empty here.
    */
   public void checkPickup() {
   }

   public void animate() {
      switch (state) {
      case 1:
         if (turning) {
            nextFrame();
            turning = false;
         }
         break;
      case 2:
      case 3:
         nextFrame();
         // Frame 0 after nextFrame means the sequence wrapped, so the one-shot animation has
         // ended.
         if (getFrame() == 0) {
            setState(1);
         }
         break;   
      }
   }

   /**
    * Sets the current {@link #state} of the given object and recreates
    * the sequence of frames.
    * @param value The new state.
    */
   private void setState(int value) {
      state = value;
      // Each type owns five frames starting at 5 * type: two for state 1 and three for state 2, so
      // type 2 uses 10–11 and 12–14. State 3 uses the last five frames of the image whatever the
      // type.
      int offset = 5 * type;
      switch (state) {
      case 1:
         setFrameSequence(new int[] {offset, offset + 1});
         break;
      case 2:
         setFrameSequence(new int[] {offset + 2, offset + 3, offset + 4});
         break;
      case 3:
         setFrameSequence(new int[] {getRawFrameCount() - 5, getRawFrameCount() - 4, 
               getRawFrameCount() - 3, getRawFrameCount() - 2, getRawFrameCount() - 1});
         break;
      }
      // Restarts the new sequence so that animate can detect its wrap.
      setFrame(0);
   }

   public final void die() {
      // State 0 matches no case in tryMove or animate, so the actor stops moving and animating.
      state = 0;
      dead = true;
      new EffectSprite(this, EffectSprite.EXPLOSION_TANK, baseX, baseY);
   }

   public void setType(int value) {
      this.type = value;
      // Rebuilds the state 1 frames for the new type.
      setState(1);
   }
   
   public void paintOverlay(Graphics g) {
   }
   
   public final float speedFactor() {
      // On water the speed is multiplied by 1.8, so 0.03 becomes 0.054.
      return (map.hitsWater(this) ? speed * 1.8f : speed);
   }
   
}
