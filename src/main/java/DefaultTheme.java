/*
 * Concrete PanelBase theme that builds four ColorSchemes from the device default font, scales
 * fonts and scroll-bar width to the content width, and loads optional skin images from resources.
 * An image that fails to load stays null, and the matching drawing or height method then falls
 * back to the PanelBase behaviour. Title and menu-bar images are rescaled in place whenever a
 * different size is requested. Soft-key button images are scaled into separate cache fields, so
 * the originals remain the source for every later rescale.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DefaultTheme extends PanelBase {
  /**
   * All three fonts share the default face and size; the bold and highlight fonts are built
   * identically.
   */
  private final Font plainFont;
  private final Font boldFont;
  private final Font highlightFont;
  
  /**
   * Public and mutable, so other code can swap schemes after construction.
   */
  public ColorScheme itemStyle = null;
  public ColorScheme infoStyle = null;
  public ColorScheme softKeyStyle = null;
  public ColorScheme focusedStyle = null;
  
  public Image background = null;
  
  /**
   * Default for narrow screens; scaleFonts raises it to 8 or 12.
   */
  private int scrollBarWidth = 6;
  private Image titleImage = null;
  private Image leftButtonImage = null;
  private Image rightButtonImage = null;
  private Image menuBarImage = null;
  
  /**
   * Start null and are seeded from the original button images on the first drawLabels call.
   */
  private Image leftButtonCache = null;
  private Image rightButtonCache = null;
  
  public DefaultTheme() {
    Font defaultFont = Font.getDefaultFont();
    final int face = defaultFont.getFace();
    final int fontSize = defaultFont.getSize();
    this.plainFont = Font.getFont(face, Font.STYLE_PLAIN, fontSize);
    this.boldFont = Font.getFont(face, Font.STYLE_BOLD, fontSize);
    this.highlightFont = Font.getFont(face, Font.STYLE_BOLD, fontSize);
        
    this.itemStyle = new ColorScheme(
            0xA31400,
            0xFEFF83,
            0xFEFF83,
            0x16323A,
            0xA31400,
            this.plainFont);

    this.softKeyStyle = new ColorScheme(
            0xFFFFFF,
            0x16323A,
            0xFFFFFF,
            0x79A3A3,
            0xFEFF83,
            this.boldFont);    

    // Built from softKeyStyle and then given its own font, so later font changes to one scheme do
    // not touch the other.
    this.focusedStyle = new ColorScheme(this.softKeyStyle);
    this.focusedStyle.font = this.highlightFont;

    this.infoStyle = new ColorScheme(0xCF1C03, 0xF9DFC1, 0xA31400, 0xF5AC4F);
    
    // Must run after all schemes exist, because it reads and replaces their fonts.
    this.scaleFonts();

    // Each load has its own try, so one missing image does not stop the rest; a failure leaves the
    // field null and triggers the fallback.
    try {
      this.titleImage = Image.createImage("/images/title.png");
    } catch (final Exception ex) {}

    try {
      this.background = Image.createImage("/images/bg.png");
    } catch (final Exception ex) {}

    try {
      this.menuBarImage = Image.createImage("/images/menubarbg.png");
    } catch (final Exception ex) {}

    // Both buttons share one try: if the left image fails the right is never loaded, and
    // getNormalItemHeight only checks the left one.
    try {
      this.leftButtonImage = Image.createImage("/images/btnleft.png");
      this.rightButtonImage = Image.createImage("/images/btnright.png");
    } catch (final Exception ex) {}    

  }

  /**
   * Roles do not follow the field names: background and overlay both return itemStyle, selected
   * returns infoStyle, normal returns softKeyStyle.
   */
  public final ColorScheme getBackgroundTheme() {
    return this.itemStyle;
  }

  public final ColorScheme getSelectedTheme() {
    return this.infoStyle;
  }

  public final ColorScheme getNormalTheme() {
    return this.softKeyStyle;
  }

  public final ColorScheme getActiveTheme() {
    return this.focusedStyle;
  }

  public final Image getIcon() {
    return this.background;
  }

  public final ColorScheme getOverlayTheme() {
    return this.itemStyle;
  }

  public final String getCancelLabel() {
    return "Отмена";
  }

  public final String getOkLabel() {
    return "ОК";
  }

  /**
   * Replaces the image that getIcon returns.
   */
  public final void setBackgroundImage(final Image bkg) {
    this.background = bkg;
  }

  private void scaleFonts() {
    // scale the fonts as needed
    final BaseScreen2 dummy = new BaseScreen2() {
      public final void paint(final Graphics g) {}
    };
    int contentWidth = dummy.getContentWidth();
    // A zero width, as before the canvas is laid out, is treated as 240.
    if(0 == contentWidth) contentWidth = 240;

    // Counts how many 'W' glyphs fit across: width 320 with charWidth 7 gives 45, more than 40, so
    // the small font grows to medium.
    if((contentWidth / smallFont.charWidth('W')) > 40) {
      smallFont = resizeFont(smallFont, Font.SIZE_MEDIUM);
    }

    if((contentWidth / smallBoldFont.charWidth('W')) > 40) {
      smallBoldFont = resizeFont(smallBoldFont, Font.SIZE_MEDIUM);
    }

    if((contentWidth / largeBoldFont.charWidth('W')) > 30) {
      // One step up: small becomes medium, and anything else becomes large.
      final int size = largeBoldFont.getSize() == Font.SIZE_SMALL ? Font.SIZE_MEDIUM : Font.SIZE_LARGE;
      largeBoldFont = resizeFont(largeBoldFont, size);
    }

    // scale item font as needed
    final int itemWidth = this.itemStyle.font.charWidth('W');
    // Below 19 glyphs, for example 240/14 = 17, the item font becomes system small; above 32 it
    // becomes system medium. Either way the face switches to FACE_SYSTEM.
    if((contentWidth / itemWidth) < 19) {
      this.itemStyle.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    } else if((contentWidth / itemWidth) > 32) {
      this.itemStyle.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    }

    // scale the focused and soft key fonts as needed
    if((contentWidth / this.focusedStyle.font.charWidth('W')) < 19) {
      // One step down: large becomes medium, and anything else becomes small.
      final int smallerSize = this.focusedStyle.font.getSize() == Font.SIZE_LARGE ? Font.SIZE_MEDIUM : Font.SIZE_SMALL;
      this.focusedStyle.font = resizeFont(this.focusedStyle.font, smallerSize);
    }

    if((contentWidth / this.softKeyStyle.font.charWidth('W')) < 19) {
      final int smallerSize = this.softKeyStyle.font.getSize() == Font.SIZE_LARGE ? Font.SIZE_MEDIUM : Font.SIZE_SMALL;
      this.softKeyStyle.font = resizeFont(this.softKeyStyle.font, smallerSize);
    }

    // Widths under 240 keep 6, 240 to 299 give 8, and 300 or more give 12 because the second check
    // overrides the first.
    if(contentWidth >= 240) this.scrollBarWidth = 8;
    if(contentWidth >= 300) this.scrollBarWidth = 12;    
  }
  
  private static Font resizeFont(final Font source, final int size) {
    // Keeps the face and style and changes only the size.
    return Font.getFont(source.getFace(), source.getStyle(), size);
  }
  
  public final int getScrollBarWidth() {
    return this.scrollBarWidth;
  }

  public final void drawSoftBackground(final Graphics g, final int px, final int py, final int width, final int height) {
    if(null == this.titleImage) {
      super.drawSoftBackground(g, px, py, width, height);
      return;
    }
    
    // The scaled copy replaces titleImage itself, so a later size change scales from the
    // already-scaled image and not from the loaded file.
    if(this.titleImage.getWidth() != width || this.titleImage.getHeight() != height) {
      this.titleImage = ImageScaler.scale(this.titleImage, width, height);
      System.gc();
      System.gc();
    }
    
    g.drawImage(this.titleImage, px, py, Graphics.TOP | Graphics.LEFT);
  }

  public final int getActiveItemHeight() {
    // Follows the most recent rescale, because drawSoftBackground replaces titleImage.
    if(null == this.titleImage) return super.getActiveItemHeight();
    return this.titleImage.getHeight();
  }
  
  public final int getNormalItemHeight() {
    if(null == this.leftButtonImage) return super.getNormalItemHeight();
    return this.leftButtonImage.getHeight();
  }     
  
  public final void drawPanel(final Graphics g, final int px, final int py, final int width, final int height) {
    // While the game canvas is current, drawing is handed to its overlay, width is not passed and
    // the menu image is never used.
    if(GameMidlet.getCurrent() instanceof GameCanvas2) {
      final GameCanvas2 gameCanvas = (GameCanvas2) GameMidlet.getCurrent();
      gameCanvas.drawOverlay(g, px, py, height);
      return;
    }

    if(null == this.menuBarImage) {
      super.drawPanel(g, px, py, width, height);
      return;
    }
    
    if(this.menuBarImage.getWidth() != width || this.menuBarImage.getHeight() != height) {
      this.menuBarImage = ImageScaler.scale(this.menuBarImage, width, height);
      System.gc();
      System.gc();
    }
    
    g.drawImage(this.menuBarImage, px, py, Graphics.TOP | Graphics.LEFT);
    
  }

  public final void drawLabels(final Graphics g, final String leftLabel, final boolean leftFocus, final String rightLabel, final boolean rightFocus, final int width, final int height) {
    final ColorScheme theme = this.softKeyStyle;
    this.drawPanel(g, 0, 0, width, height);

    // The caches start as the unscaled originals.
    if(null == this.leftButtonCache) this.leftButtonCache = this.leftButtonImage;
    if(null == this.rightButtonCache) this.rightButtonCache = this.rightButtonImage;
    
    final int textColor = theme.backgroundColor;
    final int focusColor = theme.highlightColor;
    final Font font = theme.font;

    g.setFont(font);

    // Half a space width is the text inset used when there is no button image.
    int leftOffset = font.charWidth(' ') >> 1;
    // Centres text vertically: bar height 30 with a font height 14 gives y 8.
    final int baseY = (height - font.getHeight()) >> 1;

    if(null != leftLabel) {
      if(null != this.leftButtonCache) {
        // Text width plus 10, capped at half the bar: a 50-pixel label on a 240 bar gives 60.
        int leftWidth = font.stringWidth(leftLabel) + 10;
        leftWidth = Math.min(leftWidth, width >> 1);
        
        // The cache only grows, rescaled from the original when it is too narrow, so a shorter
        // label later keeps the wider button.
        if(this.leftButtonCache.getWidth() < leftWidth) {
          this.leftButtonCache = ImageScaler.scale(this.leftButtonImage, leftWidth, height);
        }
        
        g.drawImage(this.leftButtonCache, 0, height, Graphics.BOTTOM | Graphics.LEFT);
        // Offset is half the spare cache width: cache 80 with leftWidth 60 gives 10.
        leftOffset = (this.leftButtonCache.getWidth() - leftWidth) >> 1;
      }

      g.setColor(leftFocus ? focusColor : textColor);
      g.drawString(leftLabel, leftOffset, baseY, Graphics.TOP | Graphics.LEFT);
    }    

    if(null != rightLabel) {
      // Resets the inset so the right label does not inherit the left button's offset.
      leftOffset = font.charWidth(' ') >> 1;
      if(null != this.rightButtonCache) {
        int rightWidth = font.stringWidth(rightLabel) + 10;
        rightWidth = Math.min(rightWidth, width >> 1);
        
        if(this.rightButtonCache.getWidth() < rightWidth) {
          this.rightButtonCache = ImageScaler.scale(this.rightButtonImage, rightWidth, height);
        }
        
        // Anchored to the bottom-right corner; the label is drawn right-aligned at width minus the
        // offset.
        g.drawImage(this.rightButtonCache, width, height, Graphics.BOTTOM | Graphics.RIGHT);        
        leftOffset = (this.rightButtonCache.getWidth() - rightWidth) >> 1;
      }
      
      g.setColor(rightFocus ? focusColor : textColor);
      g.drawString(rightLabel, width - leftOffset, baseY, Graphics.TOP | Graphics.RIGHT);
    }
    
  }

}
