/*
 * Shows the closing story text scrolling up over a fixed background, with a logo revealed beneath
 * it, then opens a loading screen that leads to the menu. prepare prefetches the music, load
 * builds the whole text image once, advance moves the scroll offset on each update, and
 * drawContent draws the prebuilt text at that offset. Input is ignored, so the sequence always
 * runs until the offset reaches scrollEnd.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;

/**
 * Final screen after the game ends.
 */

public final class CreditsScreen extends Screen
{
    private Image background = null;
    
    private int scrollSpeed = 2;
    
    /**
     * Starting at -180 and moving 2 per update, the offset reaches scrollEnd (220) after 200
     * updates, which sets how long the credits last.
     */
    private int scrollY = -180;
    
    private int scrollEnd = 220;
    
    private String creditsText =
            "AFTER A FIERCE BATTLE, GATOTKACA MANAGED TO DEFEAT THE GIANT KING KALAPRACONA AND HIS TROOPS THAT THREATENS THE DEVAS.\n\n"+
            "GATOTKACA'S VICTORY WAS SO FAMOUS AND SPREAD RAPIDLY TO ALL PARTS OF THE WORLD OF ARCAPADA. SINCE THEN, THE LEGENDARY KNIGHT OF STEEL WAS BORN.\n\n"+
            "HIS FIGURE WAS GREATLY FEARED BY THE TROUBLEMAKERS, EVEN HIS FOOTSTEPS CAN MAKE THEM SCUTTLED.\n\n"+
            "LOOK FORWARD TO THE NEXT ADVENTURE OF THE KNIGHT OF STEEL AND HIS FRIENDS IN OUR NEXT GAME.\n\n"+
            "ENJOY !\n\n"+
            "--KNIGHT OF STEEL--\n"+
            "-BORN OF THE LEGEND-\n"+
            "COPYRIGHT LANTERNWORKS 2013";
    
    private BitmapFont textView;
    
    private Image logo = null;    
    
    public void prepare()
    {
        try
        {
            SoundManager.getBgmPlayer(
                    "/res/mid/intro.mid").prefetch();
        }
        catch (MediaException e)
        {
            System.out.println(e.getMessage());
        }        
    }
    
    public void load()
    {
        background = GameMain.getResources().loadImage("/res/img/bg_empty.png");
        
        textView = GameMain.getResources().getFont();
        
        // The text is laid out 60 pixels narrower than the screen to match the x position of 30
        // used in drawContent, leaving equal margins on both sides.
        textView.buildTextImage(creditsText,
                Screen.getScreenWidth() - 60,
                scrollEnd,
                2, 1, 4, 2
        );
        
        logo = GameMain.getResources().loadImage("/res/img/creacle.png");            
    }
    
    public void playMusic()
    {
        SoundManager.playBgm("/res/mid/intro.mid", 1);        
    }
    
    public void advance()
    {
        scrollY += scrollSpeed;
        
        if ( scrollY >= scrollEnd ) // End when the text has scrolled out of view.
        {
            // Proceed to the main menu.
            GameMain.getInstance().setScreen(
                    new LoadingScreen( new MenuScreen()  ) );
        }        
    }
    
    public void handleEvent( int x, int y, byte type )
    {
        /*
            Input disabled.
        */
    }
    
    protected void drawContent(Graphics g)
    {                   
        g.drawImage( background, 0, 0, 0 );
        
        // Rows of the logo to show, equal to scrollY minus 40: at scrollY 100 the logo's top sits
        // at 220 - 100 + 30 = 150 and 60 rows are drawn.
        int logoHeight = 180 - ( 220 - scrollY );
        
        Image bitty = textView.createScrolledImage( scrollY,
                Screen.getScreenHeight() - 60 );           
        
        g.drawImage( bitty, 30, 30, 0 );
        
        // Until scrollY passes 40 the height is zero or negative and the logo is not drawn at all.
        if ( logoHeight > 0 )
        {
            g.drawRegion( logo, 0, 0, logo.getWidth(), Math.min(
                    logo.getHeight(),
                    logoHeight ), 0,

                    Screen.getScreenWidth() >> 1, ( 220 - scrollY ) + 30,

                    Graphics.TOP | Graphics.HCENTER );            
        }        
    }
    
}
