package unnamed;

/**
 * State that represents the hero standing on a surface.
 */

public final class StandState extends ActorState
{
    public void enter( Hero hero )
    {
        hero.setFrame( 0 );
    }
    
    /**
     * Turns the hero or switches to another state from the pressed keys.
     */
    
    public void onInput( Hero hero )
    {
        int input = KeyInput.getPressed();

        // Pressing toward the side the hero already faces changes to state 24. Pressing the other
        // way only turns the hero.
        if ( ( input & 4 ) != 0 )
        {
            if ( hero.getMode() == 5 )
            {
                hero.setMode( 2 );
            }
            else
            {
                hero.changeState( (byte) 24 );
            }
        }
        else if ( ( input & 0x20 ) != 0 )
        {
            // Same as above, mirrored.
            if ( hero.getMode() == 2 )
            {
                hero.setMode( 5 );
            }
            else
            {
                hero.changeState( (byte) 24 );
            }
        }
        else if ( ( input & 0x200 ) != 0 )
        {
            // Reached only when neither direction bit is set, so direction keys take priority.
            hero.changeState( (byte) 3 );
        }
    }
    
    public void onUpdate( Hero hero )
    {
        if ( hero.checkAirborne() )
        {
            hero.moveVertical( hero.getLevel().getGravity() );
            hero.changeState( (byte) 4 );
        }
        else if ( hero.getStandingOn().getKind() != 7 )
        {
            // The block is gone, but the hero's feet still reach the ground beside it.
            hero.changeState( (byte) 0 );
        }
        else
        {
            hero.nextFrame();
                        
            Explosion standingOn = ( Explosion ) hero.getStandingOn();
            
            standingOn.startAnimating( true );
        }
    }
    
}
