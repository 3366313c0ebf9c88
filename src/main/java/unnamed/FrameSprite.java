package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Animated sprite whose position is an anchor point: the drawn frame's top-left is the position
 * less the frame's anchor offset, mirrored or axis-swapped by orientation.
 */
public abstract class FrameSprite {
    protected int sequence;        // Current animation sequence index
    protected int frameIndex;      // Current frame within the sequence
    private int orientation;       // Sprite orientation/flip mode

    private TileMap frames;        // Animation frame data
    private Point prevPosition;    // Previous position (for movement delta)
    private Point position;        // Current world position
    protected Bounds bounds;       // Collision bounds (may be null)
    protected Point offset;        // Offset between position and collision bounds
    private boolean active;        // Whether this sprite is drawn and collides

    /**
     * Creates a new FrameSprite.
     *
     * @param frames   the tile map containing animation frame data
     * @param pos      initial world position
     * @param bounds   collision bounds, or null to use current tile bounds
     * @param offset   offset between position and collision bounds
     */
    public FrameSprite(TileMap frames, Point pos, Bounds bounds, Point offset) {
        this.frames = frames;
        position = pos;
        prevPosition = pos.copy();
        sequence = 0;
        frameIndex = 0;
        orientation = 0;
        this.bounds = bounds;
        this.offset = offset;

        active = true;
    }

    /**
     * Enables or disables this sprite for drawing and collision.
     */
    public final void setActive(boolean active) {
        this.active = active;
    }
    
    /**
     * Sets the render orientation (flip/rotation mode).
     */
    public final void setOrientation(int orientation) {
        this.orientation = orientation;
    }
    
    /**
     * Returns the current render orientation.
     */
    public final int getOrientation() {
        return orientation;
    }

    /**
     * Moves this sprite to the specified world position.
     * Stores the previous position to compute delta in next tick.
     */
    public final void setPosition(int x, int y) {
        // setPosition always makes a new Point, so the old one can be kept as prevPosition without
        // copying.
        prevPosition = position;
        position = new Point(x, y);

        // With null bounds the frame's own box is used instead (see getBounds), so only explicit
        // bounds need to follow the position here.
        if (bounds != null) {
            bounds.moveTo(x - offset.getX(),
                          y - offset.getY());
        }
    }

    /** Convenience overload for Point-based positioning. */
    public final void setPosition(Point pos) {
        setPosition(pos.getX(), pos.getY());
    }

    public final void setPrevPosition(Point ppos) {
        this.prevPosition = ppos;
    }

    /** Returns the top-left corner of the current frame. */
    public final Point getScreenPosition() {
        return new Point(getLeft(), getTop());
    }

    /** Sets the animation sequence and resets to frame 0. */
    public final void setSequence(int seq) {
        sequence = seq;
        frameIndex = 0;
    }

    public final Point getPosition() { return position; }

    public final void translate(int dx, int dy) {
        // A zero move is skipped so prevPosition is not overwritten and getDelta keeps reporting
        // the last real movement.
        if (dx != 0 || dy != 0) {
            setPosition(position.getX() + dx,
                        position.getY() + dy);
        }
    }

    /**
     * Returns the delta between current and previous position.
     * Used for collision response.
     */
    public final Point getDelta() {
        return new Point(
            position.getX() - prevPosition.getX(),
            position.getY() - prevPosition.getY()
        );
    }

    /** Returns the X of the current frame's left edge. */
    public final int getLeft() {
        int left = position.getX() - getAnchor().getX();
        int top  = position.getY() - getAnchor().getY();

        // Orientations 2 and 3 mirror horizontally around the position: x=100, anchor x=10, width
        // 32 gives 200-90-32=78, so the anchor sits 10 from the right edge. Orientations 4 to 7
        // use the anchor's Y as the horizontal offset.
        switch (orientation) {
            case 2: case 3:
                left = position.getX() + position.getX() - left - getCurrentTile().getWidth();
                break;
            case 4: case 6:
                left = position.getX() - position.getY() + top;
                break;
            case 5: case 7:
                left = position.getX() + position.getY() - top - getTileHeight();
                break;
        }
        return left;
    }

    /** Returns the Y of the current frame's top edge. */
    public final int getTop() {
        int left = position.getX() - getAnchor().getX();
        int top  = position.getY() - getAnchor().getY();

        // Orientations 1 and 3 mirror vertically around the position; 4 to 7 use the anchor's X as
        // the vertical offset.
        switch (orientation) {
            case 1: case 3:
                top = position.getY() + position.getY() - top - getTileHeight();
                break;
            case 4: case 5:
                top = position.getY() - position.getX() + left;
                break;
            case 6: case 7:
                top = position.getY() + position.getX() - left - getCurrentTile().getWidth();
                break;
        }
        return top;
    }

    /** Checks collision against another sprite using their collision bounds. */
    public final boolean collidesWith(FrameSprite other) {
        if (!active || !other.active) return false;
        return getBounds().overlaps(other.getBounds());
    }

    /**
     * Checks collision between the current tiles of both sprites
     * at their frame positions.
     */
    public boolean collidesWithBox(FrameSprite other) {
        if (!active || !other.active) return false;
        return getCurrentTile().overlaps(getScreenPosition(), other.getCurrentTile(), other.getScreenPosition());        
    }

    public final boolean isActive() { return active; }

    public final TileMap getFrames() { return frames; }

    public final void setFrame(int frameIndex) {
        // An out-of-range index is ignored and the current frame is kept.
        if (frameIndex < frames.getTileIndices()[sequence].length) {
            this.frameIndex = frameIndex;
        }
    }

    public final int[] getFrameIndices() {
        return frames.getTileIndices()[sequence];
    }

    public Sprite2 getCurrentTile() {
        // A -1 entry reuses the preceding frame's tile, so it needs a preceding entry that is not
        // -1. TileMap draws nothing for such frames, but collision still uses this tile.
        if (frames.getTileIndices()[sequence][frameIndex] == -1) {
            return frames.getTiles()[frames.getTileIndices()[sequence][frameIndex-1]];
        }
        return frames.getTiles()[frames.getTileIndices()[sequence][frameIndex]]; 
    }

    public int getTileHeight() {
        return getCurrentTile().getHeight();
    }

    public Bounds getBounds() {
        // Without explicit bounds the box is rebuilt from the current tile on every call, so it
        // follows animation and orientation.
        if (bounds == null) {
            return getCurrentTile().boundsAt(getScreenPosition());
        }
        return bounds;
    }

    private Point getAnchor() {
        return frames.getOffsets()[sequence][frameIndex];
    }

    public final int getFrame() { return frameIndex; }

    /** Advances to the next frame, wrapping to 0 at the end of the sequence. */
    public final void nextFrame() {
        // Wraps to 0 once past the last frame of the current sequence.
        frameIndex++;
        if (frameIndex >= frames.getTileIndices()[sequence].length) {
            frameIndex = 0;
        }
    }

    public void draw(Graphics g, Point camera, Point screenSize) {
        if (!active) return;
        frames.drawTile(g, sequence, frameIndex, position, camera, screenSize, orientation);
    }

    /** Places the sprite accounting for its anchor and orientation. */
    public final void placeByOrientation(int x, int y) {
        int left = x + getAnchor().getX();
        int top  = y + getAnchor().getY();

        // Inverse of getLeft and getTop: after this call getLeft() equals x and getTop() equals y,
        // for every orientation.
        switch (orientation) {
            case 1: top = y + getTileHeight() - getAnchor().getY(); break;
            case 2: left = x + getCurrentTile().getWidth() - getAnchor().getX(); break;
            case 3: left = x + getCurrentTile().getWidth() - getAnchor().getX();
                    top  = y + getTileHeight() - getAnchor().getY(); break;
            case 4: left = x + getAnchor().getY(); top = y + getAnchor().getX(); break;
            case 5: left = x + getTileHeight() - getAnchor().getY();
                    top  = y + getAnchor().getX(); break;
            case 6: left = x + getAnchor().getY();
                    top  = y + getCurrentTile().getWidth() - getAnchor().getX(); break;
            case 7: left = x + getTileHeight() - getAnchor().getY();
                    top  = y + getCurrentTile().getWidth() - getAnchor().getX(); break;
        }
        setPosition(left, top);
    }

    public final void placeOnTarget(int x, int y, boolean followAnimation) {
        int left = x, top = y;

        // Orientation 2 mirrors the offset across the bounds width and needs non-null bounds.
        // Otherwise, for orientation 0 the position ends up at the target plus offset.
        switch (orientation) {
            case 2: left = x - offset.getX() + bounds.getWidth()
                              - getCurrentTile().getWidth() + getAnchor().getX();
                    top = y + offset.getY() - getAnchor().getY(); break;
            default: left = x + offset.getX() - getAnchor().getX();
                     top  = y + offset.getY() - getAnchor().getY(); break;
        }
        placeByOrientation(left, top);
    }
}
