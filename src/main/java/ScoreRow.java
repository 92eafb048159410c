import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * One rank of the score table: the rank, then its fields (name, level, score) in columns.
 */
public final class ScoreRow extends UiComponent {
  private final int rank;
  private final Vector fields;

  public ScoreRow(final int rank, final Vector fields) {
    this.rank = rank;
    this.fields = fields;
  }

  public final void paintBackground(final Graphics g, final ColorScheme c, final int width, final int height, final boolean focused) {
  }

  /**
   * The name starts after the widest rank; the level column ends at three quarters of the width
   * and the score at the right edge.
   */
  public final void paintContent(final Graphics g, final ColorScheme c, final int width, final int height, final boolean focused) {
    final int[] x = {c.font.stringWidth("10. "), width * 3 / 4, width};
    final int[] anchor = {Graphics.LEFT, Graphics.RIGHT, Graphics.RIGHT};
    g.setColor(c.backgroundColor);
    g.drawString(rank + ".", 0, 0, Graphics.TOP | Graphics.LEFT);
    for (int i = 0; i < fields.size() && i < x.length; i++) {
      g.drawString((String) fields.elementAt(i), x[i], 0, Graphics.TOP | anchor[i]);
    }
  }

  public final int[] measure(final ColorScheme c, final int width, final int height) {
    return new int[] {width, c.font.getHeight()};
  }
}
