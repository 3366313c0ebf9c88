package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Abstract base class for all living entities in the game.
 * Provides common functionality for characters including health, state, movement, and rendering.
 */
public abstract class LivingEntity extends Hazard {

    /** Animation behavior controller for this entity */
    private Behavior behavior;

    /** Aggression level, 0 to 2; the behaviours index their attack chances with it */
    private byte aggression;

    /**
     * Constructor for living entities
     * @param sprite Animation frames
     * @param position Initial position
     * @param level Game world
     * @param id Entity type identifier (not used here)
     * @param behaviorKind Behavior kind passed to ObjectGroup.create
     * @param aggression Aggression level, 0 to 2
     */
    public LivingEntity(TileMap sprite, Point position, GameWorld level, byte id, byte behaviorKind, byte aggression) {
        super(sprite, position, level);

        // id is not used.
        this.aggression = aggression;
        // reset() rebuilds this from the same kind.
        this.behavior = ObjectGroup.create(behaviorKind);
        changeState((byte) 0);
    }

    /**
     * Gets the aggression level
     * @return Aggression level, 0 to 2
     */
    public final byte getAggression() {
        return aggression;
    }

    /**
     * Updates entity state during game tick
     * Applies movement and updates the behavior
     */
    public void updateState() {
        // Dead entities neither move nor animate.
        if (!isDisabled()) {
            checkTrigger();
            behavior.act(this, getLevel().getHero());
        }
    }

    /**
     * Checks if the entity can be hurt now
     * @return true if it can be hurt or is in state 9
     */
    public boolean canBeHurt() {
        return super.canBeHurt() || isState((byte) 9);
    }

    /**
     * Draws health bar above entity
     * @param graphics Graphics context for rendering
     * @param offset Camera offset
     */
    public void drawCharacter(Graphics graphics, Point offset) {
        // No bar is drawn in state 12.
        if (isState((byte) 12)) {
            return;
        }

        // The 20x4 bar is centred over the current tile, with its top 8 above the entity. The fill
        // is hp * 18 / maxHp wide, so hp 5 of 10 fills 9. maxHp must not be 0.
        int barX = getLeft() + (getCurrentTile().getWidth() - 20) / 2 - offset.getX();
        int barY = getTop() - 4 - 4 - offset.getY();

        graphics.setColor(0);
        graphics.fillRect(barX, barY, 20, 4);

        graphics.setColor(16711680);
        graphics.fillRect(barX + 1, barY + 1, 18, 2);

        graphics.setColor(255);
        graphics.fillRect(barX + 1, barY + 1, hp * 18 / maxHp, 2);
    }

    /**
     * Draws the entity if not dead
     * @param graphics Graphics context for rendering
     * @param offset Camera offset
     * @param bounds Screen bounds for culling
     */
    public void draw(Graphics graphics, Point offset, Point bounds) {
        if (!isDisabled()) {
            super.draw(graphics, offset, bounds);
        }
    }

    /**
     * Resets entity to initial state
     */
    public void reset() {
        super.reset();
        changeState((byte) 0);
        behavior = ObjectGroup.create(behavior.getKind());
    }
}
