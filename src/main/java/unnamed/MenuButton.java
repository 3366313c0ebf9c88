/*
 * Runs an on-screen touch button that draws frame 0 when up and frame 1 while held, or plays
 * sequence 1 frame by frame in state 2. Pressing it feeds its id into KeyInput's history.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuButton extends FrameSprite {

    /**
     * Holds 0 for up, 1 for held and 2 for animating. frames2 counts the frames drawn in state 2
     * so that sequence 1 is selected only once.
     */
    private int state;
    private int frames2;

    private int id;

    public MenuButton(TileMap map, Point pos, int id, int z) {
        super(map, pos, null, null);

        super.setOrientation(z);

        this.id = id;
    }

    public final void release() {
        state = 0;
    }

    public final void draw(Graphics g, Point off, Point scale) {

        if (state == 1) {

            setSequence(0);
            setFrame(1);
        }
        else if (state == 0) {

            setSequence(0);
            setFrame(0);
        }
        else if (state == 2) {

            if (frames2 == 0) setSequence(1);
            else              nextFrame();
            frames2++;
        }

        // The zero offset means the button is placed by its own position alone.
        super.draw(g, new Point(0, 0), scale);
    }

    public final void handlePointer(int x, int y, byte s) {

        // The hit box uses the current tile and includes its edges.
        boolean over = x >= getScreenPosition().getX()
                && x <= getScreenPosition().getX() + getCurrentTile().getWidth()
                && y >= getScreenPosition().getY()
                && y <= getScreenPosition().getY() + getCurrentTile().getHeight();

        if (over) {
            // Event types 1 and 2 both hold the button, but only type 1 pushes the key, so a move
            // over it registers once.
            if (s == 1 || s == 2) {
                state = 1;
                if (s == 1)
                    KeyInput.push(id);
            }
            else
                state = 0;
        }
        else if (state != 2)
            state = 0;
    }

    public final boolean isPressed() {

        if (state == 1) return true;
        return false;
    }

    public final int getKeyMask() {
        return id;
    }
}
