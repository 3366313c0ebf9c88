/*
 * Wraps a TiledLayer with a kind code and a speed value and adds tile-level tests for actors.
 * collidedSide reports whether, and from which side, an actor's bounds overlap any non-empty cell.
 * isSolidAt tests a single world point, and paintScrolled draws the layer shifted by a camera
 * offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public class SolidTileLayer extends TiledLayer {
    private byte kind;
    private double speed = 1.0D;
    private int spawnX = 0;
    private int spawnY = 0;

    public SolidTileLayer(int columns, int rows, Image tiles, int tileWidth, int tileHeight, byte kind) {
        super(columns, rows, tiles, tileWidth, tileHeight);
        this.kind = kind;
    }

    public final void setSpeed(double speed) {
        this.speed = speed;
    }

    public final double getSpeed() {
        return this.speed;
    }

    public byte collidedSide(FrameSprite actor) {
        Bounds actorBounds = actor.getBounds();
        // Bounds are converted to inclusive cell ranges and clamped to the grid. Example: layer x
        // 0, 16-pixel cells, and an actor with left 20 and width 10 give columns floor(20/16) = 1
        // to floor(29/16) = 1.
        double startCol = (double) (actorBounds.getLeft() - this.getX()) / (double) this.getCellWidth();
        startCol = startCol < 0.0D ? 0.0D : Math.floor(startCol);
        double endCol = (double) (actorBounds.getLeft() - this.getX() + actorBounds.getWidth() - 1) / (double) this.getCellWidth();
        endCol = endCol > (double) (this.getColumns() - 1) ? (double) (this.getColumns() - 1) : Math.floor(endCol);
        // The +1 leaves the actor's topmost pixel row out of the scan.
        double startRow = (double) (actorBounds.getTop() - this.getY() + 1) / (double) this.getCellHeight();
        startRow = startRow < 0.0D ? 0.0D : Math.floor(startRow);
        double endRow = (double) (actorBounds.getTop() - this.getY() + actorBounds.getHeight() - 1) / (double) this.getCellHeight();
        endRow = endRow > (double) (this.getRows() - 1) ? (double) (this.getRows() - 1) : Math.floor(endRow);
        boolean solid = false;
        // The scan is skipped when the ranges lie wholly outside the grid.
        if (endRow >= 0.0D && startRow < (double) this.getRows() && endCol >= 0.0D && startCol < (double) this.getColumns()) {
            for (int col = (int) startCol; col <= (int) endCol; ++col) {
                for (int row = (int) startRow; row <= (int) endRow; ++row) {
                    if (this.getCell(col, row) != 0) {
                        solid = true;
                        break;
                    }
                }
            }
        }

        // Side codes: 4 when the actor's x is left of the layer, 2 when it is past the right edge,
        // otherwise 1 if its top is above the layer's top and 3 if not. 0 means no overlap.
        if (solid) {
            if (actor.getPosition().getX() < this.getX()) {
                return 4;
            }

            if (actor.getPosition().getX() > this.getX() + this.getWidth()) {
                return 2;
            }

            return (byte) (actor.getTop() < this.getY() ? 1 : 3);
        } else {
            return 0;
        }
    }

    public final byte getKind() {
        return this.kind;
    }

    public void paintScrolled(Graphics g, int scrollX, int scrollY) {
        int origX = this.getX();
        int origY = this.getY();
        // Moves the layer to screen coordinates only for painting, culls it when it is fully off
        // screen, and restores the world position afterwards in either case.
        super.setPosition(origX - scrollX, origY - scrollY);
        if (this.getX() <= Screen.getScreenWidth() && this.getY() <= Screen.getScreenHeight() && this.getX() + this.getWidth() >= 0 && this.getY() + this.getHeight() >= 0) {
            super.paint(g);
        }

        super.setPosition(origX, origY);
    }

    public void onUpdate() {
    }

    public final boolean isSolidAt(int worldX, int worldY) {
        int relX = worldX - this.getX();
        int relY = worldY - this.getY();
        int col = relX / this.getCellWidth();
        int row = relY / this.getCellHeight();
        // The range tests come before getCell, so points outside the layer return false without
        // indexing the grid.
        return relX >= 0 && relY >= 0 && relX < this.getWidth() && relY < this.getHeight() && this.getCell(col, row) != 0;
    }
}
