import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Rules the game rests on, run inside the emulator. */
public class RulesTest {
  private static Emulator emu;

  @BeforeClass
  public static void boot() throws Exception {
    emu = new Emulator();
    emu.waitScreen("LevelSelectScreen");
  }

  @AfterClass
  public static void stop() throws Exception {
    emu.stop();
  }

  private int tile(int side, int code, boolean pierce) throws Exception {
    return (Integer) emu.call("GameMap", "mapTileCode", side, code, pierce);
  }

  @Test
  public void shellsWearBricksDownByTheSideTheyHitAndStopAtSteel() throws Exception {
    // up, down, right and left leave the top, bottom, right and left half of a whole brick
    assertEquals(2, tile(2, 1, false));
    assertEquals(3, tile(64, 1, false));
    assertEquals(4, tile(32, 1, false));
    assertEquals(5, tile(4, 1, false));
    // a half hit across leaves a quarter; hit along it is gone
    assertEquals(8, tile(32, 2, false));
    assertEquals(7, tile(4, 3, false));
    assertEquals(0, tile(64, 2, false));
    // quarters go at once, and so does anything hit by a piercing shell
    assertEquals(0, tile(2, 6, false));
    assertEquals(0, tile(2, 1, true));
    // steel stays, except for a piercing shell
    assertEquals(10, tile(2, 10, false));
    assertEquals(0, tile(2, 10, true));
  }

  private int[] hudLayout(int width, int height) throws Exception {
    Object hud = emu.type("GameHud").getConstructor().newInstance();
    emu.call(hud, "loadAndLayout", Image.createImage(width, height).getGraphics(), width, height, "ПРЕРВАТЬ", "ПАУЗА", false);
    int[] bounds = (int[]) emu.call(hud, "computeLayout", width, height);
    if (width > height) assertEquals((width - (Integer) emu.get(hud, "maxTextWidth") - 208) / 2, bounds[0]);
    return bounds;
  }

  @Test
  public void hudFitsTheFieldBelowTheLevelRowOrBesideTheColumn() throws Exception {
    // portrait: three rows of 20 px leave 160 px of the 208 px field, under the level row
    assertArrayEquals(new int[] {0, 20, 176, 160}, hudLayout(176, 220));
    // landscape: the whole field, centred in the height and left of the text column, which is
    // far narrower than the 272 px beside the field in any font
    int[] bounds = hudLayout(480, 240);
    assertArrayEquals(new int[] {16, 208, 208}, new int[] {bounds[1], bounds[2], bounds[3]});
  }

  @Test
  public void anImageWiderThanItsRowScrollsByTheArrowKeys() throws Exception {
    Object image = emu.type("ImageComponent").getConstructor().newInstance();
    emu.call(image, "loadImage", "/images/bgmain.png");
    emu.call(image, "measure", null, 156, 200);
    emu.call(image, "handleKey", -5);
    assertEquals(-10, emu.get(image, "scrollOffset"));
  }
}
