/*
 * Abstract base for screens drawn on a ScreenCanvas that each screen creates for itself in its
 * constructor. Title and soft-key label changes are stored on the screen, copied into the canvas
 * and followed by a repaint. Layout helpers subtract the theme's title and soft-key bar heights
 * only when those bars are actually shown, so getContentHeight and repaintRegion match what is
 * drawn. Subclasses implement paint and override the key and pointer hooks, while the static
 * helpers hand soft-key drawing to the current theme from GameMidlet.
 */
import javax.microedition.lcdui.Graphics;

public abstract class BaseScreen2 {
  final ScreenCanvas canvas;
  public boolean disabled = false;
  public String title;
  public String leftLabel;
  public String rightLabel;
  
  public BaseScreen2() {
    // The canvas receives this reference while the subclass constructor has not yet run, so
    // subclass fields are still unset at that moment.
    this.canvas = new ScreenCanvas(this);
  }

  public void show() {
    // GameMidlet receives both the screen and its canvas; isCurrent later compares against the
    // screen, not the canvas.
    GameMidlet.setScreen(this, this.canvas);
  }

  public final boolean isCurrent() {
    if(GameMidlet.getCurrent() == this) {
      return true;
    } else {
      return false;
    }
  }

  public void onEnter() {}

  public void setTitle(final String title) {
    this.title = title;
    this.canvas.setTitle(title);
    this.canvas.repaint();
  }

  public final boolean isTitleShown() {
    // A disabled screen or the global ScreenCanvas switch hides the title even when one is set.
    if(this.disabled || !ScreenCanvas.isTitleEnabled()) return false;
    if(this.title == null) return false;
    return true;
  }

  public String toString() {
    if(this.title == null) return this.getClass().getName();
    return this.title;
  }

  public void setSoftKeys(final String leftLabel, final String rightLabel) {
    this.leftLabel = leftLabel; 
    this.rightLabel = rightLabel;
    this.canvas.setSoftKeys(leftLabel, rightLabel);
    this.canvas.repaint();    
  }

  public final boolean hasSoftKeys() {
    if(this.disabled) return false;
    // One non-null label is enough for the soft-key bar to count as present.
    if(this.leftLabel == null && this.rightLabel == null) return false;
    if(!ScreenCanvas.isSoftKeysEnabled()) return false;
    return true;
  }
  
  /**
   * Full canvas width, because neither bar takes horizontal space; unlike getContentHeight this
   * can be overridden.
   */
  public int getContentWidth() {
    return this.canvas.getWidth();
  }

  public final int getContentHeight() {
    final PanelBase theme = GameMidlet.getTheme();
    int height = this.getHeight();
    // Example: canvas height 320, title shown with active item height 30 and soft keys with normal
    // item height 28 give 262.
    if(this.isTitleShown()) height -= theme.getActiveItemHeight();
    if(this.hasSoftKeys()) height -= theme.getNormalItemHeight();
    return height;
  }

  public final int getWidth() {
    return this.canvas.getWidth();
  }

  public final int getHeight() {
    return this.canvas.getHeight();
  }

  public void onLeftKey() {}
  public void onRightKey() {}

  public void dispatchKey(final int keyCode) {
    // Only these two codes are routed; every other code is ignored here.
    if(keyCode == -21) {
      this.onLeftKey();
      return;
    }
    
    if(keyCode == -22) {
      this.onRightKey();
    }
    
  }
  
  public void onKeyPressed(final int keyCode) {}
  public void onKeyReleased(final int keyCode) {}

  public void onPointerPressed(final int px, final int py) {}
  public void onPointerDragged(final int px, final int py) {}
  public void onPointerReleased(final int px, final int py) {}

  public final void enterFullScreen() {
    this.canvas.setFullScreenMode(true);
    this.canvas.repaint();
  }

  public final void repaintRegion(int x, int y, final int width, final int height) {
    // Callers pass content-relative coordinates, so y is shifted below the title bar: y=10 with a
    // 30-pixel title repaints from 40, and x is unchanged.
    if(this.isTitleShown()) {
      final PanelBase theme = GameMidlet.getTheme();
      y += theme.getActiveItemHeight();
    }

    this.canvas.repaint(x, y, width, height);
  }

  public void paintFrame(final Graphics g) {
    final PanelBase theme = GameMidlet.getTheme();
    theme.fillBackground(g);
  }

  public abstract void paint(Graphics g);

  /**
   * Argument order differs from drawCaption: the right label comes after width and height.
   */
  public static void drawSoftKeys(final Graphics g, final String leftLabel, final String rightLabel, final int width, final int height, final boolean repaintItem) {
    final PanelBase theme = GameMidlet.getTheme();
    theme.drawCaption(g, leftLabel, width, height, rightLabel, repaintItem);    
  }

  public static void drawSoftKeysState(final Graphics g, final String leftLabel, final boolean leftPressed, final String rightLabel, final boolean rightPressed, final int width, final int height, final boolean drawFullBackground) {
    final PanelBase theme = GameMidlet.getTheme();    
    if(drawFullBackground) {
      theme.drawLabels(g, null, false, leftLabel, leftPressed, width, height);
    } else {
      theme.drawLabels(g, leftLabel, leftPressed, rightLabel, rightPressed, width, height);
    }    
  }

  public static boolean isOutsideClip(final Graphics g, final int px, final int py, final int width, final int height) {
    final int clipX = g.getClipX();
    final int clipY = g.getClipY();
    final int clipWidth = g.getClipWidth();
    final int clipHeight = g.getClipHeight();

    final int clipX2 = clipX + clipWidth;
    final int clipY2 = clipY + clipHeight;
    final int px2 = px + width;
    final int py2 = py + height;

    if((px2 < px || px2 > clipX) && (py2 < py || py2 > clipY) && (clipX2 < clipX || clipX2 > px) && (clipY2 < clipY || clipY2 > py)) return true;
    return false;
  }

}
