/*
 * Animation data for FrameSprite. tileIndices[sequence][frame] picks an entry of sprites, with -1
 * meaning no tile, and offsets holds each frame's anchor. pageTable maps Integer page numbers to
 * extra offset arrays. drawTile skips frames that lie wholly off screen.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public class TileMap {
    private Sprite2[] sprites;
    private int[][] tileIndices;
    private Point[][] offsets;
    private Hashtable pageTable;

    public TileMap(Sprite2[] sprites, int[][] tileIndices, Point[][] offsets, Hashtable pageTable) {
        this.sprites = sprites;
        this.tileIndices = tileIndices;
        this.offsets = offsets;
        this.pageTable = pageTable;
    }

    public final void drawTile(Graphics g, int sequence, int frameIndex, Point position, Point cameraPosition, Point screenSize, int orientation) {
        // A -1 frame draws nothing. FrameSprite.getCurrentTile falls back to the previous frame's
        // tile for collision, so a sequence must not start with -1.
        if (tileIndices[sequence][frameIndex] == -1) return;

        Point screenPos = new Point(position.getX() - cameraPosition.getX(),
                                     position.getY() - cameraPosition.getY());

        Point offset = offsets[sequence][frameIndex];
        Sprite2 sprite = sprites[tileIndices[sequence][frameIndex]];
        // The tile's top-left corner is the screen position minus the anchor, and it is drawn if
        // any part falls within 0 to screenSize inclusive. For example, screen X -50, offset 0 and
        // width 40 give a right edge at -10, so it is skipped.
        if (screenPos.getX() - offset.getX() + sprite.getWidth() >= 0 &&
            screenPos.getY() - offset.getY() + sprite.getHeight() >= 0 &&
            screenPos.getX() - offset.getX() <= screenSize.getX() &&
            screenPos.getY() - offset.getY() <= screenSize.getY()) {
            sprite.draw(g, screenPos.getX(), screenPos.getY(), orientation, offset.getX(), offset.getY());
        }
    }

    public final int[][] getTileIndices() { return tileIndices; }
    
    public final Sprite2[] getTiles() { return sprites; }
    
    public final Point[][] getOffsets() { return offsets; }
    
    public final Point getOffset(int page, int index) {
        Point[] pageOffsets;
        // Keys are Integer objects, since Hashtable needs object keys. A missing page or an index
        // out of range yields a new (0,0) point.
        if ((pageOffsets = (Point[]) pageTable.get(new Integer(page))) == null) {
            return new Point(0, 0);
        } else if (index < pageOffsets.length) {
            return pageOffsets[index];
        } else {
            return new Point(0, 0);
        }
    }

    private TileMap() {
    }
}
