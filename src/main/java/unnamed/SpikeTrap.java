package unnamed;

/** 
 * Hazard that hurts the hero on contact.
 */

public final class SpikeTrap extends Hazard
{
    public SpikeTrap( Point coordinates, GameWorld level )
    {
        super( GameMain.getResources().loadAnimation("/res/sprite/spike_trap.sprite"), coordinates, level );
        
        // Starts in state 13, the state whose frames check for contact.
        changeState( (byte) 13 );
    }
    
    /**
     * Ensure that the correct orientation is used.
     */
    
    public void setMode( int mode )
    {
        super.setMode( mode );

        // Each mode selects its orientation: 2 uses 5, 5 uses 6, and 6 uses 3. Other modes keep
        // the current orientation.
        switch( mode )
        {
            case 2:
            {
                setOrientation( 5 );
                
                break;
            }
            
            case 5:
            {
                setOrientation( 6 );
                
                break;
            }
            
            case 6:
            {
                setOrientation( 3 );
                
                break;
            }
        }
    }

    /**
     * Damages the hero when touched.
     */

    public void onFrameEnd( byte animId )
    {
        Hero hero = getLevel().getHero();
        
        if ( hero.canBeHurt() && hero.collidesWith( this ) )
        {
            if ( !hero.isInvulnerable() )
            {
                // Invulnerability is set before damage, so overlapping frames in the next 16 ticks
                // do not hit again.
                hero.setInvulnerable( 16 );
                hero.hp -= Math.abs( getDamage( animId ) );

                hero.showDamage( getDamage( animId ) );
                
                // Clamps hp at 0 and switches the hero to the death state 12.
                if ( hero.hp <= 0 )
                {
                    hero.hp = 0;
                    hero.changeState( (byte) 12 );
                }
            }            
        }     
    }
        
}
