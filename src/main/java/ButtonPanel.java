import javax.microedition.lcdui.Graphics;

/**
 * Choice item drawn as a framed button.
 */
public final class ButtonPanel extends ChoiceItem {

	/**
	 * -1 means the color has not been read yet. It is read once on the first draw and shared by
	 * all panels.
	 */
	private static int color = -1;

	/**
	 * Constructor. Refer to {@link ChoiceItem}
	 * 
	 * @param itemText
	 *            panel label
	 * @param screen
	 *            screen containing this panel
	 */
	public ButtonPanel(String itemText, BaseScreen2 screen) {
		super(itemText, screen);
	}

	/**
	 * Draw a rounded frame in the shadow color, then the item inside it.
	 * 
	 * @param g
	 *            canvas graphics
	 * @param left
	 *            left image side
	 * @param top
	 *            top image side
	 * @param right
	 *            image width
	 * @param bottom
	 *            image height
	 * @param focus
	 *            whether this panel is currently focused
	 */
	public final void drawImage(final Graphics g, final int left,
			final int top, final int right, final int bottom, final boolean focus) {
		if (-1 == color) {
			ColorScheme colors = GameMidlet.getTheme()
					.getBackgroundTheme();
			color = colors.shadowColor;
		}
		g.setColor(color);

		// The frame fills the whole area, and the item is drawn 1 px inside it, so a 1 px border
		// stays visible.
		g.fillRoundRect(left, top, right, bottom, 5, 5);

		super.drawImage(g, left + 1, top + 1, right - 2, bottom - 2, focus);
	}

	public final int[] getImageSize(ColorScheme color, int width, int height) {
		int[] size = super.getImageSize(color, width, height);
		// Adds 2 to each dimension for the 1 px frame on both sides.
		size[0] = size[0] + 2;
		size[1] = size[1] + 2;
		return size;
	}
	
	public final boolean isScrollable() {
		return false;
	}
}
