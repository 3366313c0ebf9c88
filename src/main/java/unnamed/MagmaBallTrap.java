/*
 * Fireball hazard that stays hidden in state 13 until counter reaches the launch period, then
 * resets to its origin and rises with a step that grows by speed each frame. States 14 and 15
 * alternate as the step passes -3 and +3, mode 6 turns the sprite when the step reaches zero, and
 * the ball hides again once its y passes the origin's y. In states 14 and 15 it damages the hero
 * on contact and sets the hero's invulnerability to 16.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Hazard that propels upwards.
 */

public final class MagmaBallTrap extends Hazard
{
    /**
     * Frames waited since the last launch.
     */
    
    private int counter = 0;
    
    private int speed = 1;
    
    /**
     * With launchStep -15 and speed 1, steps -15 to -4 raise the ball 114, and state 15 adds -3,
     * -2 and -1 for a peak 120 above the origin before the step turns positive.
     */
    private int launchStep = -15;
    
    private int currentY;
    
    private Point origin;
    
    /**
     * Frames to wait between launches.
     */
    
    private int period;
    
    public MagmaBallTrap( Point position, GameWorld level, int launchPeriod )
    {
        super( GameMain.getResources().loadAnimation("/res/sprite/magma_ball_trap.sprite"), position, level );
        
        changeState( (byte) 13 );
        
        period = launchPeriod;
        
        // origin keeps the constructor's Point; each launch passes a copy to setPosition, so the
        // moving ball is never given origin itself.
        origin = position;
    }

    protected void initDefaultStats()
    {
        super.initDefaultStats();
        
        
        damage = 0;
        damageAttack1 = 15;
        damageAttack2 = 10;
    }

    /**
     * Nothing is drawn in state 13, so the ball is invisible between launches while the counter
     * runs.
     */
    public void draw( Graphics g, Point camera, Point screenSize )
    {
        // Hidden while waiting.
        if ( getState().getState() != 13 )
            super.draw( g, camera, screenSize );
    }

    public void setMode( int mode )
    {
        super.setMode( mode );
        
        switch( mode )
        {
            // Mode 1 sets orientation 0 at each launch, and mode 6 sets orientation 3 when the
            // step reaches zero at the top.
            case 1:
            {
                setOrientation( 0 );
                
                break;
            }
            
            case 6:
            {
                setOrientation( 3 );
                
                break;
            }
        }
    }
    
    public void onFrameEnd( byte animId )
    {
        Hero hero;
        
        switch ( animId )
        {
            case 13:
            {
                /*
                    Frequency depends on the counter variable for when the trap will reposition.
                */
                
                if ( counter == period )
                {
                    // On launch counter is set to 0 and then raised to 1 below; a period of 0
                    // matches only the very first check, since counter never returns to 0
                    // afterwards.
                    setMode( 1 );
                    
                    changeState( (byte) 14 );

                    counter = 0;
                    
                    currentY = launchStep;

                    // Move to the origin position.
                    setPosition( origin.copy() );
                }                    
                
                ++counter;
                
                break;
            }
            
            case 14:
            {   
                translate( 0, currentY );
                
                // Update the ascending speed.
                
                currentY += speed;
                
                // This check runs before the origin check, so a positive step returning from state
                // 15 also switches to 15 here, and the origin check below can still override it
                // with state 13.
                if ( currentY >= -3*speed )
                    changeState( (byte) 15 );
                
                
                /*
                    Hide if the y position exceeds the initial origin position.
                */
                
                if ( getPosition().getY() > origin.getY() )
                    changeState( (byte) 13 );

                hero = getLevel().getHero();

                // Contact damage is skipped while the hero is invulnerable; after a hit hp is
                // clamped at 0 and the hero switches to state 12 when it runs out.
                if ( hero.canBeHurt() && hero.collidesWith( this ) )
                {
                    if ( !hero.isInvulnerable() )
                    {
                        hero.setInvulnerable( 16 );
                        hero.hp -= Math.abs( getDamage( animId ) );

                        hero.showDamage( 13 );

                        if ( hero.hp <= 0 )
                        {
                            hero.hp = 0;
                            hero.changeState( (byte) 12 );
                        }
                    }            
                }
                    
                break;
            }
            
            case 15:
            {   
                // From -3 the step passes through 0, where mode 6 turns the ball for the fall. At
                // +3 the state returns to 14.
                translate( 0, currentY );

                // Update the vertical speed.

                currentY += speed;
                
                if ( currentY >= 3*speed )
                    changeState( (byte) 14 );
                
                else if ( currentY >= 0 ) //Continuously falling.
                {
                    setMode( 6 );
                }
                
                hero = getLevel().getHero();

                if ( hero.canBeHurt() && hero.collidesWith( this ) )
                {
                    if ( !hero.isInvulnerable() )
                    {
                        hero.setInvulnerable( 16 );
                        hero.hp -= Math.abs( getDamage( animId ) );

                        hero.showDamage( 14 );
                        
                        if ( hero.hp <= 0 )
                        {
                            hero.hp = 0;
                            hero.changeState( (byte) 12 );
                        }
                    }            
                }                
                    
                break;
            }
        }        
    }
    
}
