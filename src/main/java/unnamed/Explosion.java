/*
 * A tile layer whose cell (0,0) animates once startAnimating is called: each paintScrolled counts
 * the timer down, and when it reaches exactly zero the cell steps through tiles 2 to 9 and is then
 * cleared to 0. onUpdate restores tile 1, the full timer and the idle flag so the layer can be
 * reused. collidedSide checks whether any non-empty cell lies under a probe box built from the
 * sprite's bounds, and if so it picks a side code from the sprite's last movement.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Tile layer that, once started, counts down a timer and then steps
 * through its tile animation until the cell is cleared.
 */
public final class Explosion extends SolidTileLayer {
    private boolean fading = false;
    private int initialTimer;
    private int timer;
    private int animFrame = 1;
    private boolean animating = false;

    /**
     * The face argument is ignored. Only the flag is set, so the countdown begins at the next
     * paintScrolled.
     */
    public final void startAnimating(boolean face) {
        animating = true;
    }

    public final byte collidedSide(FrameSprite sprite) {
        Bounds entityBounds = sprite.getBounds();

        // Probe box 40 high, starting 36 below the top of the sprite's bounds
        Bounds standingBox = new Bounds(
            new Point(entityBounds.getLeft(),
                      entityBounds.getTop() + 36),
            entityBounds.getWidth(), 40);

        // Column indices are clamped to the grid. For example, with layer x 100, cell width 32 and
        // a probe left edge of 150, (150-100)/32 = 1.56, which floors to column 1.
        double left  = ((double) standingBox.getLeft() - (double) this.getX()) / (double) this.getCellWidth();
        if (left < 0) left = 0.0;
        else    left = Math.floor(left);

        double right = ((double) standingBox.getLeft() - (double) this.getX() + (double) standingBox.getWidth() - 1) / (double) this.getCellWidth();
        if (right > this.getColumns() - 1) right = this.getColumns() - 1;
        else    right = Math.floor(right);

        double top   = ((double) standingBox.getTop() - (double) this.getY() + 1) / (double) this.getCellHeight();
        if (top < 0) top = 0.0;
        else    top = Math.floor(top);

        double bottom= ((double) standingBox.getTop() - (double) this.getY() + (double) standingBox.getHeight() - 1) / (double) this.getCellHeight();
        if (bottom > this.getRows() - 1) bottom = this.getRows() - 1;
        else    bottom = Math.floor(bottom);

        boolean occupied = false;
        // Skips the scan when the clamped range lies wholly outside the grid.
        if (bottom >= 0 && top < this.getRows() && right >= 0 && left < this.getColumns()) {
            for (int col = (int) left; col <= right; col++) {
                for (int row = (int) top; row <= bottom; row++) {
                    if (this.getCell(col, row) != 0) {
                        occupied = true;
                        // The break leaves only the row loop, so later columns are still scanned,
                        // but the result cannot change.
                        break;
                    }
                }
            }
        }

        if (!occupied) return 0;

        // Horizontal movement takes precedence: right gives 4, left 2, down 1, up 3. A sprite that
        // did not move gets 0 even when it overlaps.
        if (sprite.getDelta().getX() > 0) return 4;
        else if (sprite.getDelta().getX() < 0) return 2;
        else if (sprite.getDelta().getY() > 0) return 1;
        else if (sprite.getDelta().getY() < 0) return 3;

        return 0;
    }

    public Explosion(int columns, int rows, Image image, int x, int y, int timer) {
        super(columns, rows, image, x, y, (byte) 7);
        animFrame = 1;
        this.timer = timer;
        this.initialTimer = timer;
    }

    public final void paintScrolled(Graphics g, int x, int y) {
        if (animating) {
            timer--;
            if (timer == 0) {
                fading = true;
            }

            if (fading) {
                animFrame++;
                // Once animFrame passes 9 the cell stays 0, while animFrame keeps growing until
                // onUpdate resets it.
                if (animFrame >= 10) {
                    setCell(0, 0, 0);
                } else {
                    setCell(0, 0, animFrame);
                }
            }
        }

        // The state is updated before painting, so the new tile shows in this same frame.
        super.paintScrolled(g, x, y);
    }

    /** Resets the explosion to its initial state for reuse. */
    public final void onUpdate() {
        timer = initialTimer;
        fading = false;
        animFrame = 1;
        setCell(0, 0, 1);
        animating = false;
    }
}
