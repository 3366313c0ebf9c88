/*
 * Shows a hit-combo counter near the top-right of the screen, built from regions of one strip
 * image. addHit raises the count while the 60-frame combo window is still open and otherwise
 * restarts it at 1. reset reopens the window by setting frameIndex to 0. draw renders the digits
 * and a final wide region for only the first nine frames, shifted by a per-frame jitter offset,
 * and advances frameIndex until it reaches duration.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DamageCounter {

// fields
    private Image hitImage = GameMain.getResources().loadImage("/res/img/hit.png");
    private Point position;
    /**
     * Start x of each region in hit.png, plus one end entry; the 12 widths give 13 entries.
     */
    private int[] digitOffsets;
    private Point[] displayOffsets;
    private int frameIndex;
    private int duration;
    private int hitCount;

// constructors
    public DamageCounter() {
        position = new Point(Screen.getScreenWidth() - 90, 60);
        // Region 0 is never drawn, regions 1 to 10 are digits 0 to 9, and region 11 is drawn after
        // the number.
        digitOffsets = buildOffsets(new int[]{
                    7, 11, 7, 11, 10, 10, 10, 11, 9, 10, 10, 51
                });

        duration = 60;
        displayOffsets = new Point[]{
            new Point(-2, -1),
            new Point(2, 0),
            new Point(-1, 3),
            new Point(0, -3),
            new Point(-3, 0),
            new Point(0, 2),
            new Point(1, -2),
            new Point(2, 1),
            new Point(-1, 3)
        };

        // Starting at duration keeps the counter hidden and makes the first addHit set the count
        // to 1.
        frameIndex = duration;
    }

// methods
    public final void draw(final Graphics graphics) {
        // Only the first 9 frames draw, one jitter offset each, although hits keep counting until
        // frame 60.
        if (frameIndex < displayOffsets.length) {
            int dx = position.getX() + displayOffsets[frameIndex].getX();
            int dy = position.getY() + displayOffsets[frameIndex].getY();

            String digitValue = String.valueOf(hitCount);

            for (int index = 0; index < digitValue.length(); index++) {
                // region 0 is skipped, digits start at region 1
                int digit = ((int) (digitValue.charAt(index) - 48)) + 1;
                graphics.drawRegion(hitImage, digitOffsets[digit], 0, getDigitWidth(digit), hitImage.getHeight(),
                        0, dx, dy, Graphics.TOP | Graphics.LEFT);
                dx += getDigitWidth(digit);
            }

            dx += 5;

            graphics.drawRegion(hitImage, digitOffsets[11], 0, getDigitWidth(11), hitImage.getHeight(),
                    0, dx, dy, Graphics.TOP | Graphics.LEFT);
        }

        if (frameIndex < duration) {
            frameIndex++;
        }
    }

    public final void reset() {
        frameIndex = 0;
    }

    //--- private
    private static int[] buildOffsets(final int[] widths) {
        // Running sum of widths; for example, widths {7, 11} give {0, 7, 18}.
        int o = 0;

        int[] out = new int[widths.length + 1];

        for (int x = 0; x < widths.length; x++) {
            out[x] = o;
            o += widths[x];
        }

        out[out.length - 1] = o;

        return out;
    }

    private int getDigitWidth(final int digit) {
        // The width is the next start minus this start, which is why the extra end entry is needed
        // for region 11.
        return digitOffsets[digit + 1] - digitOffsets[digit];
    }

    public final void addHit() {
        // addHit does not restart the display; only reset does that.
        if (frameIndex < duration ) {
            hitCount++;
        } else {
            hitCount = 1;
        }
    }
}
