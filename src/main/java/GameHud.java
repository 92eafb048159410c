/*
 * Builds and draws the in-game heads-up display around the map: tiled background, corner
 * ornaments, a border around the map area, two text labels, the level, lives and score boxes, a
 * two-row enemy panel and optional on-screen touch controls. loadAndLayout must run first. It
 * loads the images, calls computeLayout to size the rows and the map rectangle, then fits each
 * image and stores every position in fields. The draw methods only read those fields, and the
 * label and touch tests use the same stored geometry. Landscape stacks the boxes in a right-hand
 * column, and portrait places them in rows above and below the map.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameHud {
    private final int borderColor;
    private int textColor;
    /**
     * Level box artwork; in landscape it is rescaled to maxTextWidth wide during layout, in
     * portrait to at most one row high.
     */
    private Image levelImage = null;
    private int levelX;
    private int levelY;
    private Font levelFont = null;
    private Image livesImage = null;
    private int livesX;
    private int livesY;
    /**
     * Height of one HUD row, set by computeLayout and capped at 24 pixels; every box and the label
     * height are sized from it.
     */
    private int rowHeight;
    private Image scoreImage;
    private int scoreX;
    private int scoreY;
    private Image panelImage = null;
    private int panelX;
    private int panelY;
    private int panelCopyX;
    private int panelCopyY;
    /**
     * Mirrored and rotated copy of panelImage that forms the second row of enemy slots.
     */
    private Image panelCopy = null;
    private Font font = null;
    /**
     * Four in a normal portrait layout; updateRowCount drops it to three on short screens, which
     * switches to the compact layout.
     */
    private int rowCount = 4;
    private boolean landscape = false;
    /**
     * Width of the right-hand column in landscape; stays 0 in portrait, so computeLayout reserves
     * no column there.
     */
    private int maxTextWidth = 0;
    private int labelX;
    private int labelY;
    private int labelWidth;
    private int labelHeight;
    private int label2X;
    private int label2Y;
    private int label2Width;
    private int label2Height;
    private Sprite cursorSprite = null;
    private Sprite fireSprite = null;
    /**
     * Static and only read through getScale, so the map is laid out at its native pixel size.
     */
    private static double scale = 1.0;
    private int cursorX;
    private int cursorY;
    private int fireX;
    private int fireY;
    /**
     * Defaults used when no touch sprites are loaded; getTouchDirection still tests against these
     * radii then.
     */
    private int cursorRadius = 50;
    private int fireRadius = 40;

    public GameHud() {
        borderColor = 0x808788;
        textColor = 0xFFFFFF;
        levelFont = PanelBase.smallBoldFont;
        font = PanelBase.smallBoldFont;
    }

    /**
     * Steps must stay in this order: landscape and maxTextWidth are set before computeLayout,
     * which in turn sets rowHeight, and rowHeight is used by every later size. The label
     * rectangles must be recorded before the lives row, because portrait places lives relative to
     * labelY.
     */
    public final void loadAndLayout(Graphics graphics, int areaWidth, int areaHeight, String label1, String label2, boolean touch) {
        Image background = null;
        Image corner = null;
        try {
            background = Image.createImage("/images/gamebg.png");
            corner = Image.createImage("/images/gameconer.png");
            this.levelImage = Image.createImage("/images/gamelevel.png");
            this.livesImage = Image.createImage("/images/gamelives.png");
            this.scoreImage = Image.createImage("/images/gamescore.png");
            this.panelImage = Image.createImage("/images/gamepanel.png");
            if (touch) {
                this.cursorSprite = new Sprite(Image.createImage("/images/touchCursor.png"));
                this.fireSprite = new Sprite(Image.createImage("/images/touchFire.png"));
                // Radius is half the sprite width, so the hit circle matches the drawn sprite.
                this.cursorRadius = this.cursorSprite.getWidth() >> 1;
                this.fireRadius = this.fireSprite.getWidth() >> 1;
            } else {
                this.cursorSprite = null;
                this.fireSprite = null;
            }
        } catch (IOException e1) {
        }
        this.landscape = areaWidth > areaHeight;
        int bgHeight = background.getHeight();
        // The background is stretched only horizontally and only when it is narrower than the
        // area; vertically it is tiled by the loop below.
        if (areaWidth > background.getWidth()) {
            background = ImageScaler.scale(background, areaWidth, bgHeight);
        }
        for (int y = 0; y < areaHeight; y += bgHeight) {
            graphics.drawImage(background, 0, y, Graphics.TOP | Graphics.LEFT);
        }
        // Caption width used to size the landscape column: the larger of a two-digit level caption
        // and a fixed caption word in the HUD font, or the lives artwork if that is wider.
        if (this.landscape) {
            this.maxTextWidth = Math.max(this.levelFont.stringWidth("Уровень 00"), this.font.stringWidth("ПРЕРВАТЬ"));
            this.maxTextWidth = Math.max(this.maxTextWidth, this.livesImage.getWidth());
        }
        int[] bounds = computeLayout(areaWidth, areaHeight);
        Sprite sprite = new Sprite(corner);
        // Landscape skips the two left corners, so only the right-hand corners are drawn; portrait
        // draws all four by mirroring and rotating one image.
        if (!this.landscape) {
            graphics.drawImage(corner, 0, 0, Graphics.TOP | Graphics.LEFT);
            sprite.setTransform(Sprite.TRANS_MIRROR_ROT180);
            sprite.setPosition(0, areaHeight - corner.getHeight());
            sprite.paint(graphics);
        }
        sprite.setTransform(Sprite.TRANS_MIRROR);
        sprite.setPosition(areaWidth - corner.getWidth(), 0);
        sprite.paint(graphics);
        sprite.setTransform(Sprite.TRANS_ROT180);
        sprite.setPosition(areaWidth - corner.getWidth(), areaHeight - corner.getHeight());
        sprite.paint(graphics);
        graphics.setColor(this.borderColor);
        // Border sits one pixel outside the map rectangle returned by computeLayout.
        graphics.drawRect(bounds[0] - 1, bounds[1] - 1, bounds[2] + 1, bounds[3] + 1);
        if (null != label1) {
            graphics.setColor(this.textColor);
            graphics.setFont(this.font);
            this.labelWidth = this.font.stringWidth(label1);
            this.labelHeight = this.font.getHeight();
            // The label is clamped to one pixel less than a row, so its hit area cannot exceed the
            // row it sits in.
            if (this.labelHeight + 1 > this.rowHeight) {
                this.labelHeight = this.rowHeight - 1;
            }
            if (this.landscape) {
                this.labelX = areaWidth - 5 - this.labelWidth;
                this.labelY = (areaHeight - 1) - this.labelHeight;
                graphics.drawString(label1, areaWidth - 5, areaHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
            } else {
                this.labelX = 5;
                this.labelY = (areaHeight - 1) - this.labelHeight;
                graphics.drawString(label1, 5, areaHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
            }
        }
        if (null != label2) {
            graphics.setColor(this.textColor);
            graphics.setFont(this.font);
            this.label2Width = this.font.stringWidth(label2);
            // Reuses the first label's height, so the second label's hit box depends on the first
            // label having been laid out.
            this.label2Height = this.labelHeight;
            if (this.landscape) {
                this.label2X = areaWidth - 5 - this.label2Width;
                this.label2Y = 1;
                graphics.drawString(label2, areaWidth - 5, 1, Graphics.TOP | Graphics.RIGHT);
            } else {
                this.label2X = areaWidth - 5 - this.label2Width;
                this.label2Y = (areaHeight - 1) - this.label2Height;
                graphics.drawString(label2, areaWidth - 5, areaHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
            }
        }
        if (this.landscape) {
            if (this.levelImage.getWidth() > this.maxTextWidth) {
                this.levelImage = ImageScaler.scale(this.levelImage, this.maxTextWidth, this.levelImage.getHeight());
            }
            this.levelX = areaWidth - this.levelImage.getWidth();
            this.levelY = this.rowHeight;
        } else {
            if (this.levelImage.getHeight() > this.rowHeight) {
                this.levelImage = ImageScaler.scale(this.levelImage, this.levelImage.getWidth(), this.rowHeight);
            }
            // Shift binds looser than minus, so this centres the level box horizontally: width 240
            // with a 100-pixel box gives x 70.
            this.levelX = areaWidth - this.levelImage.getWidth() >> 1;
            this.levelY = 0;
        }
        int reserved = 0;
        if (this.landscape) {
            this.livesX = this.levelX;
            // Landscape column order from top: level, lives, score, panel, panel copy, each one
            // rowHeight below the last.
            this.livesY = this.levelY + this.rowHeight;
            this.livesImage = ImageScaler.scale(this.livesImage, this.maxTextWidth, this.rowHeight);
            this.cursorX = 10 + this.cursorRadius;
            this.cursorY = (areaHeight - 10) - this.cursorRadius;
            this.fireX = (areaWidth - 10) - this.fireRadius;
            this.fireY = areaHeight >> 1;
        } else {
            this.livesX = 0;
            // Portrait rows are counted up from the label row: with four rows the lives row sits
            // two rows above the labels and the score row one row above, and with three rows lives
            // and score share the single row.
            this.livesY = this.labelY - ((this.rowCount - 2) * this.rowHeight);
            this.cursorX = this.livesX + 10 + this.cursorRadius;
            // Portrait touch controls sit just above the lives row, the cursor pad on the left and
            // fire at the same height on the right.
            this.cursorY = (this.livesY - 2) - this.cursorRadius;
            this.fireX = (areaWidth - 10) - this.fireRadius;
            this.fireY = this.cursorY;
            // Compact mode leaves the lives box only enough width for a life icon and three
            // digits, so score and panel fit on the same row; otherwise the box gets half the
            // screen. Mode 4 crops from the left.
            reserved = isCompact() ? TankImages.getLifeIcons()[0].getWidth() + this.font.stringWidth("000") : areaWidth >> 1;
            this.livesImage = fitImage(this.livesImage, reserved, this.rowHeight, 4);
        }
        if (this.landscape) {
            this.scoreX = this.levelX;
            this.scoreY = this.livesY + this.rowHeight;
            this.scoreImage = ImageScaler.scale(this.scoreImage, this.maxTextWidth, this.rowHeight);
        } else {
            if (isCompact()) {
                this.scoreX = this.livesImage.getWidth() + 1;
                this.scoreY = this.livesY;
                // Compact score shares the lives row and is scaled, not cropped (mode 1), to fit
                // eight digits.
                reserved = this.font.stringWidth("00000000");
            } else {
                this.scoreX = 0;
                this.scoreY = this.livesY + this.rowHeight;
            }
            this.scoreImage = fitImage(this.scoreImage, reserved, this.rowHeight, 1);
        }
        if (this.landscape) {
            this.panelImage = ImageScaler.scale(this.panelImage, this.maxTextWidth, this.rowHeight);
            int width = this.panelImage.getWidth();
            this.panelCopy = Image.createImage(this.panelImage, 0, 0, width, this.panelImage.getHeight(), Sprite.TRANS_MIRROR_ROT180);
            this.panelCopyX = this.levelX;
            this.panelX = this.levelX;
            this.panelY = this.scoreY + this.rowHeight;
            this.panelCopyY = this.panelY + this.rowHeight;
            return;
        }
        // Portrait panel gets whatever width is left after the score box and, in compact mode, the
        // lives box plus a one-pixel gap; mode 8 keeps its left part and the panel is
        // right-aligned.
        int panelStart = areaWidth - this.scoreImage.getWidth();
        if (isCompact()) {
            panelStart -= this.livesImage.getWidth() + 1;
        }
        this.panelImage = fitImage(this.panelImage, panelStart, this.rowHeight, 8);
        int width = this.panelImage.getWidth();
        this.panelCopy = Image.createImage(this.panelImage, 0, 0, width, this.panelImage.getHeight(), Sprite.TRANS_MIRROR_ROT180);
        this.panelX = areaWidth - width;
        this.panelCopyX = areaWidth - width;
        this.panelY = this.livesY;
        // In compact mode scoreY equals livesY, so the copy would overlap the first row; drawSlots
        // skips drawing it then.
        this.panelCopyY = this.scoreY;
    }

    public final void drawLevel(Graphics graphics, int level) {
        drawLevelIcon(graphics, this.levelX, this.levelY, level);
    }

    private void drawLevelIcon(Graphics graphics, int x, int y, int level) {
        graphics.setFont(this.levelFont);
        graphics.setColor(this.textColor);
        graphics.drawImage(this.levelImage, x, y, Graphics.TOP | Graphics.LEFT);
        // Text is centred on the box and vertically centred on the font height, raised by one
        // pixel.
        graphics.drawString("Уровень " + level, x + (this.levelImage.getWidth() >> 1), y + ((this.levelImage.getHeight() - this.levelFont.getHeight()) >> 1) - 1, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Shows spare lives, one less than the count passed in, clamped at 0; for example 3 shows 2,
     * and 0 or negative shows 0.
     */
    public final void drawLives(Graphics graphics, int lives, int icon) {
        if (lives > 0) {
            lives--;
        } else {
            lives = 0;
        }
        drawLivesIcon(graphics, this.livesX, this.livesY, lives, icon);
    }

    private void drawLivesIcon(Graphics graphics, int x, int y, int value, int icon) {
        graphics.drawImage(this.livesImage, x, y, Graphics.TOP | Graphics.LEFT);
        // The icon is centred vertically on the assumption that life icons are 16 pixels tall.
        int iconY = (this.livesImage.getHeight() - 16) >> 1;
        graphics.drawImage(TankImages.getLifeIcons()[icon], x + 2, y + iconY, Graphics.TOP | Graphics.LEFT);
        // Number is centred in the part of the box right of the icon: a 60-pixel box gives 60 − 22
        // = 38 pixels from livesX.
        int textX = this.livesX + this.livesImage.getWidth() - ((this.livesImage.getWidth() - 16) >> 1);
        int textY = (this.livesImage.getHeight() - this.font.getHeight()) >> 1;
        graphics.setColor(this.textColor);
        graphics.setFont(this.font);
        graphics.drawString(String.valueOf(value), textX, y + textY, Graphics.TOP | Graphics.HCENTER);
    }

    public final void drawScore(Graphics graphics, int score) {
        drawScoreValue(graphics, this.scoreX, this.scoreY, score);
    }

    private void drawScoreValue(Graphics graphics, int x, int y, int score) {
        graphics.drawImage(this.scoreImage, x, y, Graphics.TOP | Graphics.LEFT);
        int textY = (this.scoreImage.getHeight() - this.font.getHeight()) >> 1;
        graphics.setColor(this.textColor);
        graphics.setFont(this.font);
        // Score is right-aligned with a 4-pixel margin inside the box.
        graphics.drawString(String.valueOf(score), x + this.scoreImage.getWidth() - 4, y + textY, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Draws the last count entries of slots, one icon each, filling the panel row and then the
     * copy row. Each slot value picks an icon through (value − 1) & 3, so 1 to 4 map to indices 0
     * to 3. Icons start 10 pixels in and step width + 2. With a 100-pixel panel and 16-pixel
     * icons, x goes 10, 28, 46, 64, 82, so five icons fit; at x 100 the row ends and the rest
     * continue on the copy. Entries beyond both rows are not drawn.
     */
    public final void drawSlots(Graphics graphics, byte[] slots, int count) {
        graphics.drawImage(this.panelImage, this.panelX, this.panelY, Graphics.TOP | Graphics.LEFT);
        if (!isCompact() || this.landscape) {
            graphics.drawImage(this.panelCopy, this.panelCopyX, this.panelCopyY, Graphics.TOP | Graphics.LEFT);
        }
        if (null == slots) {
            return;
        }
        Image[] images = TankImages.getEnemyTankImages();
        int iconY = (this.panelImage.getHeight() - images[0].getHeight()) >> 1;
        int x = 10;
        int width = images[0].getWidth();
        int panelWidth = this.panelImage.getWidth();
        int index = slots.length - count;
        while (x + width < panelWidth && count > 0) {
            graphics.drawImage(images[(slots[index] - 1) & 3], this.panelX + x, this.panelY + iconY, Graphics.TOP | Graphics.LEFT);
            x += width + 2;
            count--;
            index++;
        }
        // Compact portrait has no second row, so remaining slots are dropped.
        if (isCompact() && !this.landscape) {
            return;
        }
        int x2 = 10;
        while (x2 + width < panelWidth && count > 0) {
            graphics.drawImage(images[(slots[index] - 1) & 3], this.panelCopyX + x2, this.panelCopyY + iconY, Graphics.TOP | Graphics.LEFT);
            x2 += width + 2;
            count--;
            index++;
        }
    }

    private static double getScale() {
        return scale;
    }

    /**
     * Returns the map rectangle as x, y, width, height, centred where it fits and clamped to the
     * space otherwise, and sets rowHeight as a side effect. Landscape reserves maxTextWidth on the
     * right and uses 24-pixel rows. Portrait keeps at least 20 pixels per row and shares the
     * leftover height among rows; for example, height 320, four rows and a 208-pixel map give min
     * 208 and row (320 − 208) / 4 = 28, capped to 24. The map then starts one row down.
     */
    public final int[] computeLayout(int width, int height) {
        int[] bounds = new int[4];
        double s = getScale();
        int scaledWidth = (int) (GameMap.getWidthPixels() * s);
        int scaledHeight = (int) (GameMap.getHeightPixels() * s);
        if (this.landscape) {
            if (height >= scaledHeight) {
                bounds[1] = (height - scaledHeight) >> 1;
                bounds[3] = scaledHeight;
            } else {
                bounds[1] = 0;
                bounds[3] = height;
            }
            int textX;
            if ((textX = width - this.maxTextWidth) < scaledWidth) {
                bounds[0] = 0;
                bounds[2] = textX;
            } else {
                bounds[0] = (textX - scaledWidth) >> 1;
                bounds[2] = scaledWidth;
            }
            this.rowHeight = 24;
        } else {
            updateRowCount(height);
            int min = Math.min(height - (this.rowCount * 20), scaledHeight);
            this.rowHeight = (height - min) / this.rowCount;
            if (this.rowHeight > 24) {
                this.rowHeight = 24;
            }
            if (width >= scaledWidth) {
                bounds[0] = (width - scaledWidth) >> 1;
                bounds[2] = scaledWidth;
            } else {
                bounds[0] = 0;
                bounds[2] = width;
            }
            bounds[1] = this.rowHeight;
            if (min >= scaledHeight) {
                bounds[3] = scaledHeight;
            } else {
                bounds[3] = min;
            }
        }
        return bounds;
    }

    // Mode 1 scales the width down; otherwise excess width is cropped, keeping the left part for mode 8 and the right part else.
    private static final Image fitImage(Image image, int maxWidth, int maxHeight, int mode) {
        int width = image.getWidth();
        int height = image.getHeight();
        int newWidth = width;
        int newHeight = height;
        if (height > maxHeight) {
            newHeight = maxHeight;
        }
        if (width > maxWidth && mode == 1) {
            newWidth = maxWidth;
        }
        if (newHeight != height || newWidth != width) {
            image = ImageScaler.scale(image, newWidth, newHeight);
            height = newHeight;
            width = newWidth;
        }
        if (width > maxWidth) {
            int excess;
            int cropX = excess = width - maxWidth;
            if (8 == mode) {
                cropX = 0;
            }
            image = Image.createImage(image, cropX, 0, width - excess, height, 0);
        }
        return image;
    }

    private void updateRowCount(int height) {
        // Screens with less than 80 pixels beyond the map height get three rows instead of four.
        if (height < GameMap.getHeightPixels() + 80) {
            this.rowCount = 3;
            return;
        }
        this.rowCount = 4;
    }

    private boolean isCompact() {
        if (this.rowCount < 4) {
            return true;
        }
        return false;
    }

    /**
     * Tests the label rectangle recorded by loadAndLayout, edges inclusive.
     */
    public final boolean isLabelHit(int x, int y) {
        if (x >= this.labelX && x <= this.labelX + this.labelWidth && y >= this.labelY && y <= this.labelY + this.labelHeight) {
            return true;
        }
        return false;
    }

    public final boolean isLabel2Hit(int x, int y) {
        if (x >= this.label2X && x <= this.label2X + this.label2Width && y >= this.label2Y && y <= this.label2Y + this.label2Height) {
            return true;
        }
        return false;
    }

    public final void drawTouchControls(Graphics graphics) {
        if (null != this.cursorSprite) {
            this.cursorSprite.setPosition(this.cursorX - this.cursorRadius, this.cursorY - this.cursorRadius);
            this.cursorSprite.paint(graphics);
        }
        if (null != this.fireSprite) {
            this.fireSprite.setPosition(this.fireX - this.fireRadius, this.fireY - this.fireRadius);
            this.fireSprite.paint(graphics);
        }
    }

    // Returns 0 when the touch is outside both on-screen controls.
    public final byte getTouchDirection(int px, int py) {
        int dx = px - this.cursorX;
        int dy = py - this.cursorY;
        int dx2 = dx * dx;
        int dy2 = dy * dy;
        int r2 = this.cursorRadius * this.cursorRadius;
        byte direction = 0;
        if (r2 > dx2 + dy2) {
            if (dx2 > dy2) {
                if (dx > 0) {
                    direction = Canvas.RIGHT;
                } else {
                    direction = Canvas.LEFT;
                }
            } else if (dy > 0) {
                direction = Canvas.DOWN;
            } else {
                direction = Canvas.UP;
            }
        } else {
            int fx = px - this.fireX;
            int fy = py - this.fireY;
            int fr2;
            if ((fr2 = this.fireRadius * this.fireRadius) > fx * fx + fy * fy) {
                direction = Canvas.FIRE;
            }
        }
        return direction;
    }
}
