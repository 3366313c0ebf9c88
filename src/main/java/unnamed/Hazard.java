/*
 * Base for level hazards built on Hero, which pass null for two of the Hero constructor arguments
 * and start in state 13. A trigger area given through setTriggerArea is tested against the hero's
 * box by checkTrigger, and triggered stays set until reset. disable stops both triggering and
 * per-tick state updates, and drawCharacter draws nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Hazard extends Hero {

// fields
    private boolean disabled = false;
    private OffsetBounds target;
    protected boolean triggered;

// constructors
    public Hazard(final TileMap sprite, final Point position, final GameWorld level) {
        super(sprite, position, null, null, level);

        changeState((byte) 13);
    }

// methods
    //--- public
    public final void setTriggerArea(final OffsetBounds bounds) {
        target = bounds;
    }

    public final OffsetBounds getTriggerArea() {
        return target;
    }

    /**
     * One-shot trigger. Once the hero's box overlaps the target, it stays triggered until
     * reset(). Disabled hazards never trigger. setTriggerArea must be called first.
     */
    public final void checkTrigger() {
        if (disabled || triggered) {
            return;
        }

        Hero character = getLevel().getHero();
        // The hero's box uses its left and top, its current tile width and its tile height.
        if (target.overlaps(new Bounds(character.getLeft(), character.getTop(),
                character.getCurrentTile().getWidth(), character.getTileHeight()))) {
            triggered = true;
        }
    }

    public final boolean isTriggered() {
        return triggered;
    }


    //--- public overrides
    public void drawCharacter(final Graphics graphics, final Point levelOrigin) {
    }

    public final void disable() {
        disabled = true;
    }

    public final boolean isDisabled() {
        return disabled;
    }

    public void updateState() {
        // A disabled hazard skips its state hooks entirely and so stays frozen.
        if (!disabled) {
            state.onAction(this);
            state.onUpdate(this);
        }
    }

    public void reset() {
        super.reset();

        // Called after super.reset so that the hazard ends in state 13 whatever the parent reset
        // set.
        changeState((byte) 13);

        disabled = false;
        triggered = false;
        setInvulnerable(0);

        setActive(true);
    }
}
