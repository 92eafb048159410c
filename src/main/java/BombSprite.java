/*
 * Runs a bomb projectile that travels along one axis, damages or stops at map tiles, and strikes
 * sprites in its layer list. The tank constructor copies the tank's sender, side, map and layers,
 * joins the layers and announces the bomb; the coordinate constructor does neither. Each update
 * turns elapsed game time into a whole step and calls setPosition, which checks bounds, then
 * tiles, then sprites, and calls destroy on any hit. Creation, movement and destruction are
 * mirrored to the sender as packets.
 */
import javax.microedition.lcdui.Image;

public final class BombSprite extends GameSprite {
	/**
	 * Frame size, read once from the bomb image when the class loads and shared by every bomb.
	 */
	private static int spriteWidth = 0;
	private static int spriteHeight = 0;

	private int dirX = 0;
	private int dirY = 0;

	private Tank owner = null;

	/**
	 * Passed to Level.getDamagedTile so tile damage can depend on who fired; the constructors
	 * leave it false.
	 */
	public boolean fromPlayer = false;

	static {
		Image img = Resources.getBombImage();
		spriteWidth = img.getWidth();
		spriteHeight = img.getHeight();
	}

	public BombSprite(Tank player) {
		super(Resources.getBombImage(), spriteWidth, spriteHeight);

		// Speed
		speed = 0.072f;
		direction = 2;

		sender = player.sender;
		owner = player;

		layers = player.layers;
		side = ((GameSprite) player).side;
		map = player.map;

		// Starts two pixels up and left of the firing tank's last position and takes the tank's
		// heading.
		posX = player.lastX - 2;
		posY = player.lastY - 2;

		int bombDirection = player.direction;
		setDirection(bombDirection);

		dirX = 0;
		dirY = 0;
		// Maps the heading code to a unit step: 2 gives (0,-1), 4 gives (-1,0), 32 gives (1,0), 64
		// gives (0,1); any other code leaves the bomb still.
		switch (bombDirection) {
		case 2:
			dirY = -1;
			break;
		case 4:
			dirX = -1;
			break;
		case 32:
			dirX = 1;
			break;
		case 64:
			dirY = 1;
			break;
		}

		initFrame();
		super.setPosition(posX, posY);

		layers.append(this);

		sendUpdate(1); // Notify network

		new Effect(2, lastX, lastY, player.direction);
	}

	public BombSprite(int x, int y, int heading) {
		super(Resources.getBombImage(), spriteWidth, spriteHeight);

		posX = x;
		posY = y;

		setDirection(heading);

		dirX = 0;
		dirY = 0;
		switch (heading) {
		case 2:
			dirY = -1;
			break;
		case 4:
			dirX = -1;
			break;
		case 32:
			dirX = 1;
			break;
		case 64:
			dirY = 1;
			break;
		}

		initFrame();
		super.setPosition(x, y);

		new Effect(2, lastX, lastY, heading);
	}

	public final void setPosition(int x, int y) {
		// The sprite moves before the checks, but posX and lastX change only when the bomb
		// survives, so a destroyed bomb keeps its last valid coordinates.
		super.setPosition(x, y);
		sendUpdate(2);

		if (isOutOfBounds()) {
			// Reversing the step first makes destroy put its effect half a tile back from the last
			// valid spot rather than further out.
			dirX = -dirX;
			dirY = -dirY;
			destroy();
			return;
		}

		// Tiles are tested first; when they stop the bomb, the short-circuit skips the sprite
		// test.
		boolean willDestroy = attackTiles(x, y) || handleCollision();

		if (willDestroy) {
			destroy();
			return;
		}

		posX = x;
		posY = y;
		lastX = x;
		lastY = y;
	}

	private boolean handleCollision() {
		boolean hit = false;

		// Walks from the top layer down to index 2, so layers 0 and 1 are never tested, and stops
		// at the first sprite struck.
		for (int index = layers.getTopIndex(); index > 1; --index) {
			GameSprite sprite = (GameSprite) layers
					.getLayerAt(index);

			if (!collidesWith(sprite, false)) {
				continue;
			}

			if (sprite == this || owner == sprite) {
				continue;
			}

			hit = true;

			// Type 2 is another bomb, which is always destroyed; otherwise a sprite whose side has
			// the opposite sign is destroyed, and failing that a sprite on side 1 gets onAllyHit.
			if (sprite.getType() == 2) {
				sprite.destroy();
			} else {
				if (sprite.side * super.side < 0) {
					notifyHit(sprite);
					sprite.destroy();
				} else if (sprite.side == 1) {
					((PlayerTank) sprite).onAllyHit();
				}
			}

			break;
		}

		return hit;
	}

	private boolean attackTiles(int x, int y) {
		boolean hit = false;
		// getTile takes the two leading pixel points, while setTile needs tile indices. Values 1
		// to 10 are damaged in place and both points are processed; a blocking tile returns at
		// once and skips the second point.
		if (isTileAligned()) {
			int[][] pos = getLeadingPoints(x, y);

			for (int i = 0; i < 2; ++i) {
				int value = map.getTile(
						pos[i][0], pos[i][1]);

				if (value > 0 && value <= 10) {
					map.setTile(pos[i][0]
							/ Level.tileSize,
							pos[i][1]
									/ Level.tileSize,
							Level.getDamagedTile(direction,
									value, fromPlayer));
					hit = true;
				} else if (map.isBlocking(value)) {
					return true;
				}
			}
		}
		return hit;
	}

	public final void update() {
		long now = GameController.getElapsedTime();
		long elapsedTime = now - lastUpdate;

		// Fractional movement carries over: at 0.072 per ms, 50 ms gives 3.6, so the bomb moves 3
		// and keeps 0.6 for the next update.
		moveRemainder += elapsedTime * speed;

		int offset = (int) java.lang.Math.floor(moveRemainder);

		setPosition(posX + dirX * offset, posY + dirY * offset);

		moveRemainder -= offset;

		markUpdated();
	}

	public final byte getType() {
		return 2;
	}

	private void setDirection(int newDirection) {
		direction = newDirection;

		int transform = 0;

		// Heading 2 keeps transform 0; 4, 32 and 64 get transforms 6, 5 and 3, and any other code
		// also gets 0.
		switch (direction) {
		case 4:
			transform = 6;
			break;
		case 32:
			transform = 5;
			break;
		case 64:
			transform = 3;
			break;
		}

		setTransform(transform);
	}

	public final void destroy() {
		sendUpdate(3);

		setVisible(false);
		// Each destroy frees one of the owner's active bombs; the effect sits half a tile ahead
		// along the step.
		--owner.activeBombs;

		new Effect(0, lastX + dirX
				* (Level.tileSize >> 1), lastY + dirY * (Level.tileSize >> 1));
	}

	public final void explodeAt(int xCell, int yCell) {
		// Hides the bomb with no packet and no change to the owner's bomb count; the effect lies
		// half a tile per cell unit from the last position.
		setVisible(false);

		int x = lastX + xCell * (Level.tileSize >> 1);
		int y = lastY + yCell * (Level.tileSize >> 1);
		new Effect(0, x, y);
	}

	private void sendUpdate(int type) {
		if (sender == null) {
			return;
		}

		byte[] buffer = null;

		int spriteId = super.id;

		// Every message starts with the sprite id in two bytes, low first, and coordinates follow
		// as 16-bit low/high pairs, so posX 300 becomes 44 and 1. Type 1 adds the heading, type 3
		// sends the step signs.
		switch (type) {
		case 1:
			buffer = new byte[7];
			buffer[2] = (byte) (posX & 255);
			buffer[3] = (byte) (posX >> 8);
			buffer[4] = (byte) (posY & 255);
			buffer[5] = (byte) (posY >> 8);
			buffer[6] = (byte) (direction & 255);
			break;
		case 2:
			buffer = new byte[6];
			buffer[2] = (byte) (posX & 255);
			buffer[3] = (byte) (posX >> 8);
			buffer[4] = (byte) (posY & 255);
			buffer[5] = (byte) (posY >> 8);
			break;
		case 3:
			buffer = new byte[4];
			buffer[2] = (byte) dirX;
			buffer[3] = (byte) dirY;
			break;
		}

		buffer[0] = (byte) (spriteId & 255);
		buffer[1] = (byte) ((spriteId >> 8) & 255);

		sender.add(new Packet((byte) (64 | type), buffer));
	}

	public final void setPositionDirect(int x, int y) {
		// Moves without bounds, tile or collision checks and without a packet.
		super.setPosition(x, y);
		posX = x;
		posY = y;
		lastX = x;
		lastY = y;
	}

	private void notifyHit(GameSprite sprite) {
		// Only a side-1 bomb reports the hit, casting its owner to PlayerTank and the target to
		// Target.
		if (side == 1) {
			((PlayerTank) owner).onTargetHit((Target) sprite);
		}
	}
}
