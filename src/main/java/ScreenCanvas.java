/*
 * Paints the screen in up to three bands and restores the origin and clip after each one. The
 * first band is the screen's frame with the title bar on top. The second is the screen's own
 * content, moved below the title and clipped to its content height. The third, drawn only when the
 * screen has soft keys, is a bottom bar showing the labels given to setSoftKeys. Pointer y is
 * reduced by the same title height, so the screen gets content coordinates, and key codes are
 * passed through Device.mapKey first.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas of one BaseScreen2: its frame, the title bar, the content below the title
 * and the soft-key bar at the bottom. Keys and pointer events go to the screen, pointer positions
 * in content coordinates.
 */
public final class ScreenCanvas extends Canvas {
  private final BaseScreen2 screen;
  /**
   * Both labels stay null until setSoftKeys is called, and they are passed to drawSoftKeysState as
   * they are.
   */
  private String leftLabel = null;
  private String rightLabel = null;

  public ScreenCanvas(final BaseScreen2 screen) {
    this.screen = screen;
    // In full-screen mode getWidth and getHeight cover the whole display, which the band positions
    // depend on.
    setFullScreenMode(true);
  }

  public static boolean isTitleEnabled() {
    return true;
  }

  public static boolean isSoftKeysEnabled() {
    return true;
  }

  public void setSoftKeys(final String leftLabel, final String rightLabel) {
    this.leftLabel = leftLabel;
    this.rightLabel = rightLabel;
  }

  /**
   * This is zero when the screen hides its title, so content and pointer coordinates then start at
   * the top of the canvas.
   */
  private int getTitleHeight() {
    return screen.isTitleShown() ? GameMidlet.getTheme().getActiveItemHeight() : 0;
  }

  protected void paint(final Graphics g) {
    final int width = getWidth();
    final int height = getHeight();
    final int titleHeight = getTitleHeight();
    // The incoming clip is saved here because clipRect can only narrow it, and setClip puts it
    // back before the next band.
    final int cx = g.getClipX();
    final int cy = g.getClipY();
    final int cw = g.getClipWidth();
    final int ch = g.getClipHeight();

    screen.paintFrame(g);
    if (titleHeight > 0) {
      BaseScreen2.drawSoftKeys(g, screen.title, null, width, titleHeight, false);
    }

    // Example: with a 20 px title, content point (0,0) is drawn at canvas y 20, and translating by
    // -20 afterwards undoes the shift.
    g.translate(0, titleHeight);
    g.clipRect(0, 0, width, screen.getContentHeight());
    screen.paint(g);
    g.translate(0, -titleHeight);
    g.setClip(cx, cy, cw, ch);

    if (screen.hasSoftKeys()) {
      final int keysHeight = GameMidlet.getTheme().getNormalItemHeight();
      // This moves the origin to height - keysHeight, the top of the bar, and the later translate
      // by keysHeight - height undoes it.
      g.translate(0, height - keysHeight);
      g.clipRect(0, 0, width, keysHeight);
      BaseScreen2.drawSoftKeysState(g, leftLabel, false, rightLabel, false, width, keysHeight, false);
      g.translate(0, keysHeight - height);
      g.setClip(cx, cy, cw, ch);
    }
  }

  public void keyPressed(final int keyCode) {
    screen.dispatchKey(Device.mapKey(keyCode));
  }

  public void keyReleased(final int keyCode) {
    screen.onKeyReleased(Device.mapKey(keyCode));
  }

  public void pointerPressed(final int x, final int y) {
    // Example: with a 20 px title, a press at canvas y 30 reaches the screen as y 10, and presses
    // on the title itself arrive with a negative y.
    screen.onPointerPressed(x, y - getTitleHeight());
  }

  public void pointerDragged(final int x, final int y) {
    screen.onPointerDragged(x, y - getTitleHeight());
  }

  public void pointerReleased(final int x, final int y) {
    screen.onPointerReleased(x, y - getTitleHeight());
  }
}
