/*
 * Steers an enemy through a numbered state machine on each call of act, then runs the owner's own
 * state hooks. Every call first pays out gem pickups as health falls past each tenth. State 3
 * chases the target and queues a close attack, and state 1 pauses. State 2 walks toward a screen
 * edge and picks the next move by remaining health. States 4 and 7 play action 15 and reposition
 * the owner around the target, and state 6 plays the queued nextAction before returning to 1. Mode
 * 2 faces smaller x and mode 5 faces larger x, as state 3 sets them.
 */
package unnamed;

import java.util.Random;

public final class EnemyAi extends Behavior {
    /**
     * Counts act calls in state 1; the pause ends only once timer exceeds pauseTicks while the
     * owner is in state 0.
     */
    private int timer = 0;
    private int pauseTicks = 40;
    /**
     * The x that the owner walks to in state 2, 50 pixels inside the edge opposite the screen half
     * it is in.
     */
    private int targetX = -1;
    private int dropSteps = 10;
    private int dropsLeft;
    private Random random;
    private int state;
    /**
     * The action that state 6 starts the next time the owner idles in state 0; -1 marks it as
     * spent.
     */
    private byte nextAction;
    /**
     * The horizontal gap kept when closing in on the target or when placed beside it.
     */
    private int attackRange;
    /**
     * How many times state 7 plays action 15; the owner moves to a random spot after each play
     * except the last.
     */
    private int repeatCount;

    public EnemyAi() {
        // dropsLeft counts the health steps still owed a pickup.
        this.dropsLeft = this.dropSteps;
        this.random = new Random();
        // The enemy starts by chasing (state 3) rather than pausing.
        this.state = 3;
        this.attackRange = 80;
    }

    public final void act(LivingEntity owner, StatusActor target) {
        if (owner.isActive()) {
            // The cast to double keeps the ratio fractional; integer division would give 0 for any
            // hp below maxHp.
            double healthPercent = (double) owner.hp / (double) owner.maxHp;
            System.out.print(this.state + " " + healthPercent + " ");
            owner.logState();
            // Drop pickups each time health falls past another step.
            if (healthPercent <= (double) (this.dropsLeft - 1) / (double) this.dropSteps) {
                // With dropSteps 10 the thresholds are 0.9, 0.8, and so on down to 0.0. Only
                // one step is paid per call, so a big hit releases its drops over the following
                // frames. Once dropsLeft reaches 0 the threshold is -0.1, so no more drops come.
                --this.dropsLeft;
                // Pickups appear half a tile height above the owner's position.
                Point spawn;
                (spawn = owner.getPosition().copy()).setY(spawn.getY() - (owner.getTileHeight() >> 1));
                GemPickup pickup = GemPickup.create((byte) 1, spawn, owner.getLevel(), target.getMode());
                target.getLevel().addEntity(pickup);
                // While the target is below 60 % health, an extra type-0 pickup is added 20 pixels
                // up and 20 pixels to the side: +20 for a target in mode 5, -20 otherwise.
                if (target.hp < 0.6D * (double) target.maxHp) {
                    Point dropPos;
                    (dropPos = spawn.copy()).setX(dropPos.getX() + (target.getMode() == 5 ? 1 : -1) * 20);
                    dropPos.setY(dropPos.getY() + -20);
                    GemPickup extraPickup = GemPickup.create((byte) 0, dropPos, owner.getLevel(), target.getMode());
                    target.getLevel().addEntity(extraPickup);
                }
            }

            if (this.state == 1) {
                ++this.timer;
                if (owner.isState((byte) 0) && this.timer > this.pauseTicks) {
                    this.timer = 0;
                    this.state = 2;
                    int offset = owner.getPosition().getX() - owner.getLevel().getCameraX();
                    // offset is the owner's x on screen. Being right of centre sends it toward the
                    // left edge, otherwise toward the right. Example: with screen 240, camera 1000
                    // and owner at 1180, offset 180 > 120, so targetX = 1050.
                    if (offset - (Screen.getScreenWidth() >> 1) > 0) {
                        this.targetX = owner.getLevel().getCameraX() + 50;
                    } else {
                        this.targetX = owner.getLevel().getCameraX() + Screen.getScreenWidth() - 50;
                    }
                }
            } else if (this.state == 2) {
                if (owner.isState((byte) 1)) {
                    // Moving in mode 2 with targetX greater than x, or in mode 5 with it smaller,
                    // means the owner has reached or passed its target.
                    if (this.targetX > owner.getPosition().getX() && owner.getMode() == 2 || this.targetX < owner.getPosition().getX() && owner.getMode() == 5) {
                        owner.changeState((byte) 0);
                        double roll = this.random.nextDouble();
                        // Example: health 0.6 fails the 0.3 and 0.55 tests and passes 0.7, so the
                        // next state is 4. Above 0.85 the enemy goes back to chasing.
                        if (healthPercent <= 0.3D) {
                            if (roll <= 0.4D) {
                                this.state = 7;
                                // nextInt(3) + 1 gives 1 to 3 rounds.
                                this.repeatCount = this.random.nextInt(3) + 1;
                            } else {
                                this.state = 6;
                                this.nextAction = 16;
                            }
                        } else if (healthPercent <= 0.55D) {
                            this.state = 7;
                            this.repeatCount = this.random.nextInt(3) + 1;
                        } else if (healthPercent <= 0.7D) {
                            this.state = 4;
                        } else if (healthPercent <= 0.85D) {
                            this.nextAction = 14;
                            this.state = 6;
                            // Turns the owner to face the target before the queued action 14.
                            if (owner.getPosition().getX() > target.getPosition().getX()) {
                                owner.setMode(2);
                            } else {
                                owner.setMode(5);
                            }
                        } else {
                            this.state = 3;
                        }
                    }
                } else if (owner.isState((byte) 0)) {
                    // In state 0 the owner first turns toward targetX, and only starts moving
                    // (state 1) on a later call once it faces it.
                    if (this.targetX > owner.getPosition().getX()) {
                        if (owner.getMode() == 2) {
                            owner.setMode(5);
                        } else {
                            owner.changeState((byte) 1);
                        }
                    } else if (owner.getMode() == 5) {
                        owner.setMode(2);
                    } else {
                        owner.changeState((byte) 1);
                    }
                }
            } else if (this.state == 3) {
                int dx = target.getPosition().getX() - owner.getPosition().getX();
                if (owner.isState((byte) 0)) {
                    if (dx < 0) {
                        owner.setMode(2);
                    } else {
                        owner.setMode(5);
                    }

                    owner.changeState((byte) 1);
                } else if (owner.isState((byte) 1)) {
                    // Turning takes priority. With dx 0 neither turn applies, so the attack starts
                    // at once.
                    if (dx < 0 && owner.getMode() != 2) {
                        owner.setMode(2);
                    } else if (dx > 0 && owner.getMode() != 5) {
                        owner.setMode(5);
                    } else if (Math.abs(dx) < this.attackRange) {
                        owner.changeState((byte) 0);
                        this.nextAction = 13;
                        this.state = 6;
                    }
                }
            } else if (this.state == 4) {
                if (owner.isState((byte) 0)) {
                    owner.changeState((byte) 15);
                } else if (owner.isState((byte) 15) && owner.getFrame() == owner.getFrameIndices().length - 1) {
                    double roll = this.random.nextDouble();
                    if (healthPercent <= 0.3D) {
                        if (roll <= 0.25D) {
                            this.nextAction = 13;
                            // For action 13 the owner is placed attackRange to one side of the
                            // target, on the side it already occupies unless that would leave the
                            // camera view, and faces the target.
                            if (owner.getPosition().getX() <= target.getPosition().getX()) {
                                if (target.getPosition().getX() + this.attackRange > target.getLevel().getCameraX() + Screen.getScreenWidth()) {
                                    owner.setPosition(target.getPosition().getX() - this.attackRange, target.getPosition().getY());
                                    owner.setMode(5);
                                } else {
                                    owner.setPosition(target.getPosition().getX() + this.attackRange, target.getPosition().getY());
                                    owner.setMode(2);
                                }
                            } else if (target.getPosition().getX() - this.attackRange >= target.getLevel().getCameraX()) {
                                owner.setPosition(target.getPosition().getX() - this.attackRange, target.getPosition().getY());
                                owner.setMode(5);
                            } else {
                                owner.setPosition(target.getPosition().getX() + this.attackRange, target.getPosition().getY());
                                owner.setMode(2);
                            }
                        } else {
                            this.nextAction = 14;
                            // For action 14 the owner is placed 50 pixels inside the screen edge
                            // farther from the target.
                            if (target.getPosition().getX() - target.getLevel().getCameraX() < Screen.getScreenWidth() >> 1) {
                                owner.setPosition(target.getLevel().getCameraX() + Screen.getScreenWidth() - 50, target.getPosition().getY());
                                owner.setMode(2);
                            } else {
                                owner.setPosition(target.getLevel().getCameraX() + 50, target.getPosition().getY());
                                owner.setMode(5);
                            }
                        }
                    } else if (healthPercent <= 0.7D) {
                        // Between 0.3 and 0.7 action 13 is always chosen. Above 0.7 neither branch
                        // runs, so the owner keeps its place and nextAction keeps its earlier
                        // value.
                        this.nextAction = 13;
                        if (owner.getPosition().getX() > target.getPosition().getX()) {
                            if (target.getPosition().getX() - this.attackRange >= target.getLevel().getCameraX()) {
                                owner.setPosition(target.getPosition().getX() - this.attackRange, target.getPosition().getY());
                                owner.setMode(5);
                            } else {
                                owner.setPosition(target.getPosition().getX() + this.attackRange, target.getPosition().getY());
                                owner.setMode(2);
                            }
                        } else if (target.getPosition().getX() + this.attackRange > target.getLevel().getCameraX() + Screen.getScreenWidth()) {
                            owner.setPosition(target.getPosition().getX() - this.attackRange, target.getPosition().getY());
                            owner.setMode(5);
                        } else {
                            owner.setPosition(target.getPosition().getX() + this.attackRange, target.getPosition().getY());
                            owner.setMode(2);
                        }
                    }

                    // Action 25 plays next, and state 6 then launches nextAction once the owner is
                    // back in state 0.
                    owner.changeState((byte) 25);
                    this.state = 6;
                }
            } else if (this.state == 7) {
                if (owner.isState((byte) 0)) {
                    owner.changeState((byte) 15);
                    // repeatCount drops each time action 15 starts, so a count of 2 gives one
                    // random jump and then the final placement.
                    --this.repeatCount;
                } else if (owner.isState((byte) 15) && owner.getFrame() == owner.getFrameIndices().length - 1) {
                    if (this.repeatCount > 0) {
                        // distance lies between 0 and half the screen width minus attackRange.
                        // nextInt throws if that bound is not positive, so the screen must be at
                        // least 162 pixels wide.
                        int distance = this.random.nextInt((Screen.getScreenWidth() >> 1) - this.attackRange);
                        // A coin flip picks the side. A spot past the view edge is replaced by one
                        // 50 pixels inside the opposite edge.
                        if (this.random.nextInt(2) > 0) {
                            if (target.getPosition().getX() + distance > target.getLevel().getCameraX() + Screen.getScreenWidth()) {
                                owner.setPosition(target.getLevel().getCameraX() + 50, target.getPosition().getY());
                                owner.setMode(5);
                            } else {
                                owner.setPosition(target.getPosition().getX() + distance, target.getPosition().getY());
                                owner.setMode(2);
                            }
                        } else if (target.getPosition().getX() - distance < target.getLevel().getCameraX()) {
                            owner.setPosition(target.getLevel().getCameraX() + Screen.getScreenWidth() - 50, target.getPosition().getY());
                            owner.setMode(2);
                        } else {
                            owner.setPosition(target.getPosition().getX() - distance, target.getPosition().getY());
                            owner.setMode(5);
                        }
                    } else {
                        double roll = this.random.nextDouble();
                        // Health at or below 0.3 also meets the 0.45 clause, so action 14 is
                        // picked with chance 0.7 there. For example, health 0.2 with roll 0.5
                        // fails the first clause and passes the second. Above 0.45 the chance is
                        // 0.3.
                        if (healthPercent <= 0.3D && roll <= 0.25D || healthPercent <= 0.45D && roll <= 0.7D || healthPercent > 0.45D && roll <= 0.3D) {
                            this.nextAction = 14;
                            if (target.getPosition().getX() - target.getLevel().getCameraX() < Screen.getScreenWidth() >> 1) {
                                owner.setPosition(target.getLevel().getCameraX() + Screen.getScreenWidth() - 50, target.getPosition().getY());
                                owner.setMode(2);
                            } else {
                                owner.setPosition(target.getLevel().getCameraX() + 50, target.getPosition().getY());
                                owner.setMode(5);
                            }
                        } else {
                            this.nextAction = 13;
                            if (owner.getPosition().getX() > target.getPosition().getX()) {
                                if (target.getPosition().getX() - this.attackRange >= target.getLevel().getCameraX()) {
                                    owner.setPosition(target.getPosition().getX() - this.attackRange, target.getPosition().getY());
                                    owner.setMode(5);
                                } else {
                                    owner.setPosition(target.getPosition().getX() + this.attackRange, target.getPosition().getY());
                                    owner.setMode(2);
                                }
                            } else if (target.getPosition().getX() + this.attackRange > target.getLevel().getCameraX() + Screen.getScreenWidth()) {
                                owner.setPosition(target.getPosition().getX() - this.attackRange, target.getPosition().getY());
                                owner.setMode(5);
                            } else {
                                owner.setPosition(target.getPosition().getX() + this.attackRange, target.getPosition().getY());
                                owner.setMode(2);
                            }
                        }

                        this.state = 6;
                    }

                    // While rounds remain, state stays 7, so the state-0 branch starts another
                    // round on a later call.
                    owner.changeState((byte) 25);
                }
            } else if (this.state == 6) {
                // On the call after the queued action ends, with the owner again in state 0, the
                // pause in state 1 begins.
                if (owner.isState((byte) 0) && this.nextAction != -1) {
                    owner.changeState(this.nextAction);
                    this.nextAction = -1;
                } else if (owner.isState((byte) 0)) {
                    this.state = 1;
                }
            }

            // The owner's current state handlers run after the decision, so a changeState made
            // here takes effect within the same call.
            owner.getState().onAction(owner);
            owner.getState().onUpdate(owner);
        }
    }
}
