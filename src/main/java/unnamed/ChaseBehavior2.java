/*
 * Runs an enemy's chase-and-attack logic each tick as a small state machine held in boolean flags.
 * When the target is within attack range and the owner is in state 0 or 11, it turns to face the
 * target, then either starts an attack through state 13 or drops to state 0 and idles for a few
 * ticks. A charge confirmed by state 13 becomes a ten-tick dash toward the target. After that,
 * every active tick runs the current state's onAction and then onUpdate.
 */
package unnamed;

public final class ChaseBehavior2 extends Behavior {

// fields
    private long attackCooldownMs = 5000;
    /**
     * Starting at 0 lets the first attack pass the cooldown check at once, because the current
     * time minus 0 is far above 5000 ms.
     */
    private long lastAttackTime = 0;
    //--- cd skill
    private boolean recovering = false;
    //--- charging
    private boolean charging = false;
    //--- dashing
    private boolean dashing = false;
    /**
     * Counts the ticks of the current dash; the dash ends when the count reaches 10.
     */
    private int dashFrames;
    private double dashVelX;
    private double dashVelY;
    /**
     * Kept as doubles so fractional per-tick steps add up, instead of being cut off by int
     * truncation on every tick.
     */
    private double dashX;
    private double dashY;

    //idle
    private int idleFrames = 0;
    /**
     * Number of ticks spent recovering before the owner may turn or attack again.
     */
    private int idleLimit = 10;
    
    // attack chance per aggression level
    private double[] attackChances = {
        0.5,
        0.7,
        0.9,
    };

    /**
     * Largest allowed |dy/dx| between vertical centres for an attack; with dx 10, dy 40 gives 4
     * and is allowed, while dy 41 is not.
     */
    private double attackRangeRatio = 4;

// constructors
    public ChaseBehavior2() {
        
    }
// methods
    //--- public
    public final void act(final LivingEntity owner, final StatusActor objective) {
        if (owner.isActive()) {
            // Negative means the target is to the left; the turning code below relies on this
            // sign.
            int dxToTarget = objective.getPosition().getX() - owner.getPosition().getX();

            if (dashing) {
                dashFrames++;

                dashX += dashVelX;
                dashY += dashVelY;
                
                // The int cast truncates toward zero, but the accumulated doubles keep the
                // fractions for the next tick.
                owner.setPosition(new Point((int) dashX, (int) dashY));

                if (dashFrames == 10) {
                    dashing = false;
                }
            } else if (charging && owner.isState((byte) 13)) {
                // Runs only once the owner actually reports state 13, so the dash vector uses the
                // gap measured at that moment.
                charging = false;
                dashing = true;

                // Each of the 10 ticks moves 0.04 of the gap, so the dash covers 0.4 of it; with
                // dx 100, that is 4 px per tick and 40 px in total.
                dashVelX = 0.4 * dxToTarget / 10.0;
                dashVelY = 0.4 * (objective.getTop() - owner.getTop()) / 10.0;

                dashX = owner.getPosition().getX();
                dashY = owner.getPosition().getY();

                dashFrames = 0;
            } else if (recovering) {
                // While recovering, nothing else in this behaviour runs until idleLimit ticks have
                // passed.
                idleFrames++;

                if (idleFrames == idleLimit){
                    recovering = false;
                    idleFrames = 0;
                }
            } else if (Math.abs(dxToTarget) < owner.attackRange) {
                // Owners in any state other than 0 or 11 are left alone here.
                if (owner.isState((byte) 0) || owner.isState((byte) 11)) {
                    // control look when attacking (mode 2 faces left, mode 5 faces right)
                    if (dxToTarget < 0 && owner.getMode() == 5) {
                        owner.setMode(2);
                    } else if (dxToTarget > 0 && owner.getMode() == 2) {
                        owner.setMode(5);
                    } else if (sharedRandom().nextDouble() < attackChances[owner.getAggression()]
                        && System.currentTimeMillis() - lastAttackTime > attackCooldownMs) {
                        // ================ SELECT ATTACK ================

                        int dxToObjective = objective.getPosition().getX() - owner.getPosition().getX();
                        // Compares vertical centres, each found as top plus half the tile height.
                        int dyToObjective = objective.getTop() 
                            + (objective.getTileHeight() >> 1) - owner.getTop() - (owner.getTileHeight() >> 1);
                        
                        // With dx 0, the double division gives infinity or NaN; both fail this
                        // test and lead to recovery.
                        if (Math.abs((double)dyToObjective / dxToObjective) <= attackRangeRatio) {
                            // A dash is armed only when the owner was not already in state 13.
                            charging = !owner.isState((byte) 13);
                            owner.changeState((byte) 13);

                            // The cooldown restarts only when an attack is chosen, not on a failed
                            // roll.
                            lastAttackTime = System.currentTimeMillis();
                        } else {
                            owner.changeState((byte) 0);
                            recovering = true;
                        }
                    } else {
                        owner.changeState((byte) 0);
                        recovering = true;
                    }
                }
            } else if (Math.abs(dxToTarget) < owner.slideDistance
                    && (owner.isState((byte) 0) || owner.isState((byte) 11))) {
                // control look when walking
                if (dxToTarget < 0 && owner.getMode() == 5) {
                    owner.setMode(2);
                } else if (dxToTarget > 0 && owner.getMode() == 2) {
                    owner.setMode(5);
                }
            }
        }

        if (owner.isActive()) {
            owner.getState().onAction(owner);
            owner.getState().onUpdate(owner);
        }
    }
}
