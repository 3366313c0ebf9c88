package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Gunungan checkpoint object.
 * Touching it stores a checkpoint, saves it and refills the player's health.
 */
public final class GununganPortal extends Hero {

    /** Whether this portal has been collected/activated */
    private boolean collected = false;

    /** Counter of ticks since collection */
    private int collectTimer = 0;

    /**
     * Constructor for Gunungan portal
     * @param position Initial position in world coordinates
     */
    public GununganPortal(Point position, Bounds viewPos, Point offset, GameWorld level) {
        // viewPos and offset are not used.
        super(GameMain.getResources().loadAnimation("/res/sprite/gunungan.sprite"), position, null, null, level);
    }

    /**
     * Draws nothing extra for the portal
     * @param graphics Graphics context for rendering
     * @param offset View position offset from world
     */
    public final void drawCharacter(Graphics graphics, Point offset) {
        // No additional effects, just standard drawing
    }

    /**
     * Main draw method for the portal
     * @param graphics Graphics context for rendering
     * @param offset View offset
     * @param position Animation position offset
     */
    public final void draw(Graphics graphics, Point offset, Point position) {
        // Only draw if not collected
        if (!collected) {
            super.draw(graphics, offset, position);
        }
    }

    /**
     * Handles the collected state and the checkpoint
     * Called every frame to update the portal's state
     * @param targetStage Index stored on the current stage when touched
     */
    public final void tickCollected(int targetStage) {
        if (collected) {
            this.collectTimer++;
            // The timer counts only after collection. The portal is deactivated exactly once, on
            // the fifth tick.
            if (collectTimer == 5) {
                // Five ticks after collection
                setActive(false);
            }
        } else {
            // Check for player collision
            updateTrigger();
            if (collidesWithBox(getLevel().getHero())) {
                // The stage index is set before captureState() so the checkpoint records this
                // portal's index.
                getLevel()
                    .getCurrentStage()
                    .setSavePoint(targetStage);
                getLevel()
                    .getCheckpointData()
                    .captureState(getLevel());
                // collected takes save()'s result. If save() returns false, the portal stays drawn
                // and triggers again while touched.
                collected = getLevel()
                    .getCheckpointData()
                    .save();
                // Health is refilled whatever save() returned.
                getLevel()
                    .getHero().hp = getLevel()
                    .getHero().maxHp;
            }
        }
    }

    /**
     * Marks the portal as collected
     * @param state Not used; the portal is always marked as collected
     */
    public final void markCollected(boolean state) {
        // The argument is ignored.
        collected = true;
    }

    private void updateTrigger() {
        state.onAction(this);
        state.onUpdate(this);
    }
}
