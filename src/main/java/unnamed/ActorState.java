package unnamed;

/**
 * State in an actor's state machine.
 */

public abstract class ActorState
{
    /**
     * Constant byte index that represents the current state.
     */
    
    private byte state;
    
    /**
     * Holds the byte id of this state.
     */
    public final void setState( byte state )
    {
        this.state = state;
    }
    
    public final byte getState()
    {
        return this.state;
    }
    
    /**
     * Only enter is required. The other hooks default to no-ops, so subclasses override only what
     * they need.
     */
    public abstract void enter( Hero hero );
    
    /**
     * Handles directional and command input.
     */
    
    public void onInput( Hero hero )
    {
    }
    
    public void onAction( Hero hero )
    {
    }
    
    /**
     * Per-update bounds checking and movement.
     */
    
    public void onUpdate( Hero hero )
    {        
    }
    
    public void onDraw( Hero hero )
    {
    }
    
}
