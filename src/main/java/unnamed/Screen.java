package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Any image or group of objects displayed on the front of the screen. 
 */

public abstract class Screen
{
    private static Image buffer;

    /**
     * Transform applied when drawing the buffered content; 0 draws directly.
     */
    
    private static int screenTransform;
    
    /**
     * Allocates the buffer at the current screen size, so setScreenSize must come first. A nonzero
     * transform makes render take the buffered path.
     */
    public static void initBuffer( int transform )
    {
        screenTransform = transform;
        buffer = Image.createImage( screenSize.getX(), screenSize.getY() );
    }
            
    /**
     * Length and width of the current display.
     */
    
    private static Point screenSize = new Point( 0, 0 );
    
    public abstract void prepare();
    
    /**
     * Initiates loading for all resources to be used.
     */
    
    public abstract void load();
    
    public abstract void playMusic();
    
    /**
     * Allows per-update functions.
     */
    
    public abstract void advance();
    
    /**
     * Handles an input event.
     */

    public abstract void handleEvent( int x, int y, byte eventType );
    
    protected abstract void drawContent( Graphics g );
    
    public static int getScreenTransform()
    {
        return screenTransform;
    }
    
    public static int getScreenHeight()
    {
        return screenSize.getY();
    }
    
    public static int getScreenWidth()
    {
        return screenSize.getX();
    }
    
    public static Point getScreenSize()
    {
        // Returns the shared instance. setScreenSize replaces it, so a reference held earlier
        // keeps the old size.
        return screenSize;
    }
    
    public static void setScreenSize( int w, int h )
    {
        screenSize = new Point( w, h );
    }
        
    public final void render( Graphics g2 )
    {
        // With 0 the content goes straight to the target and no buffer is used.
        if ( screenTransform == 0 )
        {
            drawContent( g2 );
            return;
        }

        // Creates the buffer lazily if initBuffer was never called.
        if ( buffer == null )
        {
            buffer = Image.createImage( screenSize.getX(), screenSize.getY() );
        }

        // Draw into the buffer, then copy it out with the transform.
        Graphics g = buffer.getGraphics();
        drawContent( g );
        
        // screenTransform is passed as the drawRegion transform, so it must be one of the MIDP
        // transform constants. Rotating transforms swap the output width and height.
        g2.drawRegion( buffer,
                                0, 0,
                                buffer.getWidth(),
                                buffer.getHeight(),
                                screenTransform,
                                0, 0,
                                Graphics.TOP | Graphics.LEFT );
    }

}
