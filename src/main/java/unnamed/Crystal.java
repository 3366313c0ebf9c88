/*
 * Moves a crystal image toward a pointer inside a square zone around a fixed center and turns the
 * pointer's direction into a key press. aimAt presses one of eight key masks through KeyInput and
 * moves target. draw paints the image centered on target. resetTarget, type 3 or a point outside
 * the zone returns target to center.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Crystal {
    private Image image;
    private int maxStep; // untuk membatasi jarak maju crystal
    private int range; // untuk membatasi jarak target kristal dgn tengah
    private Point center;
    private Point target; // posisi target kristal
    private Point imageOffset; // local (0,0) bagian tengah image

    public Crystal() {
        center = new Point(60, 185);
        image = GameMain.getResources().loadImage("/res/img/kristal.png");
        maxStep = 50;
        range = 150;
        target = center.copy();
        imageOffset = new Point(image.getWidth() >> 1, image.getHeight() >> 1);
    }

    /**
     * Type 3, or a point more than range away from center on either axis, resets target to center
     * and presses nothing. The zone is therefore a square reaching 150 on each side of center, not
     * a circle.
     */
    public final void aimAt(int x, int y, byte type) {
        if ( (type != 3)
                && (Math.abs(x - center.getX()) <= range)
                && (Math.abs(y - center.getY()) <= range) ) {
            int X = x;
            int Y = y;
            int dX = X - center.getX();
            int dY = Y - center.getY();
            // The two slopes split directions into eight sectors: mostly vertical when |dY| is at
            // least 2.414|dX|, mostly horizontal below 0.414|dX|, and diagonal between. With dX 10
            // and dY 10, m2 is 4.14, so 96 is pressed. With dX 0 and dY 0, m1 is 0 and dY >= m1
            // holds, so 64 is pressed.
            final double k1 = 2.414;
            final double k2 = 0.414;
            double m1 = k1 * Math.abs(dX);
            double m2 = k2 * Math.abs(dX);
            if (dX >= 0) {
                if (dY >= m1){
                    KeyInput.press(64);
                } else if(dY <= -m1){
                    KeyInput.press(2);
                } else if (dY >= m2){
                    KeyInput.press(96);
                } else if (dY <= -m2){
                    KeyInput.press(34);
                } else {
                    KeyInput.press(32);
                }
            } else {
                if (dY >= m1){
                    KeyInput.press(64);
                } else if(dY <= -m1){
                    KeyInput.press(2);
                } else if (dY >= m2){
                    KeyInput.press(68);
                } else if (dY <= -m2){
                    KeyInput.press(6);
                } else {
                    KeyInput.press(4);
                }
            }
                double m = Math.sqrt(dX * dX + dY * dY);
                // Limits the offset to length maxStep along the same direction. dX 90, dY 120
                // gives m 150 and an offset of 30, 40. m can't be zero here, since it exceeds
                // maxStep.
                if (m > maxStep) {
                    X = (int) (maxStep * dX / m) + center.getX();
                    Y = (int) (maxStep * dY / m) + center.getY();
                }
            target.setX(X);
            target.setY(Y);
        } else {
            target = center.copy();
        }
    }

    /**
     * imageOffset holds half the image's width and height, so the image's middle lands on target.
     */
    public final void draw(Graphics g) {
        g.drawImage(image, target.getX() - imageOffset.getX(),
                target.getY() - imageOffset.getY(),
                Graphics.TOP | Graphics.LEFT);
    }

    public final void resetTarget(){
        target = center.copy();
    }
}
