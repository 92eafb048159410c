/*
 * Holds the battlefield as three 26-by-26 grids of 8-pixel cells (terrain, walls, water), filled
 * from a per-level byte resource, and answers cell questions for moving sprites. loadLevel must
 * run before the layers hold level data. After that, hitsWall and hitsWater test a sprite's box
 * against the wall and water cells. getTileAt, setTileAt, setBaseArmor, showRuinedBase and
 * tryDestroyBase read or rewrite wall cells around the base at the bottom centre. mapTileCode is a
 * pure lookup from a wall code and a direction to a piece index, and drawGround paints 16-pixel
 * ground tiles over the same 208-pixel square.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 *
 * Class to hold the layout of the battlefield, i.e. makes the map of terrain.
 */
public final class GameMap implements msgPost {

  // Size of the tile in pixels
  public static int tileSize = 8;
  // Map size in 16-pixel ground tiles
  public static int mapWidth = 13;
  /**
   * In 16-pixel tiles, 13 by 13 covers the same 208 pixels as 26 cells of tileSize 8; drawGround
   * loops over these two values.
   */
  public static int mapHeight = 13;
  //Public SyncTileLayer layers.
  public SyncTileLayer terrainLayer;
  public SyncTileLayer wallLayer;
  /**
   * Computed once during class initialisation, after tileSize is already 8: x is 208 >> 1 = 104
   * and y is 208 - 8 = 200. Later changes to tileSize do not move it, and getSpawnPoint hands out
   * this same array, so a write to it is seen by every caller.
   */
  public static final int[] spawnPoint = {
    getWidthPixels() >> 1, getHeightPixels() - tileSize
  };
  public SyncTileLayer waterLayer;
  // Cleared once the base is destroyed
  private boolean baseStanding = true;
  /**
   * Loaded once by the static block below; if loading throws, the error is printed and the image
   * stays null.
   */
  private static Image groundImage = null;

  static {
    try {
      groundImage = Image.createImage("/images/ground.png");
    } catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * img is the tile sheet shared by all three layers, each 26 by 26 cells of tileSize pixels,
   * matching the 676 bytes loadLevel reads.
   */
  public GameMap(Image img) {

    // Create the layers.
    terrainLayer = new SyncTileLayer(26, 26, img, tileSize, tileSize);
    wallLayer = new SyncTileLayer(26, 26, img, tileSize, tileSize);
    waterLayer = new SyncTileLayer(26, 26, img, tileSize, tileSize);
  }

  /**
   * Reads one byte per cell, row by row, from the resource named after the current level; a zero
   * byte leaves that cell as it was. An exception stops the fill at that cell and is printed. The
   * same three layers are still returned, in terrain, wall, water order.
   */
  public final SyncTileLayer[] loadLevel() {
    /**
     * Build the gaming map.
     */
    DataInputStream dis = null;
    try {
      dis =
              new DataInputStream(this.getClass().getResourceAsStream(
              "/map_level" + GameScreen.getLevel()));

      // Build it from the data
      char tile;
      for (byte y = 0; y < 26; y++) {
        for (byte x = 0; x < 26; x++) {
          tile = (char) dis.readByte();
          if (tile != 0) {
            // High nibble selects the layer, low nibble the tile within it
            char code = (char) (tile & 0xF0);
            int index = tile & 0x0F;
            int tileCode = code - 16 + index + 1;

            switch (code) {
              case '0':
                terrainLayer.setCell(x, y, tileCode);
                break;
              case 'P': // Water
                waterLayer.setCell(x, y, tileCode);
                break;
              default:
                wallLayer.setCell(x, y, tileCode);
            }
          }
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      try {
        dis.close();
      } catch (Exception ex) {
      }
    }
    return new SyncTileLayer[]{terrainLayer, wallLayer, waterLayer};
  }

  /**
   * Returns 0 for any code outside 1 to 10, for codes 6 to 9, and for codes 1 to 9 when pierce is
   * set; code 10 maps to itself unless pierce is set. For codes 1 to 5 the direction picks the
   * index, e.g. UP with code 4 gives 8 and RIGHT with code 3 gives 9. A direction other than the
   * four listed leaves 0.
   */
  public static int mapTileCode(int direction, int tileCode, boolean pierce) {

    // Find the mapping of the wall pieces, i.e. in which direction from the
    // center the piece will use.
    int index = 0;
    if (tileCode >= 1 && tileCode < 10) {
      if (!pierce) {
        if ((tileCode >= 6) && (tileCode <= 9)) {
          index = 0;
        } else {
          switch (direction) {
            case GameCanvas.UP_PRESSED:
              switch (tileCode) {
                case 1:
                  index = 2;
                  break;
                case 2:
                case 3:
                  index = 0;
                  break;
                case 4:
                  index = 8;
                  break;
                case 5:
                  index = 6;
                  break;
              }
              break;
            case GameCanvas.RIGHT_PRESSED:
              switch (tileCode) {
                case 1:
                  index = 4;
                  break;
                case 2:
                  index = 8;
                  break;
                case 3:
                  index = 9;
                  break;
                case 4:
                case 5:
                  index = 0;
                  break;
              }
              break;
            case GameCanvas.LEFT_PRESSED:
              switch (tileCode) {
                case 1:
                  index = 5;
                  break;
                case 2:
                  index = 6;
                  break;
                case 3:
                  index = 7;
                  break;
                case 4:
                case 5:
                  index = 0;
                  break;
              }
              break;
            case GameCanvas.DOWN_PRESSED:
              switch (tileCode) {
                case 1:
                  index = 3;
                  break;
                case 2:
                case 3:
                  index = 0;
                  break;
                case 4:
                  index = 9;
                  break;
                case 5:
                  index = 7;
                  break;
              }
          }
        }

      }
    } else if (tileCode == 10) {
      if (pierce) {
        index = 0;
      } else {
        index = tileCode;
      }
    }
    return index;
  }

  /**
   * Only wall codes 17 to 21 count as the base, and only the first hit while baseStanding is set
   * returns true. The explosion goes one tile up and left of spawnPoint, at 96, 192, the top-left
   * of the base cells; the cells themselves are changed by showRuinedBase, not here.
   */
  public final boolean tryDestroyBase(int code) {
    if ((code >= 17) && (code <= 21) && baseStanding) {
      new EffectSprite(this, EffectSprite.EXPLOSION_STAFF, spawnPoint[0] - tileSize, spawnPoint[1] - tileSize);
      baseStanding = false;
      return true;
    }
    return false;
  }

  /**
   * Shifts each of the four base cells, columns 12 to 13 and rows 24 to 25, by 4 in the tile
   * sheet. It adds rather than sets, so a second call shifts them by 8.
   */
  public final void showRuinedBase() {
    wallLayer.setCell(12, 24, wallLayer.getCell(12, 24) + 4);
    wallLayer.setCell(13, 24, wallLayer.getCell(13, 24) + 4);
    wallLayer.setCell(12, 25, wallLayer.getCell(12, 25) + 4);
    wallLayer.setCell(13, 25, wallLayer.getCell(13, 25) + 4);
  }

  public static int[] getSpawnPoint() {
    // Return the position of spawn point

    return spawnPoint;
  }

  public static int getWidthPixels() {
    // Map width in pixels

    return 26 * tileSize;
  }

  public static int getHeightPixels() {
    // Map height in pixels
    return 26 * tileSize;
  }

  public final boolean hitsWall(MovingSprite gameSprite) {
    return hitsCells(gameSprite, wallLayer);
  }

  /**
   * What collidesWith(layer, false) means, read from the layer's cells: MicroEmulator shifts the
   * box of a turned sprite by a pixel, so tanks stuck beside walls.
   */
  private static boolean hitsCells(MovingSprite sprite, SyncTileLayer layer) {
    // The sprite box is clipped to the layer, then every cell it overlaps is checked. Right and
    // bottom edges are exclusive, so a sprite at x 8 with width 8 touches only column 1, while x
    // 10 with width 16 covers columns 1 to 3. A box wholly outside the layer fails a loop bound at
    // once and returns false.
    if (!sprite.isVisible() || !layer.isVisible()) {
      return false;
    }
    int left = Math.max(sprite.getX() - layer.getX(), 0);
    int top = Math.max(sprite.getY() - layer.getY(), 0);
    int right = Math.min(sprite.getX() - layer.getX() + sprite.getWidth(), layer.getWidth());
    int bottom = Math.min(sprite.getY() - layer.getY() + sprite.getHeight(), layer.getHeight());
    for (int row = top / layer.getCellHeight(); row * layer.getCellHeight() < bottom; row++) {
      for (int col = left / layer.getCellWidth(); col * layer.getCellWidth() < right; col++) {
        if (layer.getCell(col, row) != 0) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Rewrites the eight wall cells ringing the base, which are columns 11 and 14 for rows 23 to 25
   * plus row 23 at columns 12 and 13. It uses code 10 when up and 1 otherwise; 10 is the code
   * mapTileCode returns unchanged unless pierce is set.
   */
  public final void setBaseArmor(boolean up) {
    int code = 1;
    if (up) {
      code = 10;
    }
    wallLayer.setCell(11, 25, code);
    wallLayer.setCell(11, 24, code);
    wallLayer.setCell(11, 23, code);
    wallLayer.setCell(12, 23, code);
    wallLayer.setCell(13, 23, code);
    wallLayer.setCell(14, 23, code);
    wallLayer.setCell(14, 24, code);
    wallLayer.setCell(14, 25, code);
  }

  /**
   * Pixels become cells by integer division, so x from 0 to 7 reads column 0.
   */
  public final int getTileAt(int x, int y) {
    return wallLayer.getCell(x / tileSize, y / tileSize);
  }

  public final void setTileAt(int x, int y, int tile) {
    wallLayer.setCell(x / tileSize, y / tileSize, tile);
  }

  /**
   * Draws the ground image 13 by 13 times at 16-pixel steps from the origin of g.
   */
  public static void drawGround(Graphics g) {
    for (int x = 0; x < GameMap.mapWidth; x++) {
      for (int y = 0; y < GameMap.mapHeight; y++) {
        g.drawImage(groundImage, x * 16, y * 16, Graphics.TOP | Graphics.LEFT);
      }
    }
  }

  public final boolean hitsWater(MovingSprite sprite) {
    return hitsCells(sprite, waterLayer);
  }
}
