/*
 * Runs the attack and death animations of a melee enemy that steps along per-frame offsets and
 * hurts the hero on contact. setAnimation clears hitThisTurn whenever an attack action (13–17)
 * starts. onFrameEnd then runs once per animation frame, and hitThisTurn limits attack 13 to one
 * damage hit per swing. Attack 14 stuns on contact and makes the hero invulnerable after damage,
 * without a knockback push. Both attacks return to state 0 on their last frame. The dying
 * animation grants invulnerability near its end and disables the entity on its final frame.
 */
package unnamed;

public class Brawler extends LivingEntity {

    private boolean hitThisTurn;

    public Brawler(TileMap tilemap,
                   Point pos,
                   GameWorld level,
                   byte kind,
                   byte sheetA,
                   byte sheetB) {

        super(tilemap, pos, level, (byte) 9, sheetA, sheetB);

    }

    /* ===================================================== */
    /* INIT                                                   */
    /* ===================================================== */

    protected void initDefaultStats() {

        super.initDefaultStats();

        // Assigned after super.initDefaultStats(), so these values override anything it sets.
        slideDistance = 300;

        attackRange  = 60;
        damage = 20;
        damageAttack1 = 5;
    }

    /* ===================================================== */
    /* FRAME EVENTS                                           */
    /* ===================================================== */

    public final void onFrameEnd(byte action) {

        /* -------------------------------------------------
         * ATTACK 13 (damage applied once per attack)
         * ------------------------------------------------- */
        if (action == 13) {

            // Holds when the current frame is the last index; with 8 frame indices, that is frame
            // 7.
            boolean last = getFrame() == getFrameIndices().length - 1;

            // The same per-frame offset moves this enemy and, on contact, becomes the hero's
            // velocity.
            Point delta = getFrames().getOffset(action, getFrame()).copy();

            int kx = 10;
            // Mode 2 mirrors the swing: an offset of (6, -2) becomes (-6, -2), and the final
            // knockback becomes -10 instead of 10.
            if (getMode() == 2) {
                delta.setX(-delta.getX());
                kx = -10;
            }

            moveHorizontal(delta.getX());
            moveVertical(delta.getY());

            Hero player = getLevel().getHero();

            // Frames up to and including cost13 never hit.
            if (getFrame() > cost13 && player.canBeHurt() && player.collidesWithBox(this)) {

                // The hero takes this frame's movement as its velocity on every contact frame,
                // even after the damage has landed.
                player.setVelocity(delta);
                player.changeState((byte) 9);

                // Stun and velocity repeat on every overlapping frame, but the flag stops the
                // damage from landing more than once per attack.
                if (!hitThisTurn) {

                    // The absolute value makes damage always reduce hp, even if getDamage returns
                    // a negative number.
                    player.hp -= java.lang.Math.abs(getDamage(action));
                    player.showDamage(getDamage(action));

                    // A hit that takes hp to zero or below clamps hp to 0 and moves the hero to
                    // state 12. The hit sound plays only for a hit that leaves the hero alive.
                    if (player.hp <= 0) {
                        player.hp = 0;
                        player.changeState((byte) 12);
                    } else {
                        SoundManager.playSfx("/res/mid/hit.mid", 200L);
                    }

                    hitThisTurn = true;
                }

                // On the final contact frame, only the velocity X is replaced with the
                // knockback; Y is kept.
                if (last == true) {
                    player.setVelocityXY(
                            kx,
                            player.getVelocity().getY()
                    );
                }
            }

            // The attack ends on its last frame whether or not it connected.
            if (last == true) {
                changeState((byte) 0);
            }

            return;
        }

        /* -------------------------------------------------
         * ATTACK 14
         * ------------------------------------------------- */
        if (action == 14) {

            boolean last = getFrame() == getFrameIndices().length - 1;

            Point delta = getFrames().getOffset(action, getFrame()).copy();

            if (getMode() == 2) {
                delta.setX(-delta.getX());
            }

            moveHorizontal(delta.getX());
            moveVertical(delta.getY());

            Hero player = getLevel().getHero();

            // Unlike attack 13, this attack gives no knockback and does not set the hero's
            // velocity.
            if (getFrame() > cost14 && player.canBeHurt() && player.collidesWithBox(this)) {

                player.changeState((byte) 9);

                if (!hitThisTurn) {

                    player.hp -= java.lang.Math.abs(getDamage(action));
                    player.showDamage(getDamage(action));

                    // After damage, the hero is made invulnerable for 8, which can make canBeHurt
                    // turn the following contact frames away.
                    player.setInvulnerable(8);

                    if (player.hp <= 0) {
                        player.hp = 0;
                        player.changeState((byte) 12);
                    } else {
                        SoundManager.playSfx("/res/mid/hit.mid", 200L);
                    }
                }
            }

            if (last == true) {
                changeState((byte) 0);
            }

            return;
        }

        /* -------------------------------------------------
         * DYING
         * ------------------------------------------------- */
        if (action == 12) {

            // With 20 frame indices, invulnerability starts at frame 14 and the entity is disabled
            // at frame 19.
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

        // Clearing the flag at the start of any attack lets the new swing deal damage once more.
        if (action == 13 ||
                action == 14 ||
                action == 15 ||
                action == 16 ||
                action == 17) {

            hitThisTurn = false;
        }
    }
}
