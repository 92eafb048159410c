import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * Sprite capable of moving around
 */
public abstract class MovingSprite extends Sprite {

	/**
	 * Direction to produce correct collisions, one of the GameCanvas
	 * *_PRESSED key states.
	 */
	public int direction = GameCanvas.UP_PRESSED;

	/**
	 * Coordinates XY, left-top.
	 */
	public int baseX, baseY;
	/**
	 * Number of pixels by which collision boundary reduced.
	 */
	public int margin = 0;
	/**
	 * Game map.
	 */
	public GameMap map;
	/**
	 * Graphical layer manager.
	 */
	public OverlayLayerManager layer = null;
	/**
	 * Sprite width and height.
	 */
	public int width = 0, height = 0;
	/**
	 * Half width and height.
	 */
	public int halfWidth = 0, halfHeight = 0;
	/**
	 * Center of the leading side, XY.
	 */
	public int screenX, screenY;
	/**
	 * Actor's side.
	 */
	public byte side;
	/**
	 * Current system time, used for calculating sprite speed - the delay 
	 * for sprite movement.
	 */
	public long lastTime = System.currentTimeMillis();
	/**
	 * Actor's moving speed in fractional pixels.
	 */
	public float speed = 0.01F;
	/**
	 * Accumulated error - the fractional part of movement step.
	 */
	public float accumulated = 0.0F;

	public MovingSprite(final Image image, final int width, final int height) {
		super(image, width, height);
		this.width = width;
		this.height = height;

		// The halves are rounded down, so a width of 7 gives 3.
		this.halfWidth = this.width >> 1;
		this.halfHeight = this.height >> 1;
		
	}

	/**
	 * Save a link to the graphical layer.
	 * 
	 * @param layer
	 *            layer manager
	 */
	public void setLayer(final OverlayLayerManager layer) {
		this.layer = layer;
	}
	
	/**
	 * Update the coordinates of the pixel in the center of the sprite's leading side.
	 * 
	 */
	public final void updateScreenPos () {
		// With base (10,20) and an 8x8 sprite, UP gives (14,20) and RIGHT gives (18,24). Any other
		// direction leaves the old values.
		switch (this.direction) {
		case GameCanvas.UP_PRESSED:
			this.screenX = this.baseX + this.halfWidth;
			this.screenY = this.baseY;
			break;
		case GameCanvas.DOWN_PRESSED:
			this.screenX = this.baseX + this.halfWidth;
			this.screenY = this.baseY + this.height;
			break;
		case GameCanvas.LEFT_PRESSED:
			this.screenX = this.baseX;
			this.screenY = this.baseY + this.halfHeight;
			break;
		case GameCanvas.RIGHT_PRESSED:
			this.screenX = this.baseX + this.width;
			this.screenY = this.baseY + this.halfHeight;
			break;
		default:
		}
	}
	
	/**
	 * Get two coordinates for the case of collision - depending on the sprite moving direction.
	 * 
	 * @param x
	 *            base x
	 * @param y
	 *            base y
	 * @return (x,y) pairs for first and second checked positions
	 */
	public final int[][] getCollisionCells(final int x, final int y) {
		
		// These are the two ends of the leading edge. For UP with base (10,20) and width 8 they
		// are (10,20) and (18,20); x+width is one past the last pixel. Any other direction returns
		// (x,y) twice.
		int x1 = x, y1 = y, x2 = x, y2 = y;

		switch (this.direction) {
		case GameCanvas.UP_PRESSED: // row, second column
			x2 += this.width;
			break;
		case GameCanvas.LEFT_PRESSED: // first column, second row
			y2 += this.height;
			break;
		case GameCanvas.RIGHT_PRESSED: // last column, second row
			x1 += this.width;
			x2 = x1;
			y2 += this.height;
		break;
		case GameCanvas.DOWN_PRESSED: // last row, second column
			y1 += this.height;
			x2 += this.width;
			y2 = y1;
			break;
		}

		return new int[][] {{x1, y1}, {x2, y2}};
	}

	/**
	 * Check whether the leading point has left the map in the moving direction.
	 * 
	 * @return false if the leading point is still inside the map, true otherwise
	 */
	public final boolean isOutside() {
		// The margin shrinks the map on each side. A direction other than the four keys counts as
		// outside.
		if ((this.direction == GameCanvas.UP_PRESSED && this.screenY >= this.margin)
			|| (this.direction == GameCanvas.DOWN_PRESSED && this.screenY < GameMap.getHeightPixels() - this.margin)
			|| (this.direction == GameCanvas.LEFT_PRESSED && this.screenX >= this.margin)
			|| (this.direction == GameCanvas.RIGHT_PRESSED && this.screenX < GameMap.getWidthPixels() - this.margin)) {
			return false;
		}
		return true;
	}

	/**
	 * Type definition for custom sprite.
	 * 
	 * @return type of actor, byte
	 */
	public abstract byte getType();


	/**
	 * Deactivate and deallocate.
	 */
	public abstract void kill();

	/**
	 * Reset timer.
	 */
	public final void resetTimer() {
		// advance measures elapsed time from lastTime, so resetting it after a pause keeps the
		// next step from covering the whole pause.
		this.lastTime = System.currentTimeMillis();
	}

	/**
	 * Get top-left pixel x,y.
	 * 
	 * @return x,y, anchor pixel
	 */
	public final int[] getBasePosition() {
		// Returns a new array on every call.
		return new int[] { this.baseX, this.baseY };
	}

	/**
	 * Does this sprite hit the map?
	 * 
	 * @return true if this sprite hits the map
	 */
	public final boolean collidesWithMap() {
		return this.map.hitsWall(this);
	}
}
