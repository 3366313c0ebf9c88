package unnamed;

/**
 * Scaffold enemy: a grunt variant using the rangka sprite with its own stats.
 */
public final class Scaffold extends Grunt {

    /**
     * Creates a Scaffold at the given position with the specified initial orientation and animation.
     */
    public Scaffold(Point startPos, GameWorld level, byte initialOrientation, byte initialAnimation) {
        // The sprite is loaded each time a Scaffold is built.
        super(GameMain.getResources().loadAnimation("/res/sprite/rangka.sprite"), startPos, level, initialOrientation, initialAnimation);
    }

    /**
     * Configures Scaffold-specific stats on top of the grunt defaults.
     */
    protected final void initDefaultStats() {
        // The grunt defaults are set first so the two values below override them.
        super.initDefaultStats();
        cost13 = 2;
        attackRange = 50;
    }
}
