/*
 * Sets the look of the UI. It builds colour schemes and fonts from the device default font, tunes
 * font sizes and row height to the screen width, and loads optional images for the title bar, menu
 * bar and soft-key buttons. Each draw method uses its image when it loaded, scaled to the
 * requested size, and otherwise falls back to StyleBase. The button images are scaled into
 * separate caches that grow with the widest label so far.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Theme extends StyleBase
{
    private final Font plainFont;
    private final Font boldFont;
    private final Font titleFont;
    /**
     * The four schemes are public and built in the constructor; adjustFontSizes may later replace
     * their fonts.
     */
    public ColorScheme defaultStyle = null;
    public ColorScheme headerStyle = null;
    public ColorScheme selectedStyle = null;
    public ColorScheme titleStyle = null;

    public Image backgroundImage = null;
    /**
     * Row height in pixels: 6, raised to 8 on screens at least 240 wide and to 12 from 300.
     */
    private int rowHeight = 6;

    private Image titleImage = null;
    private Image leftButtonImage = null;
    private Image rightButtonImage = null;
    private Image menuBarImage = null;

    /**
     * Scaled copies of the button images; each starts as its original and is replaced only by a
     * wider scaling.
     */
    private Image leftButtonCache = null;
    private Image rightButtonCache = null;
    
    public final String getCancelText()
    {
        return "取消";
    }

    public final String getOkText()
    {
        return "确定";
    }

	public final ColorScheme getDefaultStyle()
	{
		return defaultStyle;
	}

	public final ColorScheme getHeaderStyle()
	{
		return headerStyle;
	}

	public final ColorScheme getSelectedStyle()
	{
		return selectedStyle;
	}

	public final ColorScheme getTitleStyle()
	{
		return titleStyle;
	}

	public final Image getBackgroundImage()
	{
		return backgroundImage;
	}

	public final ColorScheme getItemStyle()
	{
		return defaultStyle;
	}

	public final void setBackgroundImage(Image image)
	{
		backgroundImage = image;
	}

    public Theme()
    {
        Font defaultFont = Font.getDefaultFont();
        int face = defaultFont.getFace();
        int size = defaultFont.getSize();
        // use device default font as regular
        plainFont = Font.getFont(face, Font.STYLE_PLAIN, size); 
        // use BOLD of the device default font
        boldFont = Font.getFont(face, Font.STYLE_BOLD, size);
        // and for title
        titleFont = Font.getFont(face, Font.STYLE_BOLD, size);
        
        defaultStyle = new ColorScheme(0xa31400, 0xfeff83, 0xfeff83,
            0x16323a, 0xa31400, plainFont);
        // selected item
        selectedStyle = new ColorScheme(0xffffff, 0x16323a, 0xffffff,
            0x79a3a3, 0xfeff83, boldFont);
        // title bar
        titleStyle = new ColorScheme(selectedStyle);
        // The title scheme copies the selected colours, and only its font differs.
        titleStyle.font = titleFont;
        
        headerStyle = new ColorScheme(0xcf1c03, 0xf9dfc1,
                0xa31400, 0xf5ac4f);
        
        // Must run after the schemes exist, because it reads and replaces their fonts.
        adjustFontSizes();
        
        // Each image loads on its own, and a failure leaves that image null so its draw method
        // falls back to StyleBase.
        try {
            titleImage = Image.createImage("/images/title.png");
        } catch (Exception e){}
        try {
            backgroundImage = Image.createImage("/images/bg.png");
        } catch (Exception e){}
        try{
            menuBarImage = Image.createImage("/images/menubarbg.png");
        } catch (Exception e){}
        // Both button images share one try, so if the right image fails, the left one stays loaded
        // and the right one is null.
        try{
            leftButtonImage = Image.createImage("/images/btnleft.png");
            rightButtonImage = Image.createImage("/images/btnright.png");
        } catch (Exception e){}
    }

    private void adjustFontSizes() {
        // The canvas is used only to read the screen width, and a width of 0 is taken as 240.
        PaintCanvas testCanvas = new PaintCanvas()
        {
            public final void drawContent(Graphics g){}
        };
        int width = testCanvas.getScreenWidth();
        if (0 == width)
            width = 240;

        // use medium body font on wide displays
        if (width / bodyFont.charWidth('W') > 40) {
            bodyFont = scaleFont(bodyFont, Font.SIZE_MEDIUM);
        }
        if (width / valueFont.charWidth('W') > 40) {
            valueFont = scaleFont(valueFont, Font.SIZE_MEDIUM);
        }

        // resize label font too
        if (width / labelFont.charWidth('W') > 30) {
            // A small label font becomes medium, and any other size becomes large.
            int size = labelFont.getSize() == Font.SIZE_SMALL ? Font.SIZE_MEDIUM : Font.SIZE_LARGE;
            labelFont = scaleFont(labelFont, size);
        }

        // resize item font
        int charWidth = defaultStyle.font.charWidth('W');
        // If fewer than 19 'W's fit, item text uses the small system font, and if more than 32
        // fit, the medium one; in between it keeps the device default.
        if (width / charWidth < 19) {
            defaultStyle.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        } else if (width / charWidth > 32) {
            defaultStyle.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        }

        // resize title font
        if (width / titleStyle.font.charWidth('W') < 19) {
            // The title and selected fonts each go down one size when fewer than 19 'W's fit:
            // large becomes medium, and any other size becomes small.
            int size = titleStyle.font.getSize() == Font.SIZE_LARGE ? Font.SIZE_MEDIUM : Font.SIZE_SMALL;
            titleStyle.font = scaleFont(titleStyle.font, size);
        }

        if (width / selectedStyle.font.charWidth('W') < 19) {
            int size = selectedStyle.font.getSize() == Font.SIZE_LARGE ? Font.SIZE_MEDIUM : Font.SIZE_SMALL;
            selectedStyle.font = scaleFont(selectedStyle.font, size);
        }

        if (width >= 240)
            rowHeight = 8;

        if (width >= 300)
            rowHeight = 12;
    }

    private static Font scaleFont(Font font, int size)
    {
        return Font.getFont(font.getFace(), font.getStyle(), size);
    }

    public final int getRowHeight()
    {
        return rowHeight;
    }

    public final void drawTitleBar(Graphics g, int x, int y,
        int width, int height)
    {
        if (null == titleImage) {
            super.drawTitleBar(g, x, y, width, height);
        } else {
            if ((titleImage.getWidth() != width) ||
                (titleImage.getHeight() != height))
            {
                // The scaled image replaces the loaded one, so later draws at the same size skip
                // scaling, and getTitleHeight then gives the last drawn height.
                Image scaled = ImageScaler.scale(titleImage, width, height);
                titleImage = scaled;
                System.gc();
                System.gc();
            }
            g.drawImage(titleImage, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final int getTitleHeight()
    {
        if (null == titleImage) {
            return super.getTitleHeight();
        } else {
            return titleImage.getHeight();
        }
    }

    public final int getButtonHeight()
    {
        if (null == leftButtonImage) {
            return super.getButtonHeight();
        } else {
            return leftButtonImage.getHeight();
        }
    }

    public final void drawMenuBar(Graphics g, int x, int y,
        int width, int height)
    {
        // When the current displayable is a Navigator, it draws its own menu instead of the bar.
        if (AppContext.currentDisplayable() instanceof Navigator)
        {
            Navigator navigator = (Navigator)AppContext.currentDisplayable();
            navigator.drawMenu(g, x, y, height);
            return;
        }
        if (null == menuBarImage) {
            super.drawMenuBar(g, x, y, width, height);
        } else {
            if ((menuBarImage.getWidth() != width) ||
                (menuBarImage.getHeight() != height))
            {
                Image scaled = ImageScaler.scale(menuBarImage, width, height);
                menuBarImage = scaled;
                System.gc();
                System.gc();
            }
            g.drawImage(menuBarImage, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void drawSoftKeys(Graphics g,
    	String leftLabel, boolean leftFocused,
    	String rightLabel, boolean rightFocused,
    	int width, int height)
    {
    	ColorScheme scheme = selectedStyle;
        // The bar fills the whole area from (0, 0), and the labels are drawn on top of it.
        drawMenuBar(g, 0, 0, width, height);
        if (null == leftButtonCache)
            leftButtonCache = leftButtonImage;
        if (null == rightButtonCache)
            rightButtonCache = rightButtonImage;
        
        int normalColor = scheme.normalColor;
        int focusColor = scheme.focusColor;
        Font font = scheme.font;
        g.setFont(font);
        // horizontal text offset of a label drawn without a button
        int left = font.charWidth(' ') >> 1;
        // Centres the text vertically; e.g. a 20 px bar and a 14 px font give top 3.
        int top = ((height - font.getHeight()) >> 1);
        if (null != leftLabel)
        {
            if (null != leftButtonCache)
            {
                // The button is the label width plus 10 px, capped at half the screen width; e.g.
                // a 40 px label on a 176 px screen gives 50.
                int buttonWidth = font.stringWidth(leftLabel) + 10;
                buttonWidth = Math.min(buttonWidth, width >> 1);
                // Rescales from the original image, not from the cache, and only when the cache is
                // too narrow, so a shorter label reuses the wider image.
                if (leftButtonCache.getWidth() < buttonWidth)
                    leftButtonCache = ImageScaler.scale(leftButtonImage, buttonWidth, height);
                g.drawImage(leftButtonCache, 0, height, Graphics.BOTTOM | Graphics.LEFT);
                // The offset is half the extra cache width: a 70 px cache for a 50 px button puts
                // the text 10 px in.
                left = (leftButtonCache.getWidth() - buttonWidth) >> 1;
            }
            g.setColor(leftFocused ? focusColor : normalColor);
            g.drawString(leftLabel, left, top, Graphics.TOP | Graphics.LEFT);
        }
        if (null != rightLabel)
        {
            // Reset here because the left branch may have changed it.
            left = font.charWidth(' ') >> 1;
            if (null != rightButtonCache)
            {
                int buttonWidth = font.stringWidth(rightLabel) + 10;
                buttonWidth = Math.min(buttonWidth, width >> 1);
                if (rightButtonCache.getWidth() < buttonWidth)
                    rightButtonCache = ImageScaler.scale(rightButtonImage, buttonWidth, height);
                g.drawImage(rightButtonCache, width, height, Graphics.BOTTOM | Graphics.RIGHT);
                left = (rightButtonCache.getWidth() - buttonWidth) >> 1;
            }
            g.setColor(rightFocused ? focusColor : normalColor);
            // The right label is anchored at its right edge, left pixels in from the screen edge.
            g.drawString(rightLabel, width - left, top, Graphics.TOP | Graphics.RIGHT);
        }
    }
}
