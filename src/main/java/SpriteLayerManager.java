import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

/**
 * Диспетчер слоев для спрайтов эффектов
 */
public final class SpriteLayerManager extends LayerManager {

    /**
     * Конструктор менеджера спрайтов
     */
    public SpriteLayerManager() {
        // Holds only EffectSprite layers, because updateSprites casts every layer to EffectSprite.
        super();
    }

    /**
     * Добавляет слой(спрайт) в конец слоев
     */
    public final synchronized void append(Layer l) {
        super.append(l);
    }

    /**
     * Перерисовывает всю сцену с помощью диспетчера слоев(спрайтов)
     */
    public final synchronized void paintAll(Graphics g) {
        super.paint(g, 0, 0);
    }

    /**
     * Убирает из диспетчера отработвашие спрайты.
     * Таким путем Garbage Collector будет их зачищать
     * @param suppressVisibility убирать ли только не видимые спрайты (false)
     *                           или убирать все (true)
     */
    public final synchronized void removeSprites(boolean suppressVisibility) {
        // Runs from the end so a removal doesn't shift indexes still to be visited. With true
        // every sprite is removed; with false only invisible ones are.
        for (int i = getSize() -1 ; i >= 0 ; i--) {
            Sprite layer = (Sprite) getLayerAt(i);
            if (suppressVisibility || (!suppressVisibility && !layer.isVisible()))
                this.remove(layer);
        }
    }

    /**
     * Вызывает анимацию всех спрайтов.
     * Не визибл спрайты убирает из диспетчера.
     */
    public final synchronized void updateSprites() {
        // An invisible sprite is removed instead of animated, so each sprite finishes its
        // animation at most once here.
        for(int i = getSize() - 1; i >= 0; --i) {
            EffectSprite es = (EffectSprite)this.getLayerAt(i);
            if(es.isVisible())
                es.animate();
            else
                this.remove(es);
            
        }
    }

}
