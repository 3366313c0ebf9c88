/*
 * Runs an enemy through an attack-and-reposition cycle. Inside attackRange it enters an attack
 * state up to maxHits times. It uses state 14 once hp is below half of maxHp and one swing has
 * been taken, and state 13 otherwise. After that, at frame 0, it starts charging toward a point 50
 * pixels inside the screen edge opposite its current half, walking in state 1 and stopping in
 * state 0 once past it. Inside slideDistance it turns toward the enemy and walks after the current
 * animation ends. The current state's onAction and onUpdate run on every call, even when inactive
 * or in state 12.
 */
package unnamed;

public final class HuntBehavior extends Behavior {

    private int hitCount = 0;
    private int maxHits = 2;
    private boolean charging = false;
    /**
     * -1 means no target has been chosen yet. The target is picked on the first charging call and
     * acted on from the next.
     */
    private int chargeTargetX = -1;
    private double specialAttackHpRatio = 0.5;

    public final void act(LivingEntity parent, StatusActor enemy) {
        if (parent.isActive() && !parent.isState((byte) 12)) {
            int XDiff = enemy.getPosition().getX() - parent.getPosition().getX();
            
            if (charging) {
                if (chargeTargetX == -1) {
                    // Positive means the entity is in the right half of the view, so the target is
                    // near the left edge. With camera 100, screen 240 and x 300, this gives
                    // 300-100-120=80, so the target is 150.
                    if (parent.getPosition().getX() - parent.getLevel().getCameraX()
                            - (Screen.getScreenWidth() >> 1) > 0) {
                        chargeTargetX = parent.getLevel().getCameraX() + 50;
                    } else {
                        chargeTargetX = parent.getLevel().getCameraX()
                                + Screen.getScreenWidth()
                                - 50;
                    }
                } else {
                    if (parent.isState((byte) 1)) {
                        // While walking, the charge ends once the target lies behind the facing,
                        // meaning the entity has passed it.
                        if ((chargeTargetX > parent.getPosition().getX()
                                && parent.getMode() == 2)
                                || (chargeTargetX < parent.getPosition().getX()
                                && parent.getMode() == 5)) {
                            parent.changeState((byte) 0);
                            charging = false;
                        }
                    } else if (chargeTargetX > parent.getPosition().getX()) {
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
                if (Math.abs(XDiff) <= parent.attackRange) {
                    // Unlike the chase logic, the range test here includes attackRange itself.
                    // hitCount counts attack-state entries, and the isState checks stop the same
                    // attack from restarting every tick.
                    if (hitCount < maxHits) {
                        // A special attack needs hp below half of maxHp and a swing already taken.
                        if (parent.hp < specialAttackHpRatio * parent.maxHp
                                && hitCount > 0) {
                            if (!parent.isState((byte) 14)) {
                                parent.changeState((byte) 14);
                                hitCount++;
                            }
                        } else if (!parent.isState((byte) 13)) {
                            parent.changeState((byte) 13);
                            hitCount++;
                        }
                    } else {
                        // The charge starts only when the animation is at frame 0, so the last
                        // attack is not cut off midway.
                        if (parent.getFrame() == 0) {
                            hitCount = 0;
                            charging = true;
                            chargeTargetX = -1;
                        }
                    }
                } else if (Math.abs(XDiff) < parent.slideDistance) {
                    if (XDiff > 0) {
                        if (parent.getMode() == 2) {
                            parent.setMode(5);
                        } else if (!(parent.isState((byte) 1))) {
                            // The walk starts only on the last frame of the current animation, so
                            // an attack in progress finishes first.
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
        // Runs outside the active and state 12 check, so the state keeps animating in those cases
        // too.
        parent.getState().onAction(parent);
        parent.getState().onUpdate(parent);
    }
}
