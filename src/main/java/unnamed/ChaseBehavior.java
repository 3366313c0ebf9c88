/*
 * Decides each tick how an active entity reacts to an enemy from their horizontal gap. Inside
 * attackRange it turns to face the enemy, or attacks when a random roll and a cooldown allow, or
 * else drops to state 0 and retreats. Inside slideDistance it turns to face, or may switch to
 * state 1. Retreat status and the last attack time are kept across calls. After deciding, it runs
 * the current state's onAction and onUpdate.
 */
package unnamed;

public final class ChaseBehavior extends Behavior {

    private long cooldownMillis = 2000;
    /**
     * Starts at 0, so the first cooldown check passes at once, because the current time minus 0
     * far exceeds 2000.
     */
    private long lastAttackTime = 0;
    /**
     * While set, all decisions are skipped until retreatLimit calls have passed. With a limit of
     * 10, the 10th call clears it.
     */
    private boolean retreating = false;
    private int retreatCount = 0;
    private int retreatLimit = 10;
    /**
     * Indexed by getAggression(), which must be 0 to 2.
     */
    private double[] attackChances = {0.5, 0.7, 0.9};

    public final void act(LivingEntity parent, StatusActor enemy) {
        if (parent.isActive()) {
            // Positive means the enemy is to the right. Mode 2 is chosen when the enemy is on the
            // left and mode 5 when it is on the right.
            int XDiff = enemy.getPosition().getX() - parent.getPosition().getX();
                if (retreating) {
                    retreatCount++;
                    if (retreatCount == retreatLimit) {
                        retreating = false;
                        retreatCount = 0;
                    }
                } else if (Math.abs(XDiff) < parent.attackRange) {
                    // Decisions are made only in states 0 and 1, so an attack already playing is
                    // left to run.
                    if (parent.isState((byte) 0)
                            || parent.isState((byte) 1)) {
                        if (XDiff < 0 && parent.getMode() == 5) {
                            parent.setMode(2);
                        } else if (XDiff > 0 && parent.getMode() == 2) {
                            parent.setMode(5);
                        } else if (sharedRandom().nextDouble()
                                < attackChances[parent.getAggression()]
                                && (System.currentTimeMillis()
                                - lastAttackTime) > cooldownMillis) {
                            // Reached when the roll is below attackChances[aggression], for
                            // example below 0.7 at aggression 1, and more than cooldownMillis have
                            // passed since the last attack.
                            parent.changeState((byte) 13);
                            lastAttackTime = System.currentTimeMillis();
                        } else {
                            // A failed roll or an active cooldown starts a retreat, so the next
                            // retreatLimit calls make no decisions.
                            parent.changeState((byte) 0);
                            retreating = true;
                        }
                    }
                } else if (Math.abs(XDiff) < parent.slideDistance) {
                    if (parent.isState((byte) 0)
                            || parent.isState((byte) 1)) {
                        if (XDiff < 0 && parent.getMode() == 5) {
                            parent.setMode(2);
                        } else if (XDiff > 0 && parent.getMode() == 2) {
                            parent.setMode(5);
                        } else if (sharedRandom().nextDouble()
                                < attackChances[parent.getAggression()]) {
                            // This range has no cooldown, only the aggression roll.
                            parent.changeState((byte) 1);
                        }
                    }
                }
                // Runs on retreating calls as well, so animation and movement continue during a
                // retreat.
                parent.getState().onAction(parent);
                parent.getState().onUpdate(parent);
        }
    }
}
