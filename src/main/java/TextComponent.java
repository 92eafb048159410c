/*
 * Draws a string word-wrapped to the component width. wrapText splits the text into lines, cached
 * with the width they were wrapped for. measure and paintContent wrap again only when that width
 * changes or resetLayout has cleared the cache, which setText and setFont both do. A null entry in
 * lines marks a blank gap after a newline, counted as half a line height. The height computed that
 * way is what getHeight returns once lines exist.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * An item that displays a String in the specified bounds.
 */
public final class TextComponent extends UiComponent {
	private String[] lines;
	/**
	 * Width that lines was wrapped for; a different width forces wrapping again.
	 */
	private int cachedWidth;
	/** Text color, or a negative value to use the style's color */
	public int color = -1;

	private int contentHeight;
	private Font font;
	/** Component text */
	public String text;

	/**
	 * Constructs a TextComponent with the given text.
	 */
	public TextComponent(String text) {
		setText(text);
	}

	public TextComponent() {
	}

	@Override
	public void resetLayout() {
		// Dropping the cache first makes the next measure or paint wrap again with the new text or
		// font.
		lines = null;
		super.resetLayout();
	}

	/** Sets the text */
	public synchronized void setText(String text) {
		this.text = text;
		resetLayout();
	}

	private Font resolveFont(ColorScheme color) {
		return this.font != null ? this.font : color.font;
	}

	/** Sets the font. */
	public synchronized void setFont(Font font) {
		this.font = font;
		resetLayout();
	}

	private int resolveColor(ColorScheme color) {
		// A negative color falls back to the scheme's backgroundColor.
		return this.color >= 0 ? this.color : color.backgroundColor;
	}

	public synchronized void paintContent(Graphics g, ColorScheme color, int w, int h, boolean focused) {
		if (text == null) {
			return;
		}

		Font textFont = resolveFont(color);
		int anchor = Graphics.TOP | alignment;
		int x = 0;
		int y = 0;

		g.setFont(textFont);
		g.setColor(resolveColor(color));

		int lineHeight = textFont.getHeight();
		int blankHeight = lineHeight / 2;

		switch (alignment) {
		case Graphics.LEFT:
			x = 0;
			break;
		case Graphics.HCENTER:
			x = w / 2;
			break;
		default:
			x = w;
			break;
		}

		if (lines == null || cachedWidth != w) {
			lines = wrapText(textFont, text, w);
			cachedWidth = w;
		}

		// Only lines overlapping the clip are drawn, but y still advances over all of them, so
		// contentHeight covers the full text.
		int drawY = g.getClipY();
		int drawHeight = drawY + g.getClipHeight();

		for (int i = 0; i < lines.length; i++) {
			if (lines[i] == null) {
				y += blankHeight;
				continue;
			}
			if (y + lineHeight >= drawY && y <= drawHeight) {
				g.drawString(lines[i], x, y, anchor);
			}
			y += lineHeight;
		}

		// getHeight returns this once lines exist.
		contentHeight = y;
	}

	public int[] measure(ColorScheme color, int w, int h) {
		int maxWidth = 0;
		// Recomputed from zero on each call so a shorter text also shrinks the height.
		contentHeight = 0;

		if (text != null) {
			Font textFont = resolveFont(color);

			if (null == lines || cachedWidth != w) {
				lines = wrapText(textFont, text, w);
				cachedWidth = w;
			}

			int lineHeight = textFont.getHeight();
			int blankHeight = lineHeight >> 1;

			for (int i = 0; i < lines.length; i++) {
				if (lines[i] == null) {
					contentHeight += blankHeight;
					continue;
				}
				int width = textFont.stringWidth(lines[i]);
				if (width > maxWidth) {
					maxWidth = width;
				}

				contentHeight += lineHeight;
			}
		}

		return new int[] { maxWidth, contentHeight };
	}

	public int getHeight() {
		if (null == lines) {
			return super.getHeight();
		}
		return contentHeight;
	}

	public void paintBackground(Graphics g, ColorScheme c, int width, int height, boolean focused) {

	}

	private static String[] wrapText(Font font, String text, int width) {
		if (null == text) {
			return null;
		}
		Vector lines = new Vector();
		int lineStart = 0, lineEnd = 0;
		char[] chars = text.toCharArray();

		// One 'W' width is kept free, so lines wrap before reaching the full width.
		int maxlineWidth = width - font.charWidth('W');

		int searchIndex = 0;
		for (int i = 0; i < chars.length; i++) {
			boolean isLineBreakChar = (chars[i] == '-') || (chars[i] == '/');
			boolean isWordBreak = (chars[i] == ' ');
			boolean isNewline = (chars[i] == '\n');
			boolean isCarriageReturn = (chars[i] == '\r');
			boolean forceBreak = isNewline || isCarriageReturn;

			// Width of the characters from lineStart up to but not including i; once it exceeds
			// the limit, or at '\n' or '\r', the line is cut at that character, at the last break
			// point lineEnd, or at i - 1.
			int lineWidth = font.charsWidth(chars, lineStart, i - lineStart);
			if (forceBreak || lineWidth > maxlineWidth) {
				// okay, this can go on the next line.
				int breakIndex = forceBreak ? i : (lineEnd > lineStart) ? lineEnd : (i - 1);

				String line = text.substring(lineStart, breakIndex);
				lines.addElement(line.trim());

				// break index is either i, lineEnd or i - 1
				if (forceBreak) {
					// The forced break character is skipped; '\n' also adds a null gap marker, so
					// "a\nb" gives "a", null, "b", while '\r' adds none.
					lineStart = breakIndex + 1;
					if (isNewline) {
						lines.addElement(null);
					}
				}
				else {
					// The next line starts at the break point; trim removes a leading space there.
					lineStart = breakIndex;
				}
			}
			
			// After '-' or '/' the break falls just past that character, so it stays on the
			// earlier line.
			if (isLineBreakChar) lineEnd = i + 1;
			if (isWordBreak) {
				// searchIndex is the last non-space index, so at a space the break falls right
				// after the preceding word.
				lineEnd = searchIndex + 1;
			}
			else {
				searchIndex = i;
			}
		}
		// The remainder is always added, so an empty text yields one empty line.
		lines.addElement(text.substring(lineStart).trim());
		String[] ret = new String[lines.size()];
		Enumeration e=lines.elements();
		int elem=0;
		while (e.hasMoreElements()){
			String line=(String) e.nextElement();
			ret[elem++] = line;
		}
		return ret;
	}

}
