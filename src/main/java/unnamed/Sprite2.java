/*
 * A rectangular region of an image that can be drawn with one of the MIDP Sprite transforms and
 * tested for overlap at a given position. draw computes the top-left position of the transformed
 * region so that it lands around (x, y), mirrored or rotated relative to the untransformed
 * placement at (x - originX, y - originY), and hands it to Graphics.drawRegion. boundsAt and
 * overlaps reuse the region's width and height at positions the caller supplies.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Sprite2 {

// fields
    private Image image;
    /**
     * Source rectangle in the image: left, top, width and height.
     */
    private Bounds area;

// constructors
    protected Sprite2() {
        // The no-argument form leaves the image null and the region 0 × 0.
        area = new Bounds(0, 0, 0, 0);
    }

    public Sprite2(final Image image, final int srcX, final int srcY, final int w, final int h) {
        this.image = image;
        area = new Bounds(srcX, srcY, w, h);
    }

// methods
    //--- public

    public final int getWidth() {
        return area.getWidth();
    }

    public final int getHeight() {
        return area.getHeight();
    }

    public final void setPosition(int x, int y) {
        area.setSize(x,y);
    }

    public void draw(final Graphics graphics, 
             final int x, final int y, 
             final int orientation, 
             final int originX, final int originY) {
        Point transformedAnchor = new Point(x - originX, y - originY);

        transformedAnchor.mirror(orientation, x, y);

        int poxTr = x - originX;
        int poyTr = y - originY;

        int px = poxTr, py = poyTr;

        // shift the draw position so the transformed region stays around (x, y)
        switch (orientation) {
            case Sprite.TRANS_MIRROR:
                // Reflects the region about x; with x 100, originX 10 and width 40, the
                // untransformed span 90–130 becomes 70–110.
                px = 2 * x - poxTr - area.getWidth();
                break;
            case Sprite.TRANS_MIRROR_ROT180:
                py = 2 * y - poyTr - area.getHeight();
                break;
            case Sprite.TRANS_MIRROR_ROT270:
                px = x - y + poyTr;
                py = y - x + poxTr;
                break;
            case Sprite.TRANS_ROT180:
                // Reflects about both axes; with y 50, originY 20 and height 30, the span 30–60
                // becomes 40–70, and x works as in the mirror case.
                px = 2 * x - poxTr - area.getWidth();
                py = 2 * y - poyTr - area.getHeight();
                break;
            case Sprite.TRANS_ROT270:
                px = x - y + poyTr;
                py = y + x - poxTr - area.getWidth();
                break;
            case Sprite.TRANS_ROT90:
                px = x + y - poyTr - area.getHeight();
                py = y - x + poxTr;
                break;
            case Sprite.TRANS_MIRROR_ROT90:
                px = x + y - poyTr - area.getHeight();
                py = y + x - poxTr - area.getWidth();
                break;
            default:
        }

        // The TOP | LEFT anchor matches px and py, which were computed as the top-left of the
        // transformed region.
        graphics.drawRegion(image,
                area.getLeft(), area.getTop(),
                area.getWidth(), area.getHeight(),
                orientation,
                px, py,
                Graphics.TOP | Graphics.LEFT);
    }

    public final Bounds boundsAt(final Point position) {
        // Uses the unrotated width and height, so the box does not swap sides for 90 or 270 degree
        // transforms.
        return new Bounds(position, area.getWidth(), area.getHeight());
    }

    public boolean overlaps(final Point myPos,
            final Sprite2 other, final Point otherPos) {
        return boundsAt(myPos).overlaps(other.boundsAt(otherPos));
    }
}
