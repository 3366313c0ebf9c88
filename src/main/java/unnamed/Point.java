package unnamed;

/**
 * Pair of x, y values that can be shifted.
 */

public class Point
{
    /**
     * Horizontal component location.
     */
    
    private int x;
    
    /**
     * Vertical component location.
     */
    
    private int y;

    /**
     * Creates pair values for a location or velocity-based point.
     */
    
    public Point( int x, int y )
    {
        this.x = x;
        this.y = y;
    }
    
    /**
     * Creates a copy of the given location.
     */
    
    public Point( Point location )
    {
        this.x = location.x;
        this.y = location.y;
    }
    
    /**
     * Both components start at 0 by Java field defaults.
     */
    public Point()
    {
    }
    
    /**
     * @return   the horizontal component of the point.
     */
    
    public final int getX()
    {
        return x;
    }

    /**
     * @return   the vertical component of the point.
     */
    
    public final int getY()
    {
        return y;
    }
    
    /**
     * Toggles whether the point is within a rectangular space.
     */
    
    public final boolean isInside( Bounds rect )
    {
        // Both edges are inclusive, so x from 10 to 10 + 5 accepts 15 and covers six columns.
        if ( x >= rect.getTopLeft().getX() && x <= rect.getTopLeft().getX() + rect.getWidth()
            && y >= rect.getTopLeft().getY() && y <= rect.getTopLeft().getY() + rect.getHeight() )
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Translates the point based on a given velocity.
     */
        
    public final void translate( int speedX, int speedY )
    {
        // Plain int addition with no overflow check. Values past the int range wrap around.
        x = x + speedX;
        y = y + speedY;        
    }
    
    /**
     * Adds the coordinates of a given point to its own.
     */
    
    public final void add( Point p )
    {
        x = x + p.x;
        y = y + p.y;   
    }
    
    /**
     * Subtracts the coordinates of a given point from its own.
     */
    
    public final void subtract( Point p )
    {
        x = x - p.x;
        y = y - p.y;   
    }

    /**
     * Mirrors or rotates the point around the given center according to a transform mode.
     */
    
    public final void mirror( int mode, int firstAngle, int secondAngle )
    {
        // Works from copies so each new coordinate uses the original x and y, not a half-updated
        // one.
        int a = x;
        int b = y;

        // Mode 0 and any unlisted mode leave the point unchanged.
        switch ( mode )
        {
            case 1:
            {
                // Reflects y about secondAngle as 2c - y, e.g. c = 10 and y = 3 gives 17.
                b = ( secondAngle + secondAngle ) - y;
                
                break;
            }
            
            case 2:
            {
                a = ( firstAngle + firstAngle ) - x;
                
                break;
            }
            
            case 3:
            {
                a = ( firstAngle + firstAngle ) - x;
                b = ( secondAngle + secondAngle ) - y;
                
                break;
            }
            
            case 4:
            {
                // With centre (firstAngle, secondAngle) and offset (dx, dy), this gives (cx + dy,
                // cy + dx), swapping the axes.
                a = ( ( firstAngle - secondAngle ) + y );
                b = ( ( secondAngle - firstAngle ) + x );

                break;                
            }
            
            case 6:
            {
                // Gives (cx + dy, cy - dx).
                a = ( ( firstAngle - secondAngle ) + y );
                b = ( ( secondAngle + firstAngle ) - x );
                break;
            }
            
            case 5:
            {
                // Gives (cx - dy, cy + dx).
                a = ( ( firstAngle + secondAngle ) - y );
                b = ( ( secondAngle - firstAngle ) + x );
                break;
            }
            
            case 7:
            {
                // Gives (cx - dy, cy - dx).
                a = ( ( firstAngle + secondAngle ) - y );
                b = ( ( secondAngle + firstAngle ) - x );
                break;
            }
        }
        
        x = a;
        y = b;
    }
    
    /**
     * Returns an independent point, so callers can mutate it without changing the source.
     */
    public final Point copy()
    {
        return new Point( this );
    }
    
    public final void setX( int x )
    {
        this.x = x;
    }
    
    public final void setY( int y )
    {
        this.y = y;
    }
    
    
    public final void print()
    {        
        System.out.println( "(" + this.x + "," + this.y + ")" );
    }
    
}
