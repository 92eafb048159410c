import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Base class for user interface elements, such as text labels, that can be
 * added to a BaseScreen.
 */
public abstract class UiComponent {
	/**
	 * The alignment to use when drawing this UiComponent. Valid values are
	 * Graphics.LEFT, Graphics.HCENTER, and Graphics.RIGHT
	 * 
	 */
	public int alignment = Graphics.LEFT;
	/**
	 * Set to {@code true} when this object is visible, {@code false} otherwise.
	 * 
	 */
	public boolean visible;
	/**
	 * The parent screen which contains this UiComponent.
	 * 
	 */
	public BaseScreen2 parent;
	/**
	 * The left coordinate in pixels of this UiComponent inside its parent.
	 * 
	 */
	public int x;
	/**
	 * The top coordinate in pixels of this UiComponent inside its parent.
	 * 
	 */
	public int y;
	/**
	 * The width and height in pixels of the area this UiComponent was last
	 * rendered into.
	 * 
	 */
	private int width;
	private int height;
	/**
	 * When {@code true}, the background is not painted.
	 * 
	 */
	public boolean skipBackground=false;
	public final void render(final Graphics g, final ColorScheme c,
			BaseScreen2 parent, final int left, final int top, final int width, final int height,
			final boolean focused) {

		// A hidden component keeps its previous position and size fields.
		if (!this.visible) {
			return;
		}

		this.parent = parent;
		this.x = left;
		this.y = top;
		this.width = width;
		this.height = height;

		final int cx = g.getClipX();
		final int cy = g.getClipY();
		final int cw = g.getClipWidth();
		final int ch = g.getClipHeight();

		// Clip and target area are both allowed twice the given height, so content may paint past
		// its nominal bottom.
		g.setClip(cx, cy, cw, ch * 2);
		g.translate(left, top);

		// Set the clip to the target size to avoid
		// overpainting of the subcomponents.
		g.clipRect(0, 0, width, height*2);

		// Colour, font and stroke are saved here and restored after painting, so subclasses may
		// change them freely.
		final int oldColor = g.getColor();

		g.setColor(c.backgroundColor);

		Font f = g.getFont();
		g.setFont(c.font);

		int stroke = g.getStrokeStyle();
		g.setStrokeStyle(Graphics.SOLID);
		if (!skipBackground) paintBackground(g, c, width, height, focused);
		paintContent(g, c, width, height, focused);

		// Restore graphics translation, set and color.
		g.translate(-left, -top);
		// Restores the caller's original clip, not the doubled one.
		g.setClip(cx, cy, cw, ch);
		g.setColor(oldColor);
		g.setFont(f);
		g.setStrokeStyle(stroke);
	}

	public abstract void paintBackground(Graphics g, ColorScheme color, final int width,
			final int height, final boolean focused);

	public abstract void paintContent(Graphics g,  ColorScheme color, final int width,
			final int height, final boolean focused);

	/**
	 * @param s
	 *            the ColorScheme object to use when calculating the preferredSize
	 * @param preferredWidth
	 *            the desired width
	 * @param preferredHeight
	 *            the desired height
	 * @return the width and height of the area required a specified width and
	 *         height. Returns int[0] as the width and int[1] as the height.
	 * @throws RuntimeException
	 *             if the implementation of
	 *             {@code measure(ColorScheme, int, int)} fails to
	 *             return an array of the expected length (2).
	 */
	public final int[] getPreferredSize(ColorScheme s, int preferredWidth, int preferredHeight) {
		int[] r = measure(s,preferredWidth,preferredHeight);
		// Any measure result that is not exactly two values is rejected here.
		if ((null == r) || (2 != r.length)) {
			throw new RuntimeException(this.getClass().getName()
					+ ".getPreferredComponentSize "
					+ "must return an array of length 2");
		}
		return r;
	}

	/**
	 * Called to find the preferred size of a given component.
	 * @param s
	 *            the ColorScheme object that will determine colors, fonts and other
	 *            display behavior
	 * @param width
	 *            the preferred width
	 * @param height
	 *            the preferred height
	 * @return an array of length 2 int[2], with int[0] representing the
	 *         preferred width, and int[1]the preferred height.
	 */
	public abstract int[] measure(ColorScheme s,int width,int height);

	/**
	 * Gets the scrollability of this UiComponent.
	 * 
	 * @return {@code true} if the UiComponent can scroll the contents, {@code false}
	 *         if the subclass doesn't support scrolling.
	 */
	public boolean isScrollable() {
		return false;
	}

	public int getHeight() {
		return this.height;
	}

	/**
	 * Set the horizontal alignment to use when drawing this UiComponent.
	 * 
	 * @param i
	 *            the horizontal alignment desired. Valid values are
	 *            Graphics.LEFT, Graphics.HCENTER, and Graphics.RIGHT. 
	 * @throws IllegalArgumentException
	 *             if a value other than Graphics.LEFT, Graphics.HCENTER, or
	 *             Graphics.RIGHT is provided.
	 * 
	 */
	public final void setHorizontalAlignment(int i) {
		switch (i) {
		case Graphics.LEFT:
		case Graphics.HCENTER:
		case Graphics.RIGHT:
			alignment = i;
			break;
		default:
			throw new IllegalArgumentException(
					"setHorizontalAlignment only takes Graphics.LEFT, "
					+ "HCENTER, or RIGHT");
		}
	}

	/**
	 * Sets the visibility status of this object. If {@code visible} is {@code
	 * true}, this object is visible; if not, it is invisible.
	 * 
	 * @param v
	 *            The new visibility status.
	 */
	public final void setVisible(boolean v) {
		// onShow and onHide fire only on an actual change.
		if (visible != v) {
			visible = v;
			if (v) {
				onShow();
			}
			else {
				onHide();
			}
		}
	}

	/**
	 * Callback that is run when this UiComponent is shown. The UiComponent
	 * implementation of this method does nothing and can be overridden by
	 * developers.
	 */
	public void onShow() {
	}

	/**
	 * Callback that is run when this UiComponent is hidden. The UiComponent
	 * implementation of this method does nothing and can be overridden by
	 * developers.
	 */
	public void onHide() {
	}

	/**
	 * Clears the stored position and size and notifies a BaseScreen parent
	 * that its layout has to be reset.
	 */
	public void resetLayout() {
		// The parent is notified before the fields are zeroed. Height 0 then makes updateParent
		// repaint the whole parent.
		if (null != this.parent && this.parent instanceof BaseScreen) {
			BaseScreen l = (BaseScreen) this.parent;
			l.invalidate();
		}
		this.y = this.x = this.height = this.width = 0;
	}

	/**
	 * Repaints the region of this UiComponent in its parent if it is visible,
	 * or the whole parent if no height is known yet.
	 */
	public final void updateParent() {
		if (visible && null != parent) {
			// A zero height means the component has not been rendered since the last reset, so its
			// region is unknown.
			if (0 != this.height) {
				parent.repaintRegion(this.x, this.y, this.width, this.height);
			}
			else {
				parent.enterFullScreen();
			}
		}
	}

	/**
	 * Handles a key code. The default implementation does nothing.
	 */
	public void handleKey(int keyCode) {
	}

	/**
	 * Called with a new size of this UiComponent. The default implementation
	 * does nothing.
	 */
	public void onSize(int width, int height) {
	}

	/**
	 * Utility method to draws frame. This method draws a single-pixel border
	 * around the specified area.
	 */
	public static int drawFrame(Graphics g, ColorScheme s, int y, int width,
			int height, boolean selected) {
		// Corner arc is a quarter of the height, at most 5, e.g. height 12 gives 3. The returned
		// inset is never below 2.
		int arc = Math.min(height / 4, 5);
		if (selected) {
			g.setColor(s.highlightColor);
			g.drawRoundRect(0, y, width - 1, height - 1, arc, arc);
		}
		g.setColor(selected ? s.highlightColor : s.borderColor);
		// The plain frame sits 1 px inside the rounded highlight.
		g.drawRect(1, y + 1, width - 2 - 1, height - 2 - 1);
		return Math.max(2, arc / 2);
	}
}
