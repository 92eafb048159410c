/*
 * Shows one image in a row and lets the left and right keys slide it when it is wider than the
 * row. measure sets scrollRange to the excess width. handleKey moves scrollOffset in steps of 10
 * pixels, kept within plus or minus scrollRange. paintContent draws the image shifted by that
 * offset, with an arrow box on each side that can still move. loadImage resets the offset and
 * range, so the image cannot scroll until measure runs again.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A component that displays an image, with arrow marks on the sides while
 * the image can be scrolled horizontally.
 */
public final class ImageComponent extends UiComponent {

	private Image image;

	private int scrollOffset = 0;
	/**
	 * Set only by measure; stays 0, and isScrollable false, until the component is measured.
	 */
	private int scrollRange = 0;

	public ImageComponent() {
	}

	public final boolean isScrollable() {
		if (null == image) {
			return false;
		}
		if (0 == scrollRange) {
			return false;
		}
		return true;
	}

	public final void handleKey(int keyCode) {
		switch (keyCode) {
		// The right key and 6 scroll left; the left key and 4 scroll right. resetLayout zeroes the
		// height, so updateParent then repaints the whole parent.
		case -Canvas.RIGHT:
		case Canvas.KEY_NUM6:
			this.scrollLeft();
			resetLayout();
			updateParent();
			break;
		case -Canvas.LEFT:
		case Canvas.KEY_NUM4:
			this.scrollRight();
			resetLayout();
			updateParent();
			break;
		default:
			super.handleKey(keyCode);
		}
	}

	public final void loadImage(String name) throws IOException {
		this.image = Image.createImage(name);
		this.scrollOffset = 0;
		this.scrollRange = 0;
		resetLayout();
	}

	public final void paintContent(Graphics g,  ColorScheme s, final int width,
			final int height, final boolean focused) {
		if (null == this.image) {
			return;
		}

		int x = 0;
		int y = 0;
		int anchor = Graphics.TOP;
		// alignment is LEFT, HCENTER or RIGHT, so the anchor matches the x chosen below.
		anchor |= this.alignment;
		// Centers vertically; y goes negative when the image is taller than the row.
		y = ((height - this.image.getHeight()) >> 1);

		switch (this.alignment) {
		case Graphics.LEFT:
			x = 0;
			break;
		case Graphics.HCENTER:
			x = (width >> 1);
			break;
		default:
			x = width;
			break;
		}
		x += this.scrollOffset;

		g.drawImage(this.image, x, y, anchor);

		// Example: image 200 wide in a 160 row gives range 40; at offset 0 both arrows show, and
		// at offset -40 only the left one remains.
		boolean canScrollLeft = (this.scrollOffset < this.scrollRange);
		boolean canScrollRight = (-this.scrollOffset < this.scrollRange);
		if (canScrollLeft) {
			g.setColor(focused ? s.highlightColor : 0xFF0000);
			y = height >> 1;
			g.drawRect(0, y - 5, 9, 9);
			g.fillTriangle(2, y, 6, y - 4, 6, y + 4);
		}
		if (canScrollRight) {
			g.setColor(focused ? s.highlightColor : 0xFF0000);
			y = height >> 1;
			g.drawRect(width - 10, y - 5, 9, 9);
			g.fillTriangle(width - 2, y, width - 6, y - 4, width - 6, y + 4);
		}
	}

	public final int[] measure(ColorScheme c, final int preferredWidth,
			final int preferredHeight) {
		if (this.image == null) {
			return new int[] { 0, 0 };
		}
		else {
			// An image wider than the row scrolls by as much as it is wider.
			this.scrollRange = Math.max(0, this.image.getWidth() - preferredWidth);
			return new int[] { this.image.getWidth(), this.image.getHeight() };
		}
	}

	public final void paintBackground(Graphics g , ColorScheme c, final int width, final int height, final boolean focused) {
	}

	private void scrollRight() {
		if (scrollOffset < scrollRange) {
			// The step is capped at the range: range 35 goes 30 to 40, clamped to 35.
			scrollOffset += 10;
			scrollOffset = Math.min(scrollOffset, scrollRange);
		}
	}

	private void scrollLeft() {
		if (-scrollOffset < scrollRange) {
			scrollOffset -= 10;
			scrollOffset = Math.max(scrollOffset, -scrollRange);
		}
	}

}
