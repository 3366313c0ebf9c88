package unnamed;

/**
 * Bounds of a trigger, with the stage and the arrival trigger that it leads to and a direction.
 */

public final class OffsetBounds extends Bounds
{
    private int targetStage;

    private int targetTrigger;

    private int direction;

    public OffsetBounds( int x, int y, int width, int height, int targetStage, int targetTrigger, int direction )
    {
        super( x, y, width, height );
        this.targetStage = targetStage;
        this.targetTrigger = targetTrigger;
        this.direction = direction;
    }
    
    /**
     * Returns the index of the stage that the trigger leads to.
     */
    public final int getTargetStage()
    {
        return this.targetStage;
    }
    
    public final int getTargetTrigger()
    {
        return this.targetTrigger;
    }

    public final int getDirection()
    {
        return this.direction;
    }
    
}
