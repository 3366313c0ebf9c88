/*
 * Runs a basic melee enemy whose only attack, action 13, steps along per-frame animation offsets
 * and damages the hero at most once per swing. setAnimation clears hitThisTurn when an attack
 * begins. onFrameEnd then stuns the hero on each contact frame and pushes it back on the final
 * frame. The dying animation makes it invulnerable near the end and disables it on its last frame.
 */
package unnamed;

public class Grunt extends LivingEntity {

    private boolean hitThisTurn;

    public Grunt(TileMap tilemap,
                 Point pos,
                 GameWorld level,
                 byte sheetA,
                 byte sheetB) {

        super(tilemap, pos, level, (byte) 0, sheetA, sheetB);

    }

    /* ===================================================== */
    /* INIT                                                   */
    /* ===================================================== */

    protected void initDefaultStats() {

        super.initDefaultStats();

        // Assigned after super.initDefaultStats(), so these override its defaults.
        slideDistance = 300;
        attackRange  = 55;
        damage = 20;
    }

    /* ===================================================== */
    /* FRAME EVENTS                                           */
    /* ===================================================== */

    public final void onFrameEnd(byte action) {

        /* -------------------------------------------------
         * ATTACK 13 (damage applied once per attack)
         * ------------------------------------------------- */
        if (action == 13) {

            boolean last = getFrame() == getFrameIndices().length - 1;

            // The offset moves this enemy and becomes the hero's velocity on each contact frame.
            Point delta = getFrames().getOffset(action, getFrame()).copy();

            // Knockback is 10 facing right; mode 2 mirrors the offset X and makes it -10.
            int kx = 10;
            if (getMode() == 2) {
                delta.setX(-delta.getX());
                kx = -10;
            }

            moveHorizontal(delta.getX());
            moveVertical(delta.getY());

            Hero player = getLevel().getHero();

            // Frames up to and including cost13 do no harm.
            if (getFrame() > cost13 && player.canBeHurt() && player.collidesWithBox(this)) {

                player.setVelocity(delta);
                player.changeState((byte) 9);

                // hitThisTurn makes the damage, the death check and the sound happen once per
                // swing, even when the boxes overlap for several frames.
                if (!hitThisTurn) {

                    // Subtracting the absolute damage always lowers hp; a result of zero or below
                    // is clamped to 0 and the hero enters state 12.
                    player.hp -= java.lang.Math.abs(getDamage(action));
                    player.showDamage(getDamage(action));

                    if (player.hp <= 0) {
                        player.hp = 0;
                        player.changeState((byte) 12);
                    } else {
                        SoundManager.playSfx("/res/mid/hit.mid", 200L);
                    }

                    hitThisTurn = true;
                }

                // On the final frame the hero's velocity X becomes the knockback, and its Y is
                // kept.
                if (last == true) {
                    player.setVelocityXY(
                            kx,
                            player.getVelocity().getY()
                    );
                }
            }

            // The attack returns to state 0 on its last frame whether or not it connected.
            if (last == true) {
                changeState((byte) 0);
            }

            return;
        }

        /* -------------------------------------------------
         * DYING
         * ------------------------------------------------- */
        if (action == 12) {

            // For an animation with 12 frame indices, invulnerability is set at frame 6 and the
            // enemy is disabled at frame 11.
            if (getFrame() == getFrameIndices().length - 6) {
                setInvulnerable(16);
            }

            if (getFrame() == getFrameIndices().length - 1) {
                disable();
            }
        }
    }

    public final void setAnimation(byte action) {

        super.setAnimation(action);

        // Any attack start from 13 to 17 re-arms the single hit.
        if (action == 13 ||
                action == 14 ||
                action == 15 ||
                action == 16 ||
                action == 17) {

            hitThisTurn = false;
        }
    }
}
