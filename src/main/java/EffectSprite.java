import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class EffectSprite extends Sprite {

    /**
     * Тип спрайта - взрыв
     */
    public static final int EXPLOSION   = 0;

    /**
     * Тип спрайта - взрыв
     */
    public static final int EXPLOSION_TANK = 1;
    /**
     * Выстрел
     */
    public static final int SHOT = 2;
    public static final int EXPLOSION_STAFF = 3;


    /**
     * Arrays are indexed by the type constants 0 to 3, so other types throw
     * ArrayIndexOutOfBoundsException. Sizes are frame width and height in px; durations are ms per
     * frame.
     */
    private static Image[] effectsImages = { null, null, null, null };
    private static int[] effectsWidth  = { 12, 16, 6, 16 };
    private static int[] effectsHeight = { 12, 16, 16, 16 };
    private final long[] effectsDuration  = { 0, 100, 20, 50 };

    private long duration   = 0;

    private Actor parent    = null;
    private msgPost listener = null;

    /**
     * Время последнего обновления кадра
     */
    private long lastFrameTime = System.currentTimeMillis();

    /**
     * Блок инициализации ресурсов спрайтов
     */
    static {
        try {
            // An IOException stops the loading, so later images stay null. Building a Sprite from
            // a null image throws NullPointerException.
            effectsImages[EXPLOSION]    = Image.createImage("/images/explosion.png");
            effectsImages[EXPLOSION_TANK]= Image.createImage("/images/explosion_tank.png");
            effectsImages[SHOT] = Image.createImage("/images/shot.png");
            effectsImages[EXPLOSION_STAFF] = Image.createImage("/images/explosion_staff.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Конструктор спрайта, в позиции x, y и указанного вида
     * @param type тип спрайта
     * @param x
     * @param y
     */
    public EffectSprite(int type, int x, int y) {
        // Every constructor path appends the sprite to GameScreen.scene at once.
        super(effectsImages[type], effectsWidth[type], effectsHeight[type]);
        duration = effectsDuration[type];

        switch(type)
        {
            case EXPLOSION:
                // EXPLOSION is centred on x, y: a 12x12 frame goes to (x - 6, y - 6). SHOT is not
                // placed here; the position constructor places it.
                this.setPosition(x - (effectsWidth[type] >> 1), y - (effectsHeight[type] >> 1));
                break;
            case EXPLOSION_STAFF:
            case EXPLOSION_TANK:
                this.setPosition(x, y);
                break;
        }
        // добавляем в сцену
        GameScreen.scene.append(this);
    }

    /**
     * Конструктор спрайта, связанного с актором, который скрывается по окончании анимации
     * @param parent
     * @param type тип спрайта
     */
    public EffectSprite(Actor parent, int type, int x, int y) {
        this(type, x, y);
        this.parent = parent;
    }

    /**
     * Конструктор спрайта, в позиции объекта карты
     * @param type    тип спрайта
     * @param direction направление объекта
     */
    public EffectSprite(int type, int x, int y, int direction) {
        // The position set by this() is replaced below, after the transform.
        this(type, x, y);
        int t = Sprite.TRANS_NONE;
        switch(direction)
        {
            // The direction picks a side and rotation. For a 6x16 SHOT going up: y -= 16 and
            // x -= 3.
            case GameCanvas.UP_PRESSED:
                y -= effectsHeight[type];
                x -= effectsWidth[type] >> 1;
                break;
            case GameCanvas.LEFT_PRESSED:
                t = Sprite.TRANS_ROT270;
                // Rotated by 90 or 270, the frame's width and height swap, so height is used along
                // x here.
                x -= effectsHeight[type];
                y -= effectsWidth[type] >> 1;
                break;
            case GameCanvas.RIGHT_PRESSED:
                t = Sprite.TRANS_ROT90;
                y -= effectsWidth[type] >> 1;
                break;
            case GameCanvas.DOWN_PRESSED:
                t = Sprite.TRANS_ROT180;
                x -= effectsWidth[type] >> 1;
                break;
            default:
                break;
        }
        // The transform must come before setPosition, because setTransform moves the sprite to
        // keep its reference pixel in place.
        this.setTransform(t);
        this.setPosition(x, y);
    }

    /**
     * Конструктор спрайта, уведомляющего слушателя по окончании анимации
     * @param listener слушатель
     * @param type    тип спрайта
     */
    public EffectSprite(msgPost listener, int type, int x, int y) {
        this(type, x, y);
        this.listener = listener;
    }

    /**
     * Описываются все возможные анимации спрайта
     */
    public final void animate() {
        // Advances at most one frame per duration ms. With duration 0, any elapsed millisecond is
        // enough.
        long currentFrameTime = System.currentTimeMillis();
        if (currentFrameTime - lastFrameTime > duration) {
            if (this.getFrame() + 1 < this.getFrameSequenceLength()) {
                this.nextFrame();
                lastFrameTime = currentFrameTime;
            } else {
                // After the last frame the sprite hides itself and its parent, then notifies the
                // listener. updateSprites then removes it instead of animating it, so this runs
                // once there.
                this.setVisible(false);
                if (parent != null) {
                    parent.setVisible(false);
                }
                if (listener != null) {
                    listener.showRuinedBase();
                }

            }
        }
    }
}
