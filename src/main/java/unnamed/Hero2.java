/*
 * Drives the player character. Its attack animations (13–18) move it by per-frame offsets and hurt
 * each overlapping enemy at most once per attack, tracked by enemy index in hitFlags. setAnimation
 * rebuilds hitFlags whenever an attack starts, and onFrameEnd uses it for movement, damage, loot
 * drops and the thrown axe. onAttacked chains combo steps 13→14→15→16 on a final frame.
 * updateState spends stamina to start moves 17 and 18 before handing over to the superclass. Move
 * 18 jumps beside the toughest enemy on screen at frame 5 and returns to savedPos at frame 18.
 */
package unnamed;

import java.util.Random;

public final class Hero2 extends StatusActor {

    /**
     * Each index matches the current stage's getEnemies() array. setAnimation sizes it before any
     * attack frame reads it.
     */
    private boolean[] hitFlags;

    private Point savedPos;

    public Hero2(TileMap map,
                 Point pos,
                 Bounds inset,
                 Point boundsOffset,
                 GameWorld level) {

        super(map,
                pos,
                inset,
                boundsOffset,
                null,
                GameMain.getResources().loadImage("/res/img/statbar.png"));
    }

    protected final void initDefaultStats() {

        super.initDefaultStats();

        damage = 20;
        damageAttack1 = 20;
        damageAttack2 = 20;
        damageAttack3 = 20;
        damageAttack4 = 0;
        damageAttack5 = 100;

        // Frames up to and including costN never hit. With cost15 = -1, every frame of attack 15
        // can hit, and cost17 = 7 makes frame 8 the axe's spawn frame.
        cost13 = 1;
        cost14 = 0;
        cost15 = -1;
        cost16 = 0;
        cost17 = 7;
        cost18 = 10;
        Stats.setCount(Stats.getCount() + 1);

        // Stamina starts full after the superclass defaults have been applied.
        stamina = maxStamina;
    }

    public final void onFrameEnd(byte action) {

        if (action == 13 ||
                action == 14 ||
                action == 15 ||
                action == 16 ||
                action == 17 ||
                action == 18) {

            LivingEntity[] enemies =
                    getLevel().getCurrentStage().getEnemies();

            /* -------------------------------------------------
             * ACTION 18: jump next to the strongest enemy on screen
             * ------------------------------------------------- */
            if (action == 18) {

                // Frame 5 only chooses the target and moves there. The return skips this frame's
                // offset movement and hit checks.
                if (getFrame() == 5) {

                    savedPos = getPosition();

                    Point dest = getPosition();
                    Hero2 player = this;

                    int target = -1;

                    int minX = player.getLevel().getCameraX();
                    int maxX = minX + Screen.getScreenWidth();
                    int minY = player.getLevel().getCameraY();
                    int maxY = minY + Screen.getScreenHeight();

                    for (int i = 0; i < enemies.length; i++) {

                        LivingEntity e = enemies[i];

                        // Only enabled enemies strictly inside the camera rectangle count; one
                        // exactly on an edge is ignored.
                        if (!e.isDisabled() &&
                                e.getPosition().getX() < maxX &&
                                e.getPosition().getX() > minX &&
                                e.getPosition().getY() > minY &&
                                e.getPosition().getY() < maxY) {

                            // The enemy with the most hp wins, and a tie keeps the earlier index:
                            // hp values 30, 50, 50 pick index 1.
                            if (target == -1) {
                                target = i;
                            } else if (target >= 0 &&
                                    enemies[target].hp < e.hp) {
                                target = i;
                            }
                        }
                    }

                    // If no enemy qualifies, dest stays the current position, so the move stays in
                    // place.
                    if (target != -1) {

                        dest = new Point(
                                enemies[target].getPosition().getX(),
                                minY);

                        // The hero lands 40 px on its own side of the target and turns to face it.
                        // With the target at x 200 and the hero at x 100, dest x is 160 and the
                        // mode is 5.
                        if (dest.getX() > player.getPosition().getX()) {
                            dest.setX(dest.getX() - 40);
                            player.setMode(5);
                        } else {
                            dest.setX(dest.getX() + 40);
                            player.setMode(2);
                        }

                        // This overrides the camera-top placeholder Y set just above.
                        dest.setY(enemies[target].getTop() +
                                enemies[target].getTileHeight());
                    }

                    setPosition(dest);
                    return;
                }

                /* restore the saved position */
                if (getFrame() == 18) {
                    // Frame 18 returns the hero to where it stood at frame 5, skipping that
                    // frame's movement and hits.
                    setPosition(savedPos);
                    return;
                }
            }

            boolean last = getFrame() == getFrameIndices().length - 1;

            Point delta = getFrames().getOffset(action, getFrame()).copy();

            int kx = 10;

            if (getMode() == 2) {
                delta.setX(-delta.getX());
                kx = -10;
            }

            moveHorizontal(delta.getX());
            moveVertical(delta.getY());

            // Each action has its own first harmful frame, so wind-up frames neither hit nor spawn
            // the axe.
            if ((action == 13 && getFrame() > cost13) ||
                    (action == 14 && getFrame() > cost14) ||
                    (action == 15 && getFrame() > cost15) ||
                    (action == 16 && getFrame() > cost16) ||
                    (action == 17 && getFrame() > cost17) ||
                    (action == 18 && getFrame() > cost18)) {

                /* spawn projectile */
                if (action == 17 && getFrame() == cost17 + 1) {

                    // The axe is created exactly once, on the first harmful frame of attack 17
                    // (cost17 + 1).
                    Point spawn = getPosition();

                    Hero axe = new AxeSwing(
                            GameMain.getResources().loadAnimation(
                                    "/res/sprite/brajamusti.sprite"),
                            spawn,
                            getLevel());

                    // The axe starts 13 px below the top and 5 px outside the hero's front edge,
                    // on the left when mirrored and on the right otherwise.
                    if (getMode() == 2) {
                        axe.setMode(2);
                        axe.setPosition(new Point(
                                getLeft() - 5,
                                getTop() + 13));
                    } else {
                        axe.setPosition(new Point(
                                getLeft() + getCurrentTile().getWidth() + 5,
                                getTop() + 13));
                    }

                    getLevel().addEntity(axe);

                    SoundManager.playSfx(
                            "/res/mid/sound1.mid", 2500L);
                }

                for (int i = 0; i < enemies.length; i++) {

                    // Every overlapping enemy is stunned and takes this frame's offset as velocity
                    // on each contact frame, not only on the damaging one.
                    if (enemies[i].canBeHurt() &&
                            enemies[i].collidesWithBox(this)) {

                        enemies[i].setVelocity(delta);
                        enemies[i].changeState((byte) 9);

                        // hitFlags limits damage to once per enemy per attack. An action whose
                        // getDamage is 0 still stuns but deals no damage, records no hit and gives
                        // no knockback.
                        if (!hitFlags[i] &&
                                getDamage(action) > 0) {

                            enemies[i].hp -=
                                    java.lang.Math.abs(
                                            getDamage(action));

                            if (enemies[i].hp <= 0) {

                                enemies[i].hp = 0;
                                enemies[i].changeState((byte) 12);

                                Point loot =
                                        enemies[i].getPosition().copy();

                                loot.setY(loot.getY() -
                                        (enemies[i].getTileHeight() >> 1));

                                // The shift binds tighter than the comparison, so this tests hp <
                                // maxHp / 4. Below that the chance of type 0 is 0.75; otherwise it
                                // is 0.25.
                                boolean has = new Random().nextDouble() <
                                        (hp < maxHp >> 2 ? .75 : .25);

                                byte type = has ? (byte) 0 : (byte) 1;

                                // Health overrides the roll: at full hp the drop is always type 1,
                                // and below a quarter it is always type 0. With maxHp 100, hp 50
                                // gives a 25% chance of type 0.
                                if (hp == maxHp)
                                    type = 1;
                                else if ((hp * 1.0) < (maxHp * .25))
                                    type = 0;

                                GemPickup gem =
                                        GemPickup.create(
                                                type,
                                                loot,
                                                getLevel(),
                                                getMode());

                                getLevel().addEntity(gem);
                            }
                            enemies[i].showDamage(getDamage(action));

                            hitFlags[i] = true;
                            this.hitCounter.addHit();
                            this.hitCounter.reset();

                            // Only the damaging hit replaces the enemy's velocity X with the ±10
                            // knockback; its Y is kept.
                            enemies[i].setVelocityXY(
                                    kx,
                                    enemies[i].getVelocity().getY());

                            // The punch sound plays for the combo steps 13–16, not for the axe
                            // throw or the jump move.
                            if (isState((byte) 13) ||
                                    isState((byte) 14) ||
                                    isState((byte) 15) ||
                                    isState((byte) 16)) {

                                SoundManager.playSfx(
                                        "/res/mid/punch.mid", 250L);
                            }
                        }
                    }
                }
            }

            // Every attack returns to state 0 on its last frame.
            if (last == true) {
                changeState((byte) 0);
            }
        }
        else if (action == 12 &&
                getFrame() == getFrameIndices().length - 1) {

            // When the death animation (12) finishes, the level switches to state 4 and the death
            // music starts.
            getLevel().setState(4);
            SoundManager.playBgm("/res/mid/die.mid", 1);
        }
    }

    public final void setAnimation(byte action) {

        super.setAnimation(action);

        if (action == 13 ||
                action == 14 ||
                action == 15 ||
                action == 16 ||
                action == 17 ||
                action == 18) {

            // A fresh array at each attack start lets every enemy be hit again. It is sized to the
            // enemy count at that moment.
            hitFlags =
                    new boolean[getLevel()
                            .getCurrentStage()
                            .getEnemies().length];
        }
    }

    public final void onAttacked(byte action) {

        KeyInput.getPressed();

        // Chaining is checked only on an attack's last frame, and the right combo input must be
        // matched by then.
        if (getFrame() == getFrameIndices().length - 1) {

            switch (action) {

                case 13:
                    if (KeyInput.matches(Key.COMBO_2))
                        changeState((byte) 14);
                    break;

                case 14:
                    if (KeyInput.matches(Key.COMBO_3))
                        changeState((byte) 15);
                    break;

                case 15:
                    if (KeyInput.matches(Key.COMBO_4))
                        changeState((byte) 16);
                    break;
            }
        }
    }

    public final void updateState() {

        // Special moves can start only from states 0, 23, 21 and 19.
        if (isState((byte) 0) ||
                isState((byte) 23) ||
                isState((byte) 21) ||
                isState((byte) 19)) {

            /* action 18 */
            if (KeyInput.matches(Key.WARP_COMBO)) {

                // Because the projectile check is an else branch, a matched warp combo without 60
                // stamina also blocks the projectile. With 50 stamina, the projectile fires only
                // if the warp combo does not match.
                if (stamina >= 60) {

                    changeState((byte) 18);
                    KeyInput.clearHistory();
                    stamina -= 60;

                    SoundManager.playSfx(
                            "/res/mid/sound2.mid", 400L);
                }
            }

            /* action 17: projectile */
            else if (KeyInput.matches(Key.PROJECTILE_COMBO) &&
                    stamina >= 40) {

                changeState((byte) 17);
                KeyInput.clearHistory();
                stamina -= 40;
            }
        }

        super.updateState();
    }
}
