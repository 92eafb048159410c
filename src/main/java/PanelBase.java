/*
 * Draws themed panels, captions, soft-key labels and scroll bars, taking every colour and font
 * from ColorScheme objects that a subclass supplies through the abstract getters. The filled areas
 * come from drawGradient, which blends two colours line by line. The higher-level methods choose a
 * theme, a colour pair and a blend position before calling it. Subclasses also supply the OK and
 * cancel labels, an icon and a background image.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class PanelBase {
  // Base class for drawing themed panels, captions, labels and scroll bars

  public static Font largeBoldFont = Font.getFont(Font.FACE_SYSTEM,
          Font.STYLE_BOLD, Font.SIZE_MEDIUM);

  public static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
          Font.SIZE_SMALL);

  public static Font smallBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
          Font.SIZE_SMALL);

  /**
   * Each of the cnt lines (rows when vertical, columns otherwise) mixes every channel as start * d
   * + end * (1 - d), where d = |position - t / cnt|. So the line at fraction position is pure
   * endColor, and lines further away lean toward startColor. Example: drawPanel with height 100
   * and position 0.1 gives pure shadow on row 10, 10% foreground on row 0 and 89% on row 99. A
   * zero count draws nothing.
   */
  public static void drawGradient(Graphics g, int x, int y, int width, int height,
          boolean isVertical, int startColor, int endColor, double position) {
    // Draw rectangle with gradient from one color to another

    // Parse start and end color values in RGB
    int startR = (startColor & 0xFF0000) >> 16;
    int startG = (startColor & 0x00FF00) >> 8;
    int startB = (startColor & 0x0000FF);
    int endR = (endColor & 0xFF0000) >> 16;
    int endG = (endColor & 0x00FF00) >> 8;
    int endB = (endColor & 0x0000FF);

    int cnt;
    int R, G, B;
    double positionTmp;
    double revPositionTmp;

    if (isVertical) {
      cnt = height;
    } else {
      cnt = width;
    }

    for (int t = 0; t < cnt; t++) {
      positionTmp = Math.abs(position - (double) t / cnt);
      revPositionTmp = 1 - positionTmp;

      R = (int) ((double) startR * positionTmp + (double) endR * revPositionTmp);
      G = (int) ((double) startG * positionTmp + (double) endG * revPositionTmp);
      B = (int) ((double) startB * positionTmp + (double) endB * revPositionTmp);

      g.setColor(R, G, B);

      if (isVertical) {
        // Draw line
        g.drawLine(x, y + t, x + width, y + t);
      } else {
        // Draw line
        g.drawLine(x + t, y, x + t, y + height);
      }
    }
  }

  public abstract ColorScheme getNormalTheme();

  /**
   * Two pixels of padding on top of the normal theme's font height.
   */
  public int getNormalItemHeight() {
    return getNormalTheme().font.getHeight() + 2;
  }

  public abstract ColorScheme getActiveTheme();

  public int getActiveItemHeight() {
    // Height of active item (in pixels)
    return getActiveTheme().font.getHeight() + 2;
  }

  public int getScrollBarWidth() {
    return 6;
  }

  /**
   * Paints only the current clip rectangle, using the background theme's foregroundColor, so the
   * caller's clip limits what is covered.
   */
  public final void fillBackground(Graphics g) {
    // Fill the background

    int bgColor = getBackgroundTheme().foregroundColor;
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipWidth = g.getClipWidth();
    int clipHeight = g.getClipHeight();

    g.setColor(bgColor);
    g.fillRect(clipX, clipY, clipWidth, clipHeight);
  }

  /**
   * Paints a titleWidth-wide panel at the origin with a border line along its top. Each non-null
   * key is then drawn bottom-anchored at titleHeight: the left key half a space in from the left
   * edge, the right key half a space in from the right edge. Highlighted keys use highlightColor;
   * the others use the theme's backgroundColor as the text colour.
   */
  public void drawLabels(Graphics g, String leftKey, boolean leftHilite,
          String rightKey, boolean rightHilite, int titleWidth, int titleHeight) {

    ColorScheme theme = getNormalTheme();
    // Draw background
    drawPanel(g, 0, 0, titleWidth, titleHeight);
    g.setColor(theme.borderColor);
    g.drawLine(0, 0, titleWidth, 0); // Draw line

    // Draw labels
    int normalColor = theme.backgroundColor;
    int hiliteColor = theme.highlightColor;
    Font labelsFont = theme.font;

    g.setFont(labelsFont);
    int yPos = titleHeight;
    int hSpace = labelsFont.charWidth(' ') / 2; // Horizontal space for labels from
                                                // the edge

    if (null != leftKey) {
      if (leftHilite) {
        g.setColor(hiliteColor);
      } else {
        g.setColor(normalColor);
      }
      g.drawString(leftKey, hSpace, yPos, Graphics.BOTTOM | Graphics.LEFT);
    }

    if (null != rightKey) {
      if (rightHilite) {
        g.setColor(hiliteColor);
      } else {
        g.setColor(normalColor);
      }
      g.drawString(rightKey, titleWidth - hSpace, yPos, Graphics.BOTTOM | Graphics.RIGHT);
    }
  }

  public abstract ColorScheme getBackgroundTheme();

  public abstract void setBackgroundImage(Image image);

  public abstract String getCancelLabel();

  public abstract String getOkLabel();

  public abstract ColorScheme getSelectedTheme();

  public abstract ColorScheme getOverlayTheme();

  public abstract Image getIcon();

  /**
   * Blends foregroundColor into shadowColor with position 0.1, so the pure shadow line sits a
   * tenth of the way down.
   */
  public void drawPanel(Graphics g, int x, int y, int width, int height) {
    // Draw the client panel

    int clientBgColorA = getNormalTheme().foregroundColor;
    int clientBgColorB = getNormalTheme().shadowColor;

    // Draw the background
    drawGradient(g, x, y, width, height, true, clientBgColorA, clientBgColorB, 0.1);
  }

  /**
   * Horizontal blend between the selected theme's colours, with pure shadow at 80% of the width.
   */
  public final void drawScrollTrack(Graphics g, int x, int y, int width, int height) {

    // Draw scroll bar
    int colorA = getSelectedTheme().foregroundColor;
    int colorB = getSelectedTheme().shadowColor;

    drawGradient(g, x, y, width, height, false, colorA, colorB, 0.80);
  }

  /**
   * With hilite set, the subtitle is drawn right-aligned at y 1, and w shrinks by its width plus
   * one space, so the title is centred at w >> 1 in the space left over. The title's y is
   * (titleHeight - fontHeight) / 2 - 1 because minus binds tighter than the shift; for height 20
   * and font height 14 that is 2.
   */
  public final void drawCaption(Graphics g, String title, int titleWidth, int titleHeight,
          String subTitle, boolean hilite) {
    // Draw the title panel

    // Draw background
    ColorScheme theme = getActiveTheme();
    drawSoftBackground(g, 0, 0, titleWidth, titleHeight);

    // Draw the subtitle
    int w = titleWidth;
    Font subTitleFont;
    if (hilite) {
      ColorScheme subTitleTheme = getNormalTheme();
      subTitleFont = subTitleTheme.font;
      w -= subTitleFont.stringWidth(" " + subTitle);
      g.setFont(subTitleFont);
      g.setColor(subTitleTheme.backgroundColor);
      g.drawString(subTitle, titleWidth, 1, Graphics.TOP | Graphics.RIGHT);
    }

    // Draw the title
    Font titleFont = theme.font;
    g.setFont(titleFont);
    g.setColor(theme.backgroundColor);

    g.drawString(title, w >> 1, (titleHeight - titleFont.getHeight() >> 1) - 1,
            Graphics.TOP | Graphics.HCENTER);
  }

  /**
   * Vertical blend between the active theme's colours, with pure shadow at 60% of the height,
   * painted from the origin.
   */
  public void drawSoftBackground(Graphics g, int labelX, int labelY, int width, int height) {
    // Draw background

    int colorA = getActiveTheme().foregroundColor;
    int colorB = getActiveTheme().shadowColor;

    drawGradient(g, 0, 0, width, height, true, colorA, colorB, 0.6);
  }

  public final void fillRoundedBox(Graphics g, int x, int y, int width, int height) {
    // Fill rounded box
    g.setColor(getSelectedTheme().backgroundColor);
    // Corner arcs are half the box width wide and 5 pixels tall.
    g.fillRoundRect(x, y, width, height, width >> 1, 5);
  }

  /**
   * The thumb height is itemsListH squared over tableHeight, but at least twice the bar width. Its
   * top moves over maxHeight, roughly the track minus the thumb, in proportion to tablePos over
   * barHeight, the content height that is not visible; the two minHeight terms cancel. Example:
   * list 100, table 400, bar width 6 gives thumb 25, minHeight 12, maxHeight 76 and barHeight 300,
   * so tablePos 150 puts the thumb top 38 pixels below itemsListY.
   */
  public final void drawScrollbar(Graphics g, int itemsListX, int itemsListY,
          int itemsListW, int itemsListH, int tablePos, int tableHeight) {
    // Find the height of scroll bar
    int scrollBarW = getScrollBarWidth();
    int xPos = itemsListX + itemsListW - scrollBarW;
    drawScrollTrack(g, xPos, itemsListY, scrollBarW, itemsListH);

    int barHeight = tableHeight - itemsListH;
    int scrollBarHeight = (int) MathUtil.round((double) itemsListH * ((double) itemsListH / (double) tableHeight));
    int hiliteHeight = Math.max(scrollBarHeight, 2 * scrollBarW);

    int minHeight = hiliteHeight / 2;
    int maxHeight = itemsListH - 2 * minHeight;
    // Find the top left position of scroll bar
    int yPos = itemsListY + minHeight + (int) MathUtil.round((double) tablePos / barHeight * maxHeight)
            - minHeight;

    // Draw scroll bar
    fillRoundedBox(g, xPos, yPos, scrollBarW, hiliteHeight);
  }
}
