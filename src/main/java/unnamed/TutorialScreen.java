/*
 * onEnter activates the overlay at most once, guarded by isDone, switching the level to state 7
 * and resetting its state. render draws the overlay and a menu box, plus two portrait regions and
 * fixed text while pages remain. onKey counts key 3 presses as page turns, and once the last page
 * is passed, onExit returns the level to state 1 and deactivates the scene.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A one-time tutorial overlay, shown once the camera hero's stamina reaches 40.
 */
public final class TutorialScreen extends Scene {

// fields
    //--- resource
    private Image background = GameMain.getResources().getOverlayImage();
    /**
     * Anchor for the full-screen overlay and the menu box.
     */
    private int anchor = Graphics.TOP | Graphics.LEFT;

    //--- components
    private Point boxPosition = new Point(100, 20);
    private Image menuBackground = GameMain.getResources().loadImage("/res/img/menu_bg.png");

    //--- control
    private int pageCount = 2;
    private int currentPage = 0;
    private boolean finished = false;

    //--- fonts
    private BitmapFont textFont = GameMain.getResources().getFont();
    
    private Image gatotkacaImage = GameMain.getResources().loadImage("/res/img/gatotkaca_topless.png");
    private Image brajamustiImage = GameMain.getResources().loadImage("/res/img/brajamusti.png");

// methods
    //--- public overrides
    public final void onEnter(final GameWorld level) {
        if (!isDone()
            && level.getHero().stamina >= 40) {
            setActive(true);
            // Marked done immediately, so later onEnter calls never show it again.
            setDone(true);
            level.setState(7);
            level.resetState();
        }
    }

    public final void render(final Graphics graphics, final GameWorld level) {
        graphics.drawImage(background, 0, 0, anchor);
        
        graphics.drawImage(menuBackground, boxPosition.getX(), boxPosition.getY(), anchor);

        // Once currentPage reaches pageCount, only the overlay and box draw until onExit clears
        // the scene.
        if (currentPage < pageCount) {
            // Anchor 0 is treated by Graphics as TOP | LEFT.
            graphics.drawRegion(gatotkacaImage, 
                    1568, 0, 61, 53, 
                    0, boxPosition.getX() + 33, boxPosition.getY() + 15, 0);
            
            graphics.drawRegion(brajamustiImage, 
                    0, 0, 69, 35, 
                    0, boxPosition.getX() + 33 + 64, boxPosition.getY() + 15, 0);
        
            // Text is indented 35 px from the box, and its width leaves a 35 px margin on each
            // side.
            textFont.drawWrapped(graphics,
                "GATOTKACA HAS SPECIAL ATTACK CALLED BRAJAMUSTI. WHEN DOING IT HE WILL SHOOT HIS ENERGY TO ENEMY IN FRONT OF HIM. WHEN THE BLUE BAR IS ALMOST HALF FULL TOUCH O BUTTON TWICE TO DO THIS.",
                boxPosition.getX() + 35, boxPosition.getY() + 80,
                menuBackground.getWidth() - 35 - 35, 1,
                4,
                2, 1);
        }

    }

    public final void onExit(final GameWorld level) {
        // Acts only after the last page; clearing finished stops this from running again, and
        // isDone blocks re-entry.
        if (finished) {
            level.setState(1);
            setActive(false);
            finished = false;
        }
    }

    public final void onKey(final byte key) {
        if (isActive()) {
            // Only key 3 turns pages, and presses are ignored while the scene is inactive.
            if (key == 3) {
                currentPage++;
            
                // Uses ==, so extra presses push currentPage past pageCount with no further
                // effect.
                if (currentPage == pageCount) {
                    finished = true;
                }
            }
        }
    }
}
