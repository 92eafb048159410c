import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Animated bonus sprite randomly placed on the map.
 */
public final class BonusSprite extends Sprite {
	public int frame = 6;
	private int x = 0, y = 0, timer = 0;
	public Random random;

	public BonusSprite(Image img) {
		super(img, 16, 16);
		// Frames 0 to 5 are bonus kinds, frame 6 is the empty frame, so the sprite starts blank
		// and hidden.
		setFrameSequence(new int[] { 0, 1, 2, 3, 4, 5, 6 });
		setFrame(6);
		setVisible(false);
		random = new Random();
	}

	/** Respawns bonus at a random location */
	public final void respawn() {
		// nextInt(6) yields 0 to 5, never the empty frame.
		frame = random.nextInt(6);
		setFrame(frame);
		// Subtracting the 16 px size keeps the sprite inside the map. The map must be wider and
		// taller than 16 px, or nextInt throws.
		x = random.nextInt(GameMap.getWidthPixels() - 16);
		y = random.nextInt(GameMap.getHeightPixels() - 16);
		setPosition(x, y);
		setVisible(true);
		timer = 0;
	}

	/**
	 * Makes the visible bonus blink between its frame and the empty frame
	 */
	public final void animate() {
		if (isVisible()) {
			// Each call adds 50, so the frame toggles on every sixth call (300 > 250).
			timer += 50;
			if (timer > 250) {
				timer = 0;
				if (getFrame() == 6)
					setFrame(frame);
				else
					setFrame(6);
			}
		}
	}

	public final synchronized void setVisible(boolean visible) {
		super.setVisible(visible);
	}
}
