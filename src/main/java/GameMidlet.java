import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The static app context: the MIDlet, the theme every screen draws with, and the current screen.
 * Stalingrad sets it up before any screen is made.
 */
public final class GameMidlet {
  public static MIDlet midlet = null;
  private static PanelBase theme = null;
  private static BaseScreen2 current = null;

  public static void setMidlet(final MIDlet value) {
    midlet = value;
  }

  public static void setTheme(final PanelBase value) {
    theme = value;
  }

  public static PanelBase getTheme() {
    return theme;
  }

  public static Display getDisplay() {
    return Display.getDisplay(midlet);
  }

  /**
   * Makes the screen current and shows the canvas it draws through.
   */
  public static void setScreen(final BaseScreen2 screen, final ScreenCanvas canvas) {
    current = screen;
    getDisplay().setCurrent(canvas);
    canvas.repaint();
  }

  public static BaseScreen2 getCurrent() {
    return current;
  }

  public static String getPhoneModel() {
    return System.getProperty("microedition.platform");
  }
}
