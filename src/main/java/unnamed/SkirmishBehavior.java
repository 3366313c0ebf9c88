/*
 * Drives an enemy through attack, pause and charge. Inside attackRange it enters state 13 up to
 * three times. Then, at frame 0, it starts both a pause and a charge. Pausing is checked first, so
 * the charge waits pauseLimit+1 calls. The charge picks a point 50 pixels inside the screen edge
 * opposite its current half, walks there in state 1 and returns to state 0 once past. Inside
 * slideDistance it turns toward the enemy and walks after the current animation ends. The current
 * state's onAction and onUpdate run on every call.
 */
package unnamed;

public final class SkirmishBehavior extends Behavior {

    private int hitCount = 0;
    private int maxHits = 3;
    private boolean charging = false;
    private int chargeTargetX = -1;
    private boolean pausing = false;
    private int pauseFrames = 0;
    private int pauseLimit = 40;

    public final void act(LivingEntity parent, StatusActor enemy) {
        if (parent.isActive() && !parent.isState((byte) 12)) {
            int XDiff = enemy.getPosition().getX() - parent.getPosition().getX();
            if (pausing) {
                pauseFrames++;
                // pauseFrames counts 1 to 41 before clearing, so a limit of 40 blocks 41 calls.
                if (pauseFrames > pauseLimit) {
                    pauseFrames = 0;
                    pausing = false;
                }
            } else if (charging) {
                // The target is fixed from the camera position on the first charging call after
                // the pause. Camera 100, screen 240 and x 300 give 80 > 0, so the target is 150.
                if (chargeTargetX == -1) {
                    if (parent.getPosition().getX() - parent.getLevel().getCameraX()
                            - (Screen.getScreenWidth() >> 1) > 0) {
                        chargeTargetX = parent.getLevel().getCameraX() + 50;
                    } else {
                        chargeTargetX = parent.getLevel().getCameraX()
                                + Screen.getScreenWidth()
                                - 50;
                    }
                } else {
                    // While walking, the charge ends once the target is behind the facing.
                    if (parent.isState((byte) 1)) {
                        if ((chargeTargetX > parent.getPosition().getX()
                                && parent.getMode() == 2)
                                || (chargeTargetX < parent.getPosition().getX()
                                && parent.getMode() == 5)) {
                            parent.changeState((byte) 0);
                            charging = false;
                        }
                    } else if (chargeTargetX > parent.getPosition().getX()) {
                        // When not walking, a call either turns toward the target or starts the
                        // walk, never both.
                        if (parent.getMode() == 2) {
                            parent.setMode(5);
                        } else {
                            parent.changeState((byte) 1);
                        }
                    } else if (parent.getMode() == 5) {
                        parent.setMode(2);
                    } else {
                        parent.changeState((byte) 1);
                    }
                }
            } else {
                // Strict range test. hitCount counts state 13 entries, and the isState check keeps
                // one attack from restarting each tick.
                if (Math.abs(XDiff) < parent.attackRange) {
                    if (hitCount < maxHits) {
                        if (!parent.isState((byte) 13)) {
                            parent.changeState((byte) 13);
                            hitCount++;
                        }
                    } else {
                        // Waits for frame 0 so the third attack plays out before the pause and
                        // charge begin.
                        if (parent.getFrame() == 0) {
                            hitCount = 0;
                            charging = true;
                            chargeTargetX = -1;
                            pausing = true;
                        }
                    }
                } else if (Math.abs(XDiff) < parent.slideDistance) {
                    if (XDiff > 0) {
                        if (parent.getMode() == 2) {
                            parent.setMode(5);
                        } else if (!(parent.isState((byte) 1))) {
                            // Starts walking only on the last frame of the current animation.
                            if (parent.getFrame()
                                    == parent.getFrameIndices().length - 1) {
                                parent.changeState((byte) 1);
                            }
                        }
                    } else {
                        if (parent.getMode() == 5) {
                            parent.setMode(2);
                        } else if (!(parent.isState((byte) 1))) {
                            if (parent.getFrame()
                                    == parent.getFrameIndices().length - 1) {
                                parent.changeState((byte) 1);
                            }
                        }
                    }
                }
            }
        }
        // Runs even when inactive or in state 12, so the state keeps animating.
        parent.getState().onAction(parent);
        parent.getState().onUpdate(parent);
    }
}
