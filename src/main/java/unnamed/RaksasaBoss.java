/*
 * Boss enemy with 300 hp that, while triggered and not disabled, draws a health bar centred
 * horizontally 20 pixels above the screen bottom, with a red fill whose width follows hp.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Giant boss enemy with an on-screen health bar.
 */

public final class RaksasaBoss extends Grunt
{
    private Image bossBar;
    private int barX;
    private int barY;
    private int barLength;
    private Image redBar;
    
    public RaksasaBoss( Point position, GameWorld level, byte offsetX, byte offsetY )
    {
        super( GameMain.getResources().loadAnimation("/res/sprite/raksasa_boss.sprite"), position, level, offsetX, offsetY );
        bossBar = GameMain.getResources().loadImage("/res/img/boss_bar.png");
        redBar = GameMain.getResources().loadImage("/res/img/redbar.png");
        barX = ( Screen.getScreenWidth() - bossBar.getWidth() ) >> 1;
        barY = ( Screen.getScreenHeight() - bossBar.getHeight() ) - 20;
        barLength = 260;
    }

    protected void initDefaultStats()
    {
        super.initDefaultStats();
        
        cost13 = 3;
        maxHp = 300;
        hp = maxHp;
    }
    
    public void drawCharacter( Graphics g, Point camera )
    {
        if ( isTriggered() && !isDisabled() )
        {
            int x;
            // hp is multiplied before dividing so the integer fill keeps precision: with 260 and
            // hp 100 of 300 the fill is 26000 / 300 = 86 columns; at hp 0 nothing is drawn.
            int newLength = barLength * hp / maxHp;

            // The fill starts 20 pixels in and 9 down from the frame's corner, and the frame is
            // drawn over it afterwards.
            x      = barX + 20;
            int endPoint = x + newLength;
            int y = barY + 9;

            // The red bar is drawn one column at a time up to the current hp.
            while ( x < endPoint )
            {   
                g.drawImage( redBar, x, y, 0 );
                ++x;
            }

            g.drawImage( bossBar, barX, barY, 0 );            
        }        
    }
    
}
