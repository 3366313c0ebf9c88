/*
 * Asks whether to enable sound. prepare loads the images and builds two cursor sprites, and load
 * selects row 1 and positions the cursors; layoutItems uses the sprites that prepare creates, so
 * prepare must run first. A touch press on a row moves the cursors, and a release there enables or
 * disables SoundManager. A splash image then shows until advance switches to a MenuScreen through
 * a LoadingScreen after timeoutMillis.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SoundMenu extends Screen {
    private Image menuSoundImage;
    private Image backgroundImage;
    private Image creacleImage;
    private Sprite cursorLeft;
    private Sprite cursorRight;
    private int selection;
    private int topOffset = 2;
    private int rowHeight = 28;
    private int menuTop = 78;
    private int menuWidth = 150;
    private int selectedRow;
    private int timeoutMillis = 2000;
    private long startTime;
    private boolean started = false;

    public final void prepare() {
        this.menuSoundImage = GameMain.getResources().loadImage("/res/img/menu_sound.png");
        this.backgroundImage = GameMain.getResources().loadImage("/res/img/bg_empty.png");
        this.creacleImage = GameMain.getResources().loadImage("/res/img/creacle.png");
        Image cur = GameMain.getResources().loadImage("/res/img/cursor.png");
        this.cursorLeft = new Sprite(cur, 26, 15);
        this.cursorRight = new Sprite(cur, 26, 15);
        // Transform 2 is Sprite.TRANS_MIRROR, so the two cursors face opposite ways.
        this.cursorRight.setTransform(2);
    }

    public final void load() {
        this.selectedRow = 1;
        this.selection = -1;
        this.layoutItems();
    }

    public final void playMusic() {
    }

    public final void advance() {
        if (!this.started) {
            // The cursor animation runs only while waiting for a choice.
            this.cursorLeft.nextFrame();
            this.cursorRight.nextFrame();
        } else {
            long elapsed = System.currentTimeMillis() - this.startTime;
            // Checked on every frame; once more than 2000 ms have passed since the choice, this
            // screen is replaced.
            if (elapsed > (long) this.timeoutMillis) {
                GameMain.getInstance().setScreen(new LoadingScreen(new MenuScreen()));
            }
        }
    }

    private void layoutItems() {
        // cursorLeft sits against the right edge of the menu span and cursorRight against its left
        // edge. Example: a 320-pixel screen, menuWidth 150 and 26-pixel cursor frames put them at
        // x 209 and 85, and row 1 at y 78 + 28 + 5 = 111.
        this.cursorLeft.setPosition((Screen.getScreenWidth() + this.menuWidth >> 1) - this.cursorLeft.getWidth(), this.menuTop + this.selectedRow * this.rowHeight + 5);
        this.cursorRight.setPosition(Screen.getScreenWidth() - this.menuWidth >> 1, this.menuTop + this.selectedRow * this.rowHeight + 5);
    }

    public final void handleEvent(int x, int y, byte eventType) {
        if (!this.started) {
            // Drags are ignored, so only press and release events choose.
            if (eventType == 2) {
                return;
            }
            boolean hit = false;
            Point point;
            int px = (point = Bounds.toScreenPoint(x, y)).getX();
            int py = point.getY();
            // The hit span runs from cursorRight's left edge to cursorLeft's right edge, which is
            // the menu's width.
            if (px >= this.cursorRight.getX() && px <= this.cursorLeft.getX() + this.cursorLeft.getWidth()) {
                // Rows are tested from the bottom up with no lower limit. With menuTop 78 and
                // rowHeight 28, any y from 134 downward is row 2, y from 106 to 133 is row 1, and
                // anything higher picks nothing.
                if (py >= this.menuTop + 2 * this.rowHeight) {
                    this.selection = 2;
                    this.selectedRow = 2;
                    hit = true;
                } else if (py >= this.menuTop + this.rowHeight) {
                    this.selection = 1;
                    this.selectedRow = 1;
                    hit = true;
                }
            }
            if (hit) {
                // A press only moves the cursors. Any other event type on a row, such as a
                // release, commits the choice and starts the timer.
                if (eventType == 1) {
                    this.layoutItems();
                } else {
                    SoundMenu menu = this;
                    switch (this.selection) {
                        case 1:
                            SoundManager.setEnabled(true);
                            menu.started = true;
                            menu.startTime = System.currentTimeMillis();
                            break;
                        case 2:
                            SoundManager.setEnabled(false);
                            menu.started = true;
                            menu.startTime = System.currentTimeMillis();
                    }
                }
            }
        }
    }

    protected final void drawContent(Graphics graphics) {
        if (this.started) {
            graphics.drawImage(this.backgroundImage, 0, 0, 20);
            graphics.drawImage(this.creacleImage, Screen.getScreenWidth() - this.creacleImage.getWidth() >> 1, Screen.getScreenHeight() - this.creacleImage.getHeight() >> 1, 20);
            return;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, Screen.getScreenWidth(), Screen.getScreenHeight());
        int menuHeight = this.menuSoundImage.getHeight();
        // Three slices of the strip are drawn: the first 182 pixels at the top, then two 88-pixel
        // slices one rowHeight apart below it.
        graphics.drawRegion(this.menuSoundImage, 0, 0, 182, menuHeight, 0, 109, this.menuTop + this.topOffset, 20);
        graphics.drawRegion(this.menuSoundImage, 182, 0, 88, menuHeight, 0, 156, this.menuTop + this.topOffset + this.rowHeight, 20);
        graphics.drawRegion(this.menuSoundImage, 270, 0, 88, menuHeight, 0, 156, this.menuTop + this.topOffset + this.rowHeight + this.rowHeight, 20);
        this.cursorLeft.paint(graphics);
        this.cursorRight.paint(graphics);
    }
}
