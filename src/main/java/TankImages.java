import javax.microedition.lcdui.Image;

/**
 *
 * Utility class to load and return an images of the actors.
 */
public final class TankImages {

  private static Image tankImage = null;
  private static Image[] enemyTankImages = null;
  private static Image[] lifeIcons = null;

  public static final Image getTankImage() {
    // Load actor image from the data-file
    if (null == tankImage) {
      try {
        tankImage = Image.createImage("/images/tank.png");
      } catch (Exception ex) {
        ;
      }
    }
    return tankImage;
  }

  public static Image[] getEnemyTankImages() {
    // Load enemy-actors images from the data-file
    if (null == enemyTankImages) {
      try {
        enemyTankImages = new Image[4];
        // Load images
        Image etImages = Image.createImage("/images/enemy_tanks.png");
        // Cut one image per enemy tank type from the strip
        for (int t = 0; t < 4; t++) {
          enemyTankImages[t] = Image.createImage(etImages, 0, t * Actor.size,
                  Actor.size, Actor.size,
                  0);
        }
      } catch (Exception ex) {
        ;
      }
    }
    return enemyTankImages;
  }

  public static Image[] getLifeIcons() {
    // The player's four tank types, cut from the tank image the way the enemy icons are
    if (null == lifeIcons) {
      lifeIcons = new Image[4];
      for (int t = 0; t < 4; t++) {
        lifeIcons[t] = Image.createImage(getTankImage(), 0, t * Actor.size,
                Actor.size, Actor.size, 0);
      }
    }
    return lifeIcons;
  }
}
