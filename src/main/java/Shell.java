import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * Shooting Shell.
 */
public final class Shell extends MovingSprite {/**
	 * Sprite image of a shell.
	 */
	private static Image shellImage = null;
	/**
	 * Width of a shell.
	 */
	private static int shellWidth = 0;
	/**
	 * Height of a shell.
	 */
	private static int shellHeight = 0;

	/**
	 * X,Y coords direction of shell.
	 */
	private int dirX = 0, dirY = 0;

	/**
	 * Shell's launcher
	 */
	private Actor launcher = null;

	public boolean pierce = false;
	
	static {
		// If the image cannot be loaded, the fields keep null and zero sizes, and every shell is
		// built from those values.
		try {
			Shell.shellImage = Image.createImage("/images/shell.png");
			Shell.shellWidth = Shell.shellImage.getWidth();
			Shell.shellHeight = Shell.shellImage.getHeight();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Constructor.
	 * 
	 * @param actor object firing this shell
	 */
	public Shell(final Actor actor) {
		// One frame covers the whole image, so all shells share one frame of the class-wide image.
		super(Shell.shellImage, Shell.shellWidth, Shell.shellHeight);
		this.speed = 0.06F;
		this.direction = GameCanvas.UP_PRESSED;
		this.launcher = actor;
		this.layer = actor.layer;
		// The shell takes the launcher's side, so hitsOtherSprite only kills sprites whose side
		// has the opposite sign.
		this.side = actor.side;
		this.map = actor.map;
		// The shell starts 2 px up and left of the launcher's leading point; a leading point at
		// (40,16) gives base (38,14).
		this.baseX = actor.screenX - 2;
		this.baseY = actor.screenY - 2;
		this.setDirection(actor.direction);
		
		this.dirX = 0;
		this.dirY = 0;
		// Any other direction leaves dirX and dirY at zero, so advance never moves the shell.
		switch (actor.direction) {
		case GameCanvas.UP_PRESSED:
			this.dirY = -1;
			break;
		case GameCanvas.DOWN_PRESSED:
			this.dirY = 1;
			break;
		case GameCanvas.LEFT_PRESSED:
			this.dirX = -1;
			break;
		case GameCanvas.RIGHT_PRESSED:
			this.dirX = 1;
			break;
		default:
		}
		// This needs direction from setDirection; the resulting screenX/screenY place the launch
		// effect below.
		this.updateScreenPos();
		super.setPosition(this.baseX, this.baseY);
		this.layer.append(this);
		
		new EffectSprite(EffectSprite.SHOT, this.screenX, this.screenY, actor.direction);
	}
	
	 /**
	 * Shell collision and movement controller.
	 * 
	 * @param x
	 *            new X coord
	 * @param y
	 *            new Y coord
	 */
	public final void setPosition(final int x, final int y) {

		super.setPosition(x, y);
		// The emulator's Layer constructor places the layer before this shell has a map.
		if (null == this.map) return;
		
		// Map tiles are checked first; other sprites are tested only when no tile was hit. Screen
		// coordinates are set to the top-left here, not to the leading point.
		if (!this.hitsMap(x, y) && !this.hitsOtherSprite()) {
			if (!this.isOutside()) {
				this.baseX = x;
				this.baseY = y;
				this.screenX = x;
				this.screenY = y;
			} else {				
				// Reversing the step makes kill place its effect half a tile back toward the map.
				this.dirX = -this.dirX;
				this.dirY = -this.dirY;
				kill();
			}
		} else {
			kill();
		}
	}
	
	/**
	 * Check whether this shell hits some other active sprite.
	 * 
	 * @return true if it hits, false otherwise
	 */
	private boolean hitsOtherSprite() {
		// walk the layers backwards, down to index 2
		for (int i = this.layer.getIndexBeforeLast(); i > 1; i--) {
			final MovingSprite sprite = (MovingSprite) this.layer
					.getLayerAt(i);
			// A side of zero never counts as an enemy.
			if (sprite.side * this.side < 0) { // different sides
				if ((this.collidesWith(sprite, false))) {
					sprite.kill();
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Tries to destroy map tile at given position
	 * @param x left-top X
	 * @param y left-top Y
	 * @return true if hit anything, false otherwise
	 */
	private boolean hitsMap (final int x, final int y) {
		int tile;
		boolean hit = false;
		final int[][] cells = this.getCollisionCells(x, y);
		if (this.collidesWithMap()) {
			for (int p = 0; p < 2; p++) {
				// Tile codes 1 to 10 are rewritten. Any other code may be the base, whose destruction
				// takes the player's tanks, ends the game through key polling and ends the shell at once.
				if ((tile = map.getTileAt(cells[p][0], cells[p][1])) > 0 && tile <= 10){						
					map.setTileAt(cells[p][0], cells[p][1], GameMap.mapTileCode(this.direction, tile, pierce));
					
					hit = true;
				} else {
					if (map.tryDestroyBase(tile)) {
						ShieldActor.setCount(0);
						KeyPoller.setGameOver(true);
						return true;
					}
				}
			}
		}
		return hit;
	}

	/**
	 * Move shell to next position.
	 */
	public final void advance() {
		final long currTime = System.currentTimeMillis();
		// Speed is in pixels per millisecond, so 40 ms gives 2.4: the shell moves 2 px and 0.4
		// carries over to the next call.
		this.accumulated += (currTime - this.lastTime) * this.speed; 
		final int travel = (int) Math.floor(this.accumulated);
		this.setPosition(this.baseX + this.dirX * travel, this.baseY + this.dirY
				* travel);
		this.accumulated -= travel;
		this.lastTime = System.currentTimeMillis();
	}
	
	 /**
	 * Override type definition function
	 * 
	 * @return type of actor, byte
	 * @see MovingSprite#getType
	 */
	public final byte getType() {
		return 2;
	}
	
	/**
	 * UP keeps the image as drawn, and the other directions rotate it.
	 */
	private void setDirection (final int direction) {
		this.direction = direction;
		int tr = 0;
		switch(direction){
		case GameCanvas.UP_PRESSED:
			break;
		case GameCanvas.DOWN_PRESSED:
			tr = Sprite.TRANS_ROT180;
			break;
		case GameCanvas.LEFT_PRESSED:
			tr = Sprite.TRANS_ROT270;
			break;
		case GameCanvas.RIGHT_PRESSED:
			tr = Sprite.TRANS_ROT90;
			break;
		}
		this.setTransform(tr);
	}

	@Override
	public final void kill() {
		this.setVisible(false);
		
		// Each call lowers the launcher's count of shells in flight by one.
		launcher.shellsInFlight--;

		// The explosion appears half a tile past screenX/screenY along the shell's step.
		new EffectSprite(EffectSprite.EXPLOSION, this.screenX + this.dirX * (GameMap.tileSize >> 1), 
							this.screenY + this.dirY * (GameMap.tileSize >> 1));
	}
}
