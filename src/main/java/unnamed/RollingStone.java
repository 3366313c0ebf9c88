/*
 * Moves a rolling-stone hazard frame by frame through three states: 13 rolls along the ground, 14
 * slides down a kind-5 slope tile, and 15 falls. It does not roll or hurt until updateState sees
 * the hero inside its trigger area. After that, onStateUpdate is passed to the superclass and
 * contact damages the hero. setAnimation resets velocity on entering 13 or 14 and nudges the stone
 * sideways when it switches between them. checkAirborne supplies both the fall test and the tile
 * the stone stands on.
 */
package unnamed;

public class RollingStone extends Hazard {
    /**
     * The sideways nudge applied when switching between rolling and sliding; subclasses may change
     * it.
     */
    protected int slopeShift = 7;
    protected int horizontalSpeed;

    public RollingStone(Point pos, int mode, GameWorld level) {
        super(GameMain.getResources().loadAnimation("/res/sprite/rolling_stone_small.sprite"), pos, level);
        this.horizontalSpeed = 5;
        this.changeState((byte) 13);
        this.setMode(mode);
    }

    protected RollingStone(TileMap animation, Point position, int mode, GameWorld level) {
        super(animation, position, level);
        this.horizontalSpeed = 5;
        this.changeState((byte) 13);
        this.setMode(mode);
    }

    public final void onFrameEnd(byte state) {
        switch (state) {
            case 13:
                if (this.isTriggered()) {
                    if (this.getMode() == 2) {
                        this.moveHorizontal(-this.horizontalSpeed);
                    } else {
                        this.moveHorizontal(this.horizontalSpeed);
                    }
                }

                // checkAirborne returns true when nothing is below, so this branch starts a fall.
                if (this.checkAirborne()) {
                    this.moveVertical(this.getLevel().getGravity());
                    this.changeState((byte) 15);
                } else {
                    SolidTileLayer tile;
                    // getStandingOn is read only after checkAirborne found ground, which is when
                    // it was last set.
                    if (this.isTriggered() && (tile = this.getStandingOn()).getKind() == 5) {
                        SideObstacle obstacle = (SideObstacle) tile;
                        if (this.getMode() == 2 && obstacle.getSide() == 2) {
                            // Example for mode 2: a slope at x 100 with width 64 and 32-pixel
                            // cells starts the slide once x is below 132, that is, more than one
                            // cell in from its right edge.
                            if (tile.getX() + tile.getWidth() - this.getPosition().getX() > tile.getCellWidth()) {
                                this.changeState((byte) 14);
                            }
                        } else if (this.getMode() == 5 && obstacle.getSide() == 5) {
                            if (this.getPosition().getX() - tile.getX() > tile.getCellWidth()) {
                                this.changeState((byte) 14);
                            }
                        } else {
                            // A kind-5 tile whose side does not match the stone's mode stops the
                            // stone in state 0.
                            this.changeState((byte) 0);
                        }
                    }
                }
                break;
            case 14:
                // Velocity x was set to horizontalSpeed on entering state 14, so each frame
                // moves the same distance across and down.
                SideObstacle slope = (SideObstacle) this.getStandingOn();
                if (slope.getSide() == 2) {
                    this.moveHorizontal(-this.getVelocity().getX());
                } else {
                    this.moveHorizontal(this.getVelocity().getX());
                }

                this.moveVertical(this.getVelocity().getX());
                if (this.checkAirborne()) {
                    this.moveVertical(this.getLevel().getGravity());
                    this.changeState((byte) 15);
                } else if (this.getStandingOn().getKind() != 5) {
                    // Leaving a slope onto any other tile kind resumes rolling.
                    this.changeState((byte) 13);
                }
                break;
            case 15:
                if (this.checkAirborne()) {
                    // Vertical speed grows by getGravity() each airborne frame. Starting from
                    // (speed, 0), y is 3 × getGravity() after three frames.
                    this.getVelocity().translate(0, this.getLevel().getGravity());
                    this.moveHorizontal(this.getVelocity().getX());
                    this.moveVertical(this.getVelocity().getY());
                } else if (this.getStandingOn().getKind() == 5) {
                    // On landing, a kind-5 tile resumes sliding and any other kind resumes
                    // rolling.
                    this.changeState((byte) 14);
                } else {
                    this.changeState((byte) 13);
                }
                break;
            default:
                break;
        }

        StatusActor player;
        // Short-circuit order matters here: the hero is fetched only once the stone is
        // triggered.
        if (this.isTriggered() && !(player = this.getLevel().getHero()).isInvulnerable() && player.canBeHurt() && this.collidesWith(player)) {
            // hp loses the absolute damage while showDamage gets the raw value. Setting
            // invulnerability to 16 makes this test skip the player on later frames of contact.
            player.hp -= Math.abs(this.getDamage((byte) 13));
            player.showDamage(this.getDamage((byte) 13));
            player.setInvulnerable(16);
            // hp is clamped at 0 and the player is put in state 12; the hit sound plays only when
            // the player survives.
            if (player.hp <= 0) {
                player.hp = 0;
                player.changeState((byte) 12);
            } else {
                SoundManager.playSfx("/res/mid/hit.mid", 200L);
            }

            // Knockback sets the player's velocity x to +5 for a mode-5 stone and to -5
            // otherwise, keeping its y.
            player.setVelocityXY(this.getMode() == 5 ? 5 : -5, player.getVelocity().getY());
        }
    }

    public final void updateState() {
        // Triggering is one-way; nothing here clears it.
        if (!this.isTriggered() && this.getTriggerArea().overlaps(this.getLevel().getHero().getBounds())) {
            this.triggered = true;
        }

        super.updateState();
    }

    public final void onStateUpdate(byte state) {
        if (this.isTriggered()) {
            super.onStateUpdate(state);
        }

    }

    public final void setAnimation(byte state) {
        super.setAnimation(state);
        if (state == 13 || state == 14) {
            this.setVelocityXY(this.horizontalSpeed, 0);
        }

        // Example with mode 2 and slopeShift 7: entering a slide moves x by +7 and returning to
        // rolling moves it by -7, so a full slide leaves no net shift.
        if (state == 14 && this.previousState == 13) {
            if (this.getMode() == 2) {
                this.moveHorizontal(this.slopeShift);
            } else {
                this.moveHorizontal(-this.slopeShift);
            }
        } else if (state == 13 && this.previousState == 14) {
            if (this.getMode() == 2) {
                this.moveHorizontal(-this.slopeShift);
            } else {
                this.moveHorizontal(this.slopeShift);
            }
        }

    }

    // Probes two pixels down; returns true when nothing solid is below.
    public final boolean checkAirborne() {
        this.translate(0, 2);
        SolidTileLayer[] tiles = this.getLevel().getTiles();
        boolean landed = false;

        for (int i = 0; i < tiles.length; ++i) {
            // Every colliding tile of kind 3 or 5 is settled on in array order, so the last one
            // becomes getStandingOn().
            if ((tiles[i].getKind() == 3 || tiles[i].getKind() == 5) && tiles[i].collidedSide(this) != 0) {
                this.settleOn(tiles[i]);
                this.setStandingOn(tiles[i]);
                landed = true;
            }
        }

        // Only a miss undoes the 2-pixel probe. On a hit the position is left as settleOn set it.
        if (!landed) {
            this.translate(0, -2);
        }

        return !landed;
    }
}
