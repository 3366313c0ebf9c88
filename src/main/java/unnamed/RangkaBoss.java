/*
 * Boss enemy with 300 hp whose health bar is drawn only while it is triggered and not disabled,
 * centred horizontally 20 pixels above the screen bottom. drawCharacter fills barLength * hp /
 * maxHp columns with the red image and then draws the frame image on top.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Skeleton boss enemy with an on-screen health bar.
 */

public final class RangkaBoss extends Brawler
{
    private Image bossBar;
    private int barX;
    private int barY;
    private int barLength;
    private Image redBar;
    
    public RangkaBoss( Point position, GameWorld level, byte offsetX, byte offsetY )
    {
        super( GameMain.getResources().loadAnimation("/res/sprite/bos_rangka.sprite"), position, level, (byte) 9, offsetX, offsetY );
        bossBar = GameMain.getResources().loadImage("/res/img/boss_bar.png");
        redBar = GameMain.getResources().loadImage("/res/img/redbar.png");
        barX = ( Screen.getScreenWidth() - bossBar.getWidth() ) >> 1;
        barY = ( Screen.getScreenHeight() - bossBar.getHeight() ) - 20;
        barLength = 260;
    }

    protected void initDefaultStats()
    {
        super.initDefaultStats();

        cost13 = 2;
        cost14 = 2;
        attackRange = 60;
        maxHp = 300;
        // hp starts equal to maxHp, so the bar starts full.
        hp = 300;
    }
    
    public void drawCharacter( Graphics g, Point camera )
    {
        if ( isTriggered() && !isDisabled() )
        {
            int x;
            // With barLength 260 and hp 150 the fill is 130 columns; integer division rounds down,
            // so hp 1 gives 0 columns.
            int newLength = barLength * hp / maxHp;
            int seek;
            int endPoint;

            seek   = barX + 20;
            x      = barX + 20;
            // seek and x both start 20 pixels inside the frame; endPoint comes from seek while x
            // moves.
            endPoint = seek + newLength;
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
