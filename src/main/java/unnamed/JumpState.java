/*
 * Jump state of the hero: enter restarts the animation, onInput turns the hero or switches to
 * state 22 or 3 from the pressed keys, and onUpdate checks on each update whether the hero has
 * left the ground. An airborne hero falls with a horizontal push in the facing direction, while a
 * grounded one keeps animating and either rides a moving platform or goes back to state 0.
 */
package unnamed;

/**
 * State that represents the hero jumping from a standing position.
 */

public final class JumpState extends ActorState
{
    public void enter(Hero hero)
    {
        hero.setFrame( 0 );
    }
    
    /**
     * Turns the hero or switches to another state from the pressed keys.
     */
    
    public void onInput(Hero hero)
    {
        int input = KeyInput.getPressed();

        if ( ( input & 4 ) != 0 )
        {
            // Toggle between modes.
            if ( hero.getMode() == 5 )
            {
                hero.setMode( 2 );
            }
            else
            {
                hero.changeState( (byte) 22 );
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
                hero.changeState( (byte) 22 );
            }
        }
        else if ( (input & 0x200) != 0 )
        {
            hero.changeState( (byte) 3 );
        }
    }
    
    /**
     * Check for vertical movement and landing.
     */
    
    public void onUpdate(Hero hero)
    {
        if ( hero.checkAirborne() )
        {
            // One gravity step is applied before switching to state 4; the push of 30 is negative
            // in mode 2, the left-facing mode.
            hero.moveVertical( hero.getLevel().getGravity() );
                       
            hero.changeState( (byte) 4 );
            
            if ( hero.getMode() == 2 )
            {
                hero.moveHorizontal( -30 );
            }
            else
            {
                hero.moveHorizontal( 30 );
            }
        }
        else
        {
            hero.nextFrame();
            
            // On a moving platform the hero is carried by the platform's horizontal velocity and
            // stays in this state instead of returning to state 0.
            if ( hero.getStandingOn() instanceof MovingPlatform )
            {
                MovingPlatform platform = ( MovingPlatform )hero.getStandingOn();
                
                hero.moveHorizontal( platform.getVelocity().getX() );                
            }
            else
            {
                hero.changeState( (byte) 0 );
            }
        }        
    }
    
}
