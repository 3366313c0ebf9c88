package unnamed;

/**
 * Large rolling stone variant with different dimensions.
 * Inherits from RollingStone but overrides dimensions and hitbox properties.
 */

public final class RollingStone2 extends RollingStone {

    /**
     * Constructor for large rolling stone
     * @param position Initial position
     * @param mode Movement mode, 2 rolls toward negative x
     * @param level Game world
     */
    public RollingStone2(Point position, int mode, GameWorld level) {
        // Load larger sprite for the bigger boulder
        super(GameMain.getResources().loadAnimation("/res/sprite/rolling_stone_large.sprite"),
                position, mode, level);
    }

    /**
     * Sets up the large rolling stone's dimensions and properties
     */
    protected final void initDefaultStats() {
        // Called first so the values below replace the ones the superclass sets.
        super.initDefaultStats();

        this.slopeShift = 5;

        // Hitbox and anchor for the large sprite
        this.bounds = new Bounds(0, 0, 64, 63);
        // The anchor (32, 63) is the bottom centre of the 64x63 hitbox.
        this.offset = new Point(32, 63);

        this.horizontalSpeed = 7;
        this.attackRange = 70;
    }
}
