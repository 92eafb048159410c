import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The main menu, one for the whole MIDlet. A new game starts from level 1, continuing plays the
 * saved GameConfig (a lost one anew at its level), and the other rows open screens that return here.
 */
public final class GameCanvas2 extends Menu {

  private static GameCanvas2 instance = null;

  public static GameCanvas2 getInstance() {
    if (null == instance) {
      instance = new GameCanvas2();
    }
    return instance;
  }

  private GameCanvas2() {
    addItem(new ImageMenuItem(new Command2() {
      public final String getLabel() {return "Новая игра";}
      public final void run() {
        GameConfig.getInstance().reset();
        play();
      }
    }));
    addItem(new ImageMenuItem(new Command2() {
      public final String getLabel() {return "Продолжить";}
      public final void run() {
        // A lost game saved no lives: its level is replayed as a new game starts one.
        final GameConfig config = GameConfig.getInstance();
        if (config.lives <= 0) {
          final int level = config.level;
          config.reset();
          config.setLevel(level);
        }
        play();
      }
    }));
    addItem(new ImageMenuItem(new ScoreScreen()));
    addItem(new ImageMenuItem(new NetworkGameScreen()));
    addItem(new ImageMenuItem(new RecommendScreen()));
    addItem(new ImageMenuItem(new AboutScreen()));
    addItem(new ImageMenuItem(new MainMenu()));
  }

  private static void play() {
    final GameScreen game = new GameScreen();
    GameMidlet.getDisplay().setCurrent(game);
    game.start();
  }

  /**
   * The soft-key bar shows the bottom strip of the menu background.
   */
  public final void drawOverlay(final Graphics g, final int x, final int y, final int height) {
    final Image background = getBackground();
    if (null != background) {
      g.drawImage(background, x, y + height, Graphics.BOTTOM | Graphics.LEFT);
    }
  }
}
