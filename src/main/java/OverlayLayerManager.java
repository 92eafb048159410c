import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.LayerManager;

public final class OverlayLayerManager extends LayerManager {
    public OverlayLayerManager() {
        super();
    }

    /**
     * Adds a layer while keeping the overlay background and overlay panel layers at the end of the layer list.
     */
    public final synchronized void append(Layer l) {
        // Needs the two overlay layers already present: at least two layers before the first
        // append.
        int size = getSize();
        int overlayPanelLayerIndex = size - 2;
        SyncTileLayer overlayBackgroundLayer = getPenultimate();
        SyncTileLayer overlayPanelLayer = getLast();

        // Insert the new layer before the two overlay layers
        insert(l, overlayPanelLayerIndex);

        // Add background and panel at the end again. MIDP's insert and append remove a layer that
        // is already there first; the emulator's do not, so they are removed here.
        remove(overlayBackgroundLayer);
        remove(overlayPanelLayer);
        insert(overlayBackgroundLayer, overlayPanelLayerIndex + 1);
        super.append(overlayPanelLayer);
    }

    private SyncTileLayer getLast() {
        return (SyncTileLayer) getLayerAt(getSize() - 1);
    }

    private SyncTileLayer getPenultimate() {
        return (SyncTileLayer) getLayerAt(getSize() - 2);
    }

    /**
     * Index of the last layer below the two overlays.
     */
    public final int getIndexBeforeLast() {
        return getSize() - 3;
    }

    public final synchronized void removeHidden() {
        // Runs downward so a removal doesn't shift the indexes still to be visited. Every layer
        // checked must be a MovingSprite, or the cast fails.
        int lastIndex = getIndexBeforeLast();
        // Layers at index 0 and 1 are never removed
        for (int i = lastIndex; i > 1; i--) {
            MovingSprite layer = (MovingSprite) getLayerAt(i);
            if (!layer.isVisible()) {
                remove(layer);
            }
        }
    }

    public final synchronized void paintAll(Graphics g) {
        paint(g, 0, 0);
    }

    /**
     * Removes the overlays too, so append cannot be used again until they are re-added.
     */
    public final synchronized void clearAll() {
        for (int i = getSize() - 1; i >= 0; i--) {
            remove(getLayerAt(i));
        }
    }
}
