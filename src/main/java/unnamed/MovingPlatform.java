/*
 * A tile layer that slides horizontally back and forth. Each paintScrolled call moves it by the x
 * velocity, 3 pixels, before painting, and reverses it after travelLimit pixels, so its motion is
 * tied to drawing. collidedSide tests an object's bounds against the non-empty cells and returns a
 * side code from the object's position. onUpdate puts it back at the origin with its starting
 * direction. getVelocity lets riders add the platform's motion.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MovingPlatform extends SolidTileLayer {

    private int direction = 2;
    private int travelLimit = 90;
    private int travelCounter = 0;
    private Point velocity;
    /**
     * Only the x part is used to move. The y part is 0 and is only copied into velocity.
     */
    private Point step = new Point(3, 0);
    private int initialDirection;

    public final Point getVelocity() {
        return velocity;
    }

    public MovingPlatform(int columns, int rows, Image tiles, int tileWidth, int tileHeight, int limit,
            int dir) {
        super(columns, rows, tiles, tileWidth, tileHeight, (byte)6);
        direction = dir;
        travelLimit = limit;
        initialDirection = dir;
        // Direction 2 moves toward negative x. Any other value moves toward positive x.
        if (direction == 2) {
            velocity = new Point(-step.getX(), step.getY());
        } else {
            velocity = new Point(step.getX(), step.getY());
        }
    }

    public final byte collidedSide(FrameSprite object) {
        Bounds A = object.getBounds();
        Bounds B;
        // The test box keeps the object's top-left corner but is one cell height shorter.
        B = new Bounds(A.getTopLeft(), A.getWidth(), A.getHeight() - this.getCellHeight());
        
        // Converts the box's pixel span into a column range relative to the layer, clamped to the
        // grid. With cell width 16, layer x 100, left 130 and width 20, the columns run from
        // floor(30/16)=1 to floor(49/16)=3.
        double startCol =  Math.
                floor((double)(B.getLeft() - this.getX()) / (double)this.getCellWidth());
      if (startCol < 0) {
           startCol = 0;
       }
       double endCol =  Math.floor((double)(B.getLeft() - this.getX() + B.getWidth() - 1)
               / (double)this.getCellWidth());
       if (endCol > this.getColumns() - 1) {
           endCol = this.getColumns() - 1;
       }
       // The +1 leaves out the box's topmost pixel row when choosing the first row.
       double startRow =  Math.floor((double)(B.getTop() - this.getY() + 1)
               / (double)this.getCellHeight());
       if (startRow < 0) {
           startRow = 0;
       }
       double endRow =  Math.floor((double)(B.getTop() - this.getY() + B.getHeight() - 1)
               / (double)this.getCellHeight());
       if (endRow > this.getRows() - 1) {
           endRow = this.getRows() - 1;
       }
       boolean collided = false;
        
        // After clamping, endRow < 0 means the box is wholly above the layer, and startRow >= rows
        // means it is wholly below.
        if (endRow < 0 || startRow >= this.getRows()) {
            collided = false;
        } else if (endCol < 0 || startCol >= this.getColumns()) {
            collided = false;
        } else {
        for (int tx = (int)startCol; tx <= endCol; tx++) {
            for (int ty = (int)startRow; ty <= endRow; ty++) {
                
                if (this.getCell(tx, ty) != 0) {
                    collided = true;
                    // break leaves only the row loop. The column loop runs on, but collided stays
                    // true.
                    break;
                    
                }
                
            }
            
        }
        }
       
        // The side is chosen from the object's position, not from the overlap. The codes are 4 for
        // left of the layer's x, 2 for right of its right edge, 1 for a top above it, and 3
        // otherwise.
        if (collided) {
            if (object.getPosition().getX() < this.getX()) {
                return 4;
            } else if (object.getPosition().getX() > this.getX() + this.getWidth()) {
                return 2;
            } else if (object.getTop() < this.getY()) {
                return 1;
            } else {
                return 3;
            }

        } else {
            return 0;
        }
    }

    public final void paintScrolled(Graphics g, int lx, int ly) {
        this.move(velocity.getX(), 0);
        travelCounter += step.getX();
        // travelCounter counts pixels. With a limit of 90 and a step of 3, each leg lasts 30 paint
        // calls.
        if (travelCounter >= travelLimit) {
            if (direction == 2) {
                direction = 5;
                velocity.setX(step.getX());
            } else {
                direction = 2;
                velocity.setX(-step.getX());
            }
            travelCounter = 0;
        }
        super.paintScrolled(g, lx, ly);
    }

    public final void onUpdate() {
        // Resets to the origin, not to any other placement, and restores the constructor's
        // direction and speed.
        this.setPosition(0, 0);
        direction = initialDirection;
        if (direction == 2) {
            velocity = new Point(-step.getX(), step.getY());
        } else {
            velocity = new Point(step.getX(), step.getY());
        }
        travelCounter = 0;
    }
}
