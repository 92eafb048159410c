/*
 * Extends TiledLayer with a setCell synchronized on the layer, so cell updates from several
 * threads run one at a time.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class SyncTileLayer extends TiledLayer {
   public SyncTileLayer(int columns, int rows, Image image, int tileWidth,
                        int tileHeight) {
      super(columns, rows, image, tileWidth, tileHeight);
   } 
   public synchronized final void setCell(int col, int row, int tileIndex) {
      super.setCell(col, row, tileIndex);
   }
}
