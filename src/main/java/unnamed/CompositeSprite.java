package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Composite sprite made of several parts, each at its own offset.
 */

public final class CompositeSprite extends Sprite2 {
    /** Array of sprite parts that make up the composite */
    private Sprite2[] parts;

    /** Offsets for each part relative to the composite's origin */
    private Point[] partOffsets;

    /**
     * Constructor for composite sprite
     * @param numParts Number of parts in the composite
     */
    public CompositeSprite(int numParts) {
        // Every index below numParts must be filled with addPart() before draw() or overlaps(),
        // since both visit all parts.
        parts = new Sprite2[numParts];
        partOffsets = new Point[numParts];
    }

    /**
     * Adds a part to the composite sprite
     * @param part Sprite part to add
     * @param index Index in the parts array
     * @param offsetX X offset of the part
     * @param offsetY Y offset of the part
     */
    public final void addPart(Sprite2 part, int index, int offsetX, int offsetY) {
        parts[index] = part;
        partOffsets[index] = new Point(offsetX, offsetY);

        // Calculate bounding box for the composite
        int maxX = offsetX + part.getWidth();
        int maxY = offsetY + part.getHeight();

        // The size only grows. A 20x30 part at (10, 5) on a 25x20 composite passes (30, 35) to
        // setPosition.
        if (maxX < getWidth()) {
            maxX = getWidth();
        }
        if (maxY < getHeight()) {
            maxY = getHeight();
        }

        setPosition(maxX, maxY);
    }

    /**
     * Draws every part of the composite sprite
     * @param graphics Graphics context for drawing
     * @param x Passed through to each part
     * @param y Passed through to each part
     * @param orientation Passed through to each part
     * @param originX X origin from which each part's x offset is subtracted
     * @param originY Y origin from which each part's y offset is subtracted
     */
    public final void draw(Graphics graphics, int x, int y, int orientation, int originX, int originY) {
        // Draw each part of the composite
        for (int i = 0; i < parts.length; i++) {
            // Parts get originX and originY minus their offsets as origin, while overlaps() adds
            // the offsets. x, y and orientation are passed through unchanged.
            int partOriginX = originX - partOffsets[i].getX();
            int partOriginY = originY - partOffsets[i].getY();
            parts[i].draw(graphics, x, y, orientation, partOriginX, partOriginY);
        }
    }

    /**
     * Checks if this composite sprite overlaps with another sprite
     * @param sprite The sprite to check overlap against
     * @param position Position of this composite
     * @param targetPosition Position of the other sprite
     * @return true if any part overlaps with the target sprite
     */
    public final boolean overlaps(Point position, Sprite2 sprite, Point targetPosition) {
        // Check each part against the target sprite
        for (int i = 0; i < parts.length; i++) {
            int partX = position.getX() + partOffsets[i].getX();
            int partY = position.getY() + partOffsets[i].getY();

            // The check stops at the first part that overlaps.
            if (parts[i].overlaps(new Point(partX, partY), sprite, targetPosition)) {
                return true;
            }
        }
        return false;
    }
}
