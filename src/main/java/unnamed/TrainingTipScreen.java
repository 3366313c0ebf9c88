/*
 * A one-time, two-page tip scene about a special attack. onEnter activates it the first time the
 * hero's stamina reaches 60 and switches the world to state 7. render draws the overlay, a panel,
 * a portrait region and the current page's wrapped text. Key 3 advances the page, and once the
 * second page is passed, onExit sets world state 1 and deactivates the scene.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TrainingTipScreen extends Scene
{
    private Image overlay;
    private int anchor;
    private Point position;
    private Image menuBackground;
    private int tipCount;
    private int tipIndex;
    private boolean tipsDone;
    private BitmapFont font;
    private Image gatotkacaImage;
    
    public TrainingTipScreen() {
        this.overlay = GameMain.getResources().getOverlayImage();
        this.anchor = 20;
        this.position = new Point(100, 20);
        this.menuBackground = GameMain.getResources().loadImage("/res/img/menu_bg.png");
        this.tipCount = 2;
        this.tipIndex = 0;
        this.tipsDone = false;
        this.font = GameMain.getResources().getFont();
        this.gatotkacaImage = GameMain.getResources().loadImage("/res/img/gatotkaca.png");
    }
    
    public final void onEnter(final GameWorld gameWorld) {
        // The isDone check together with setDone(true) makes the scene trigger only once, on the
        // first entry with stamina of 60 or more.
        if (!this.isDone() && gameWorld.getHero().stamina >= 60) {
            this.setActive(true);
            this.setDone(true);
            gameWorld.getClass();
            gameWorld.setState(7);
            gameWorld.resetState();
        }
    }
    
    public final void render(final Graphics graphics, final GameWorld gameWorld) {
        graphics.drawImage(this.overlay, 0, 0, this.anchor);
        graphics.drawImage(this.menuBackground, this.position.getX(), this.position.getY(), this.anchor);
        // With tipCount 2, tipIndex 0 shows the first page and 1 shows the second. At 2 or more,
        // only the overlay and panel are drawn.
        if (this.tipIndex < this.tipCount - 1) {
            // The portrait comes from a 58x56 region of the source image and sits 70,15 inside the
            // panel. The text starts 35 pixels in, with a wrap width of the panel width minus 35
            // on each side.
            graphics.drawRegion(this.gatotkacaImage, 1830, 0, 58, 56, 0, this.position.getX() + 70, this.position.getY() + 15, 0);
            this.font.drawWrapped(graphics, "AFTER TRAINED AT CHANDRADIMUKA GATOTKACA HAS LEARNED SPECIAL ATTACK CALLED NARANTAKA. WHEN DOING IT HE WILL TELEPORT TO THE FRONT OF ENEMY AND LAUNCH A DEADLY PUNCH.", this.position.getX() + 35, this.position.getY() + 80, this.menuBackground.getWidth() - 35 - 35, 1, 4, 2, 1);
            return;
        }
        if (this.tipIndex < this.tipCount) {
            graphics.drawRegion(this.gatotkacaImage, 1830, 0, 58, 56, 0, this.position.getX() + 70, this.position.getY() + 15, 0);
            this.font.drawWrapped(graphics, "WHEN THE BLUE BAR IS MORE THAN HALF FULL TOUCH O BUTTON THEN X BUTTON TO DO THIS.", this.position.getX() + 35, this.position.getY() + 80, this.menuBackground.getWidth() - 35 - 35, 1, 4, 2, 1);
        }
    }
    
    public final void onExit(final GameWorld gameWorld) {
        if (this.tipsDone) {
            gameWorld.getClass();
            gameWorld.setState(1);
            this.setActive(false);
            this.tipsDone = false;
        }
    }
    
    public final void onKey(final byte b) {
        if (this.isActive()) {
            switch (b) {
                case 3: {
                    ++this.tipIndex;
                    // Reaching exactly tipCount sets tipsDone, which the next onExit uses and
                    // clears.
                    if (this.tipIndex == this.tipCount) {
                        this.tipsDone = true;
                        break;
                    }
                    break;
                }
            }
        }
    }
}
