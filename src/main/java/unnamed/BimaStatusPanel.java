/*
 * Drives a two-page tutorial overlay inside the level. onEnter opens it and puts the level in
 * state 7, onKey counts presses into specialPhase, and render picks the page from that count. Once
 * the count has reached specialThreshold, onExit puts the level back in state 1 and deactivates
 * the panel. Phases 0 and 1 show live health and energy bars with a caption, phase 2 shows the
 * club picture, and later phases show only the frame and background.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Tutorial panel about the special attack. It opens once, when getHero()'s stamina reaches 40,
 * and is stepped through with key 3.
 */
public final class BimaStatusPanel extends Scene {
    private Image hudFrame = GameMain.getResources().getOverlayImage();
    /**
     * 20 is Graphics.TOP | Graphics.LEFT, so the frame and the panel are placed by their top-left
     * corners.
     */
    private int anchor = 20;
    private Point panelPosition = new Point(100, 20);
    private Image panelBackground = GameMain.getResources().loadImage("/res/img/menu_bg.png");
    private int specialThreshold = 3;
    private int specialPhase = 0;
    private boolean specialReady = false;
    private BitmapFont font = GameMain.getResources().getFont();
    private Image statBarImage = GameMain.getResources().loadImage("/res/img/statbar_bima.png");
    private Image healthBarImage = GameMain.getResources().loadImage("/res/img/redbar.png");
    private Image energyBarImage = GameMain.getResources().loadImage("/res/img/bluebar.png");
    private Image bimaImage = GameMain.getResources().loadImage("/res/img/bima.png");
    /**
     * Pixel lengths of full bars; each fill is scaled by the current value over its maximum.
     */
    private int healthBarWidth = 94;
    private int energyBarWidth = 76;

    public final void onEnter(GameWorld level) {
        // setDone stops the panel from reopening, since stamina can stay at 40 or above across
        // later calls.
        if (!this.isDone() && level.getHero().stamina >= 40) {
            this.setActive(true);
            this.setDone(true);
            level.setState(7);
            level.resetState();
        }

    }

    public final void render(Graphics graphics, GameWorld level) {
        graphics.drawImage(this.hudFrame, 0, 0, this.anchor);
        graphics.drawImage(this.panelBackground, this.panelPosition.getX(), this.panelPosition.getY(), this.anchor);
        if (this.specialPhase != 0 && this.specialPhase != 1) {
            if (this.specialPhase == 2) {
                graphics.drawRegion(this.bimaImage, 2037, 0, 80, 67, 0, this.panelPosition.getX() + 50, this.panelPosition.getY() + 15, 0);
                this.font.drawWrapped(graphics, "BIMA'S SPECIAL ATTACK IS ATTACKING USING HIS CLUB. TOUCH O BUTTON TO DO THIS WHEN HE HAS SUFFICIENT AMOUNT OF ENERGY.", this.panelPosition.getX() + 35, this.panelPosition.getY() + 90, this.panelBackground.getWidth() - 35 - 35, 1, 4, 2, 1);
            }

        } else {
            // Multiplying before dividing keeps integer precision: hp 50 of maxHp 100 gives 50 ×
            // 94 / 100 = 47 pixels. A maxHp of 0 would throw ArithmeticException.
            int healthWidth = level.getHero().hp * this.healthBarWidth / level.getHero().maxHp;
            // Subtraction binds tighter than >>, so this is half the free width, which centres the
            // stat bar. With a 320-pixel screen and a 200-pixel bar that is 60, and adding 34
            // gives 94.
            int healthBarStartX = (Screen.getScreenWidth() - this.statBarImage.getWidth() >> 1) + 34;
            int healthBarEndX = healthBarStartX + healthWidth;

            // The red image is stamped once for each x from start to end, so the fill grows by one
            // pixel per unit of healthWidth.
            for (int index = healthBarStartX; index < healthBarEndX; ++index) {
                graphics.drawRegion(this.healthBarImage, 0, 0, this.healthBarImage.getWidth(), this.healthBarImage.getHeight(), 0, index, this.panelPosition.getY() + 15 + 9, 20);
            }

            int energyWidth = level.getHero().stamina * this.energyBarWidth / level.getHero().maxStamina;
            int energyBarStartX = (Screen.getScreenWidth() - this.statBarImage.getWidth() >> 1) + 28;
            int energyBarEndX = energyBarStartX + energyWidth;

            for (int index = energyBarStartX; index < energyBarEndX; ++index) {
                graphics.drawRegion(this.energyBarImage, 0, 0, this.energyBarImage.getWidth(), this.energyBarImage.getHeight(), 0, index, this.panelPosition.getY() + 15 + 22, 20);
            }

            // This is drawn after both fills so that the bar artwork lies over them.
            graphics.drawImage(this.statBarImage, Screen.getScreenWidth() - this.statBarImage.getWidth() >> 1, this.panelPosition.getY() + 15, 0);
            this.font.drawWrapped(graphics, "WHEN BIMA HAVE SUFFICIENT AMOUNT OF ENERGY INDICATED BY THE BLUE BAR ABOVE, HE CAN EXECUTE A SPECIAL ATTACK.", this.panelPosition.getX() + 35, this.panelPosition.getY() + 80, this.panelBackground.getWidth() - 35 - 35, 1, 4, 2, 1);
        }
    }

    public final void onExit(GameWorld level) {
        // specialReady is set only when specialPhase equals the threshold exactly, and it stays
        // set until it is cleared here.
        if (this.specialReady) {
            level.setState(1);
            this.setActive(false);
            this.specialReady = false;
        }

    }

    public final void onKey(byte key) {
        if (this.isActive() && key == 3) {
            ++this.specialPhase;
            if (this.specialPhase == this.specialThreshold) {
                this.specialReady = true;
            }
        }

    }
}
