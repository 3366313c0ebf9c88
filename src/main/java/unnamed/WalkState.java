package unnamed;

/**
 * State that represents the hero moving horizontally on a surface while walking.
 */

public final class WalkState extends ActorState
{
    public void enter( Hero hero )
    {
        hero.setAnimation( (byte) 0 );
        // The velocity is reset on each entry.
        hero.setVelocityXY( 0, 0 );
    }
    
    /**
     * Turns the hero or switches to another state from the pressed keys.
     */
    
    public void onInput( Hero hero )
    {
        int input = KeyInput.getPressed();
        int lastInput = KeyInput.getLast();

        // The jump check takes priority over turning or walking.
        if ( ( input & 4 ) != 0 )
        {
            if ( KeyInput.matches(Key.DOUBLE_LEFT) )
            {
                hero.changeState( (byte) 2 );
            }
            else if ( hero.getMode() == 5 )
            {
                hero.setMode( 2 );
            }
            else
            {
                hero.changeState( (byte) 1 );
            }
        }
        else if ( ( input & 0x20 ) != 0 )
        {
            // Same as above, mirrored.
            if ( KeyInput.matches(Key.DOUBLE_RIGHT) )
            {
                hero.changeState( (byte) 2 );
            }
            else if ( hero.getMode() == 2 )
            {
                hero.setMode( 5 );
            }
            else
            {
                hero.changeState( (byte) 1 );
            }
        }
        else if ( ( input & 0x200 ) != 0 )
        {
            hero.changeState( (byte) 3 );
        }
        else if ( ( input & 0x400 ) != 0 && ( lastInput & 0x400 ) == 0 )
        {
            hero.changeState( (byte) 13 );
        }
    }
    
    public void onUpdate( Hero hero )
    {
        // When airborne the hero falls (state 4). Otherwise the idle animation goes on.
        if ( hero.checkAirborne() )
        {
            hero.changeState( (byte) 4 );
        }
        else
        {
            hero.nextFrame();
        }        
    }    
}
