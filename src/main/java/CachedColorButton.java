/*
 * Draws a menu button inside a rounded border filled with the style's brand color, shrinking the
 * inner frame by one pixel per side and adding 2 to the first two insets; it never takes focus.
 */
import javax.microedition.lcdui.Graphics;

public final class CachedColorButton extends MenuButton {
	private static int cachedColor = -1;

	public CachedColorButton(String text, Screen command) {
		super(text, command);
	}

	public final void paintFrame(Graphics g, int x, int y, int w, int h,
			boolean highlighted) {
		// Fetched once and shared by every instance; -1 means not yet read.
		if (-1 == cachedColor) {
			cachedColor = App.getInstance().getStyle().brandColor;
		}
		g.setColor(cachedColor);
		g.fillRoundRect(x, y, w, h, 5, 5);

		super.paintFrame(g, x + 1, y + 1, w - 2, h - 2, highlighted);
	}

	public final int[] getInsets(Style style,
			int fontHeight, int skinHeightCorrection) {
		int[] insets = super.getInsets(style, fontHeight,
				skinHeightCorrection);

		insets[0] += 2;
		insets[1] += 2;
		return insets;
	}

	public final boolean isFocusable() {
		return false;
	}
}
