/*
 * A focusable menu row that, when activated by the FIRE or 5 key, either runs a Command2 or shows
 * a BaseScreen2. It paints an optional image on the left, then the label, then an optional arrow,
 * each centred vertically. measure and paintContent work out the same text width: the row width
 * minus three 3-pixel gaps and the arrow width, minus the image width plus 3 when there is an
 * image. The setters call resetLayout after changing anything that affects that size.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ChoiceItem extends UiComponent {
    private final Command2 command;
    private final BaseScreen2 screen;

    private Image image = null;
    private Image selectedImage = null;

    private final TextComponent textItem = new TextComponent();

    private boolean showArrow = false;

    public void paintContent(Graphics g, ColorScheme colors, int width, int height, boolean focused) {
        int[] arrowSize = getArrowSize(colors);
        int x = 3;
        // Example: a font 15 high gives an 11x5 arrow, so a width of 100 leaves 100-9-5=86 for the
        // text. A 16-pixel image then cuts this to 67 and moves the text to x=22.
        int requestedWidth = width - 3 - 3 - 3 - arrowSize[0];
        if (null != image) {
            int[] imageSize = getImageSize(colors, width, height);
            int imageWidth = imageSize[0];
            int imageHeight = imageSize[1];
            int imageX = 3;

            // Subtraction binds tighter than the shift, so this is (height - imageHeight) / 2. A
            // 16-pixel image in a 24-pixel row is drawn at y=4.
            drawImage(g, imageX, height - imageHeight >> 1, imageWidth, imageHeight, focused);

            x += imageWidth + 3;
            requestedWidth -= imageWidth + 3;
        }
        int[] textSize = getTextSize(colors, requestedWidth, height);
        int textHeight = textSize[1];
        int textY = height - textHeight >> 1;

        drawText(g, colors, x, textY, requestedWidth, textHeight, focused);

        // Show arrow
        if (showArrow) {
            int arrowHeightIndx = arrowSize[1];
            // getArrowSize already returns odd heights, so the apex sits on a whole pixel in the
            // middle.
            if (arrowHeightIndx % 2 == 0) {
                arrowHeightIndx--;
            }
            int arrowWidthIndx = arrowSize[0];

            // The arrow ends 3 pixels before the right edge. That is the room measure keeps for
            // it.
            int arrow_x = width - 3 - arrowWidthIndx;
            int arrow_y = height - arrowHeightIndx >> 1;

            // Uses the same colour choice as drawText, so the arrow matches the label.
            g.setColor(focused ? colors.highlightColor : colors.backgroundColor);

            // The left edge is vertical and the apex is to the right, so the arrow points right.
            // For an 11-pixel height the apex is 6 pixels below arrow_y.
            g.fillTriangle(
                    arrow_x,
                    arrow_y,
                    arrow_x,
                    arrow_y + arrowHeightIndx,
                    arrow_x + arrowWidthIndx,
                    arrow_y + (arrowHeightIndx / 2) + 1);
        }
    }

    /**
     * Keeps the requested width and returns the taller of the text and the image plus 3 pixels
     * above and below. Example: text 15 and image 16 give 22.
     */
    public int[] measure(ColorScheme colors, int requestedWidth, int requestedHeight) {
        int[] arrowSize = getArrowSize(colors);
        int[] iconSize = getImageSize(colors, requestedWidth, requestedHeight);
        // The gap is added only when there is an image, which matches the x step in paintContent.
        if (iconSize[0] > 0) {
            iconSize[0] += 3;
        }
        int[] textSize = getTextSize(colors, requestedWidth - 3 - 3 - 3 - arrowSize[0] - iconSize[0], requestedHeight);
        int preferredHeight = Math.max(textSize[1], iconSize[1]);

        preferredHeight += 3 + 3;

        return new int[]{requestedWidth, preferredHeight};
    }

    /**
     * Depends only on the font height, so it is static. Example: a font 20 high gives 16, made odd
     * to 15, and a width of 7.
     */
    public static int[] getArrowSize(ColorScheme colors) {
        Font f = colors.font;
        int height = 4 * f.getHeight() / 5;
        if (height % 2 == 0) {
            height--;
        }
        int width = height / 2;
        return new int[]{
                    width,
                    height
                };
    }

    public final int[] getTextSize(ColorScheme colors, int requestedWidth, int requestedHeight) {
        return textItem.getPreferredSize(colors, requestedWidth, requestedHeight);
    }

    /**
     * Returns a new array on each call, so measure can add to it in place.
     */
    public int[] getImageSize(ColorScheme colors, int requestedWidth, int requestedHeight) {
        if (null == image) {
            return new int[]{
                        0,
                        0
                    };
        } else {
            return new int[]{
                        image.getWidth(),
                        image.getHeight()
                    };
        }
    }

    public boolean isScrollable() {
        return true;
    }

    /**
     * Draws nothing for an unfocused row. A focused row gets a rounded fill in shadowColor.
     */
    public void paintBackground(Graphics g, ColorScheme colors, int width, int height, boolean focused) {
        if (!focused) {
            return;
        }
        g.setColor(focused ? colors.shadowColor : colors.foregroundColor);
        g.fillRoundRect(0, 0, width, height, 5, 5);
    }

    /**
     * Does nothing without an image. The top-left anchor makes x and y the image's corner.
     */
    public void drawImage(Graphics g, int x, int y, int width, int height, boolean focused) {
        if (null == image) {
            return;
        }

        if (!focused && null != selectedImage) {
            g.drawImage(selectedImage, x, y, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * The one textItem is recoloured before each render, so the colour follows the current focus.
     */
    public final void drawText(Graphics g, ColorScheme colors, int x, int y, int width, int height, boolean focused) {
        int color = focused ? colors.highlightColor : colors.backgroundColor;
        textItem.color = color;
        textItem.render(g, colors, parent, x, y, width, height, focused);
    }

    /**
     * Each constructor sets exactly one of command and screen, which activate depends on.
     */
    public ChoiceItem(Command2 command) {
        if (command == null) {
            throw new IllegalArgumentException("choice cannot be null");
        }
        if (command.getLabel() == null) {
            throw new IllegalArgumentException("choice text cannot be null");
        }
        this.command = command;
        textItem.setText(command.getLabel());
        this.screen = null;
    }

    /**
     * The label is the screen's title.
     */
    public ChoiceItem(BaseScreen2 screen) {
        if (screen == null) {
            throw new IllegalArgumentException("choice cannot be null");
        }
        command = null;
        this.screen = screen;
        textItem.setText(this.screen.title);
    }

    /**
     * Takes the given text instead of the screen title. The text itself is not checked.
     */
    public ChoiceItem(String text, BaseScreen2 screen) {
        if (screen == null) {
            throw new IllegalArgumentException("choice cannot be null");
        }
        command = null;
        this.screen = screen;
        textItem.setText(text);
    }

    /**
     * The label changes the text size measure returns, so the layout is reset.
     */
    public final void setLabel(String text) {
        textItem.setText(text);

        resetLayout();
    }

    public final String getLabel() {
        return textItem.text;
    }

    public final void setFont(Font value) {
        textItem.setFont(value);
        resetLayout();
    }

    public final void setImage(Image value) {
        image = value;
        resetLayout();
    }

    /**
     * Runs the command if there is one, otherwise shows the screen.
     */
    public final void activate() {
        if (command != null) {
            command.run();
        } else {
            screen.show();
        }
    }

    public final void handleKey(int keyCode) {
        // The key is still passed to super afterwards.
        if (keyCode == -Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
            activate();
        }

        super.handleKey(keyCode);
    }

    /**
     * The text component's visibility follows the row's before the parent class handles the event.
     */
    public final void onShow() {
        textItem.setVisible(true);

        super.onShow();
    }

    public final void onHide() {
        textItem.setVisible(false);

        super.onHide();
    }

    public final void onSize(int width, int height) {
        activate();

        super.onSize(width, height);
    }
}
