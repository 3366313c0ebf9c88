/*
 * A fixed fence hazard, 10 damage by default, that hurts the hero at any frame end where they
 * overlap. setMode turns the sprite for a few modes.
 */
package unnamed;

public final class FenceTrap extends Hazard {

    /**
     * isSmall picks the small fence sprite.
     */
    public FenceTrap(Point p, GameWorld map, boolean isSmall) {
        super(GameMain.getResources().loadAnimation(
                isSmall ? "/res/sprite/fence_trap_small.sprite"
                        : "/res/sprite/fence_trap.sprite"),
                p, map);
    }

    public final void setMode(int mode) {
        super.setMode(mode);

        // Modes 2, 5 and 6 map to orientations 6, 5 and 3. Other modes add no orientation change
        // here.
        switch (mode) {
            case 2:
            setOrientation(6);
            break;
            case 5:
            setOrientation(5);
            break;
            case 6:
            setOrientation(3);
            break;
        }
    }

    public final void onFrameEnd(byte ids) {
        Hero h = getLevel().getHero();
        // A hit gives 16 ticks of invulnerability, counted down in Hero.draw, so overlapping frame
        // ends do not stack damage. hp is clamped at 0, and a hero that reaches 0 goes to state
        // 12.
        if ((h.canBeHurt()) && h.collidesWith(this)
                && (!h.isInvulnerable())) {
            h.setInvulnerable(16);
            h.hp -= Math.abs(getDamage(ids));
            h.showDamage(getDamage(ids));
            if (h.hp <= 0) {
                h.hp = 0;
                h.changeState((byte) 12);
            }
        }
    }

    protected final void initDefaultStats() {
        super.initDefaultStats();
        damage = 10;
    }
}
