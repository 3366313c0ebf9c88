/*
 * A larger RollingStone variant with its own sprite, 64 × 64 bounds with offset (32, 64), speed 7
 * and slope shift 5.
 */
package unnamed;

public final class LargeRollingStone extends RollingStone {
    public LargeRollingStone(Point pos, int mode, GameWorld level) {
        super(GameMain.getResources().loadAnimation("/res/sprite/rolling_stone_goa.sprite"), pos, mode, level);
        this.slopeShift = 5;
        this.bounds = new Bounds(0, 0, 64, 64);
        this.offset = new Point(32, 64);
        this.horizontalSpeed = 7;
    }
}
