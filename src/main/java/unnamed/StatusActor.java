/*
 * A Hero that owns a portrait, two bar images and a DamageCounter, and draws a status panel: a
 * health bar, an energy bar, then the portrait at the origin, then the counter. canBeHurt reports
 * whether the current state code is in a fixed list.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public abstract class StatusActor extends Hero {

    private Image portrait;
    private Image healthBarImage;
    private Image energyBarImage;
    protected DamageCounter hitCounter;

    private int healthBarMaxLength = 94;
    private int energyBarMaxLength = 76;

    public StatusActor(TileMap map, Point xy, Bounds bounds, Point v,
            GameWorld parentWorld, Image image) {
        super(map, xy, bounds, v, parentWorld);
        portrait = image;
        healthBarImage = GameMain.getResources().loadImage("/res/img/redbar.png");
        energyBarImage = GameMain.getResources().loadImage("/res/img/bluebar.png");
        hitCounter = new DamageCounter();
    }

    public final void drawCharacter(Graphics g, Point cramped) {
        // Draws one copy of the bar image per column at y 9, with anchor 20, which is LEFT|TOP.
        // The length scales hp to 94 columns: hp 50 of maxHp 100 gives 47 columns, x 34 to 80.
        // Integer division truncates, and maxHp must not be zero.
        for (int i = 34; i < (hp * healthBarMaxLength / maxHp) + 34; i++) {
            g.drawRegion(healthBarImage, 0, 0, healthBarImage.getWidth(),
                    healthBarImage.getHeight(), Sprite.TRANS_NONE, i, 9, 20);
        }
        // Same scheme for stamina over maxStamina, up to 76 columns from x 28 at y 22.
        // maxStamina must not be zero.
        for (int i = 28; i < (stamina * energyBarMaxLength / maxStamina) + 28; i++) {
            g.drawRegion(energyBarImage, 0, 0, energyBarImage.getWidth(),
                    energyBarImage.getHeight(), Sprite.TRANS_NONE, i, 22, 20);
        }
        // Drawn after the bars, so it covers them where they overlap.
        g.drawImage(portrait, 0, 0, Graphics.LEFT | Graphics.TOP);
        hitCounter.draw(g);
    }

    public final boolean canBeHurt() {
        // Any state not listed, such as 9, 12 or 13, returns false.
        return this.isState((byte) 5) || this.isState((byte) 6)
                || this.isState((byte) 10) || this.isState((byte) 4)
                || this.isState((byte) 11) || this.isState((byte) 7)
                || this.isState((byte) 8) || this.isState((byte) 0) 
                || this.isState((byte) 3) || this.isState((byte) 2)
                || this.isState((byte) 1) || this.isState((byte) 19)
                || this.isState((byte) 20)
                || this.isState((byte) 23) || this.isState((byte) 24)
                || this.isState((byte) 21) || this.isState((byte) 22)
                || this.isState((byte) 1);
    }
}
