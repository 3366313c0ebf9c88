package unnamed;

/**
 * Bounds with an additional offset.
 */

public final class OffsetBounds extends Bounds
{
    private int offsetX2;

    private int offsetY2;

    private int direction;

    public OffsetBounds( int x, int y, int width, int height, int offsetX, int offsetY, int nullField )
    {
        super( x, y, width, height );
        this.offsetX2 = offsetX;
        this.offsetY2 = offsetY;
        this.direction = nullField;
    }
    
    /**
     * Returns the stored x offset. Nothing is recomputed.
     */
    public final int updateBounds()
    {
        return this.offsetX2;
    }
    
    public final int getOffsetY()
    {
        return this.offsetY2;
    }

    public final int getDirection()
    {
        return this.direction;
    }
    
}
