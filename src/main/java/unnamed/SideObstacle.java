/*
 * A kind-5 tile layer with a sloped side. collidedSide returns 1 only when the sprite's position
 * falls inside a triangular zone measured from the edge that side names, 2 or 5.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class SideObstacle extends SolidTileLayer {
    private int side = 2;

    public SideObstacle(int x, int y, Image sprite, int width, int height, int side) {
        super(x, y, sprite, width, height, (byte) 5);
        this.side = side;
    }

    public final byte collidedSide(FrameSprite sprite) {
        int diffX = -1;
        int diffY = -1;
        if (side == 2) {
            diffX = getX() + getWidth() - getCellWidth() - sprite.getPosition().getX();
            diffY = sprite.getPosition().getY() - getY();
        } else if (side == 5) {
            diffX = sprite.getPosition().getX() - getX() - getCellWidth();
            diffY = sprite.getPosition().getY() - getY();
        }

        // Sides other than 2 and 5 leave both values at -1, which never hits. With cell width 16,
        // side 5, and the sprite 20 px right of x plus 16 and 30 px below the top, diffX is 20 and
        // diffY is 30. That counts as a hit if height is at least 30 and cell height at least 10.
        if ((diffX >= -getCellWidth()) && (diffX <= getWidth())
                && (diffY >= 0) && (diffY <= Math.min(diffX + getCellHeight(), getHeight()))
                && (diffY > diffX)) {
            return 1;
        }
        return 0;
    }

    public final int getSide() {
        return side;
    }
}
