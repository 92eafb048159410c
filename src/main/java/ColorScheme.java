/*
 * A plain holder for the colours and font that paint and measure methods read. The default
 * constructor gives a black background and white foreground and highlight. The four-argument form
 * sets the border to the background colour and leaves the font null. The copy constructor copies
 * every field, but the Font object itself is shared.
 */
import javax.microedition.lcdui.Font;

public final class ColorScheme {

    /**
     * These are static but not final, so changing them changes the defaults of schemes created
     * afterwards.
     */
    public static int BLACK = 0x000000;
    public static int WHITE = 0xffffff;

    public int backgroundColor = ColorScheme.BLACK;
    public int foregroundColor = ColorScheme.WHITE;
    public int highlightColor = ColorScheme.WHITE;
    public int shadowColor = ColorScheme.BLACK;
    public int borderColor = ColorScheme.BLACK;
    public Font font = null;

    public ColorScheme() {
    }
    public ColorScheme(int backgroundColor, int foregroundColor, int highlightColor, int shadowColor) {
        // The border takes the background colour.
        this(backgroundColor, foregroundColor, highlightColor, shadowColor, backgroundColor, null);
    }

    public ColorScheme(int backgroundColor, int foregroundColor, int highlightColor, int shadowColor, int borderColor, Font font) {
        this.backgroundColor = backgroundColor;
        this.foregroundColor = foregroundColor;
        this.borderColor = borderColor;
        this.highlightColor = highlightColor;
        this.shadowColor = shadowColor;
        this.font = font;
    }

    public ColorScheme(ColorScheme c) {
        this(c.backgroundColor,
                c.foregroundColor,
                c.highlightColor,
                c.shadowColor,
                c.borderColor,
                c.font);
    }
}
