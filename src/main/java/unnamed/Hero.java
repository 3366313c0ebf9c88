/*
 * Actor base built on FrameSprite. changeState picks an ActorState object for a byte state id, and
 * updateState drives it each tick through onAction, onInput and onUpdate. moveHorizontal,
 * moveVertical, checkAirborne and checkCeiling each translate the sprite, then step it back one
 * pixel at a time out of any overlapping tile layer from the level. Hazards in this code lower hp
 * directly after checking canBeHurt, collidesWith and isInvulnerable, and invulnerability counts
 * down once per draw while the sprite blinks.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base class for animated actors that run a state machine, collide with
 * the level's tile layers and take damage.
 */

public abstract class Hero extends FrameSprite {

    /**
     * Public so hazards can lower it directly. They clamp it at 0 and switch the actor to state 12
     * when it reaches 0.
     */
    public int hp;
    public int maxHp;
    public int stamina;
    public int maxStamina;
    protected int damage;   // damage for states without their own value
    protected int damageAttack1;
    protected int damageAttack2;
    protected int damageAttack3;
    protected int damageAttack4;
    protected int damageAttack5;

    /**
     * Frame thresholds for attack states 13 to 18, read by canBeHurt. In such a state the actor can
     * be hurt only while its frame is below the value. So 0 makes the state unhurtable, and 5
     * leaves frames 0 to 4 open.
     */
    protected int cost13 = 0; 
    protected int cost14 = 0; 
    protected int cost15  = 0;
    protected int cost16 = 0; 
    protected int cost17 = 0; 
    protected int cost18 = 0;

    public int walkSpeed;
    public int runSpeed;
    public int jumpSpeed;
    public Point jumpVelocity;
    public int slideDistance;
    public int attackRange;
    /**
     * Tolerance (9, 9 by default) that checkLedge allows between the actor's side and top and a
     * ledge layer's corner.
     */
    private Point feetBox;
    private DamageText effects;
    /**
     * Set by checkAirborne on landing and by checkLedge on a match. checkAirborne does not clear
     * it while airborne, so it can still name the last layer stood on.
     */
    private SolidTileLayer standingOn;

    /**
     * Facing value. 2 gives orientation 2 and 'L' in logState; any other value gives orientation 0
     * and 'R'. checkLedge looks to the right only for 5.
     */
    private int mode;

    private int climbSpeed = 5;

    private GameWorld level;
    /**
     * Null until setVelocity or setVelocityXY runs. setVelocity keeps the caller's Point object
     * itself, so later changes the caller makes to it show through.
     */
    private Point velocity;

    //state machine
    protected ActorState state;
    protected byte previousState;

    /**
     * Counted down once per draw call, not once per update.
     */
    private int invulnerableTicks;

    /**
     * Overrides call super first and then overwrite single values.
     */
    protected void initDefaultStats(){
        maxHp = 100;
        hp = maxHp;
        maxStamina = 100;
        stamina = 0;
        damage = 20;
        damageAttack1 = 20;
        damageAttack2 = 20;
        damageAttack3 = 20;
        damageAttack4 = 20;
        damageAttack5 = 20;
        walkSpeed = 6;
        runSpeed = 10;
        jumpSpeed = 8;
        jumpVelocity = new Point(8, 32);
        slideDistance = 300;
        attackRange = 100;
        feetBox = new Point(9, 9);
    }

    public Hero(TileMap tileMap,Point worldPos, Bounds hitArea, Point drawOffset, GameWorld inLevel) {
        super(tileMap,worldPos, hitArea, drawOffset);

        level = inLevel;
        // state is still null here, so previousState stays 0. The walk state's enter runs before
        // initDefaultStats, so every stat is still zero at that point.
        changeState((byte) 0);
        // mode and effects are assigned only after that first enter, so enter sees mode 0 and
        // cannot use showDamage, which needs effects.
        mode = 5;
        effects = new DamageText();

        initDefaultStats();
    }

    /**
     * Converts the world position to screen space, then shifts it 10 px left and one tile height
     * up. With the actor at (300, 200), the view at (250, 100) and tile height 32, the text
     * appears at (40, 68).
     */
    public final void showDamage(int value){
        Point pos = getPosition().copy();
        pos.subtract(level.getViewPosition());

        pos.setX(pos.getX() - 10);
        pos.setY(pos.getY() - getTileHeight());
		effects.show(value, pos);
		effects.reset();
    }

    /**
     * States 14 to 18 map to damageAttack1 to damageAttack5. State 13 and every other id fall back
     * to damage.
     */
    public final int getDamage(byte forState) {
        switch (forState) {
            case 14:
                return damageAttack1;
            case 15:
                return damageAttack2;
            case 16:
                return damageAttack3;
            case 17:
                return damageAttack4;
            case 18:
                return damageAttack5;
            default:
                return damage;
        }
    }

    public final void setStandingOn(SolidTileLayer object) {
        this.standingOn = object;
    }

    public final void setInvulnerable(int time) {
        this.invulnerableTicks = time;
    }

    public void setMode(int newMode) {
        mode = newMode;

        if (newMode == 2) {
            setOrientation(2);
            return;
        }
        setOrientation(0);
    }

    public final void setLevel(GameWorld object) {
        this.level = object;
    }

    public final void setVelocityXY(int x, int y) {
        this.velocity = new Point(x, y);
    }

    public final void setVelocity(Point newVelocity) {
        this.velocity = newVelocity;
    }

    /**
     * Asking for the current state does nothing, so enter does not rerun and previousState keeps
     * its older value. Otherwise previousState records the state being left and a new ActorState
     * is built. Ids 11 to 18 share ActionDispatcher, and 10 or unknown ids fall back to WalkState.
     * The new state is tagged with the requested id, so isState still tells those states apart,
     * and then it is entered.
     */
    public void changeState(byte newState) {
        if (this.state != null) {
            if (isState(newState)) {
                return;
            }
            this.previousState = this.state.getState();
        }
        this.state = null;
        switch (newState) {
            case 0:
                state = new WalkState();
                break;
            case 1:
                state = new IdleState();
                break;
            case 2:
                state = new MoveBehavior();
                break;
            case 3:
                state = new PatrolState();
                break;
            case 4:
                state = new ChaseBehavior3();
                break;
            case 5:
                state = new AttackState();
                break;
            case 6:
                state = new FallState();
                break;
            case 7:
                state = new KeyControl();
                break;
            case 8:
                state = new SlideState();
                break;
            case 9:
                state = new KnockbackState();
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                state = new ActionDispatcher();
                break;
            case 19:
                state = new PatrolBehavior();
                break;
            case 20:
                state = new PatrolBehavior2();
                break;
            case 21:
                state = new JumpState();
                break;
            case 22:
                state = new PlatformRideState();
                break;
            case 23:
                state = new StandState();
                break;
            case 24:
                state = new PlayerController();
                break;
            case 25:
                state = new ChaseBehavior4();
                break;
            default:
                state = new WalkState();
                break;
        }
        state.setState(newState);
        state.enter(this);
    }

    public final SolidTileLayer getStandingOn() {
        return standingOn;
    }

    public final int getMode() {
        return mode;
    }

    public final int getClimbSpeed() {
        return climbSpeed;
    }

    public final GameWorld getLevel() {
        return level;
    }

    public final Point getVelocity() {
        return velocity;
    }

    public final ActorState getState() {
        return state;
    }

    public final boolean isState(byte check) {
        return state.getState() == check;
    }

    /**
     * Empty hook. The traps override it to advance their own states and deal damage.
     */
    public void onFrameEnd(byte p1) {

    }

    /**
     * By default this advances the animation frame. The traps override it to freeze their
     * animation until triggered.
     */
    public void onStateUpdate(byte p1) {
        nextFrame();
    }

    /**
     * Probes 2 px down. Kinds 3 and 5 use collidedSide, and so does kind 6, but only while the
     * actor's y is above that layer's bottom. Kinds 1 and 7 test both bottom corners with
     * isSolidAt. Any hit lifts the actor clear with settleOn and records that layer. Returns true
     * when nothing was hit, meaning the actor is airborne.
     */
    public boolean checkAirborne() {
        SolidTileLayer[] layers = level.getTiles();
        boolean landed = false;
        translate(0, 2); // probe 2px below

        // verify is there collision?
        for (int i = 0; i < layers.length; i++) {
            if (layers[i].getKind() == 3 || layers[i].getKind() == 5 || (layers[i].getKind() == 6 && this.getPosition().getY() < layers[i].getY() + layers[i].getHeight())) {
                if (layers[i].collidedSide(this) != 0) {
                    settleOn(layers[i]);
                    landed = true;
                    setStandingOn(layers[i]);
                }
            } else if ((layers[i].getKind() == 1) || (layers[i].getKind() == 7)) {
                Bounds b = getBounds();
                if (layers[i].isSolidAt(b.getLeft(), b.getBottom()) || layers[i].isSolidAt(b.getRight(), b.getBottom())) {
                    settleOn(layers[i]);
                    landed = true;
                    setStandingOn(layers[i]);
                }
            }
        }

        if (!landed) { // goes back to its real position
            translate(0, -2);
        }

        return (!landed);
    }

    /**
     * Considers only kind-4 layers. With mode 5, the layer's left x must lie within feetBox.x past
     * the actor's right edge (left plus tile width). For example, left 100 with width 40 matches
     * an x from 140 to 149. In other modes, the layer's right edge must lie within feetBox.x
     * before the actor's left. In both cases the layer's top must be within feetBox.y of the
     * actor's top. A match is ignored while previousState is 7.
     */
    public final boolean checkLedge() {
        SolidTileLayer[] layers = level.getTiles();
        boolean found = false;

        for (int i = 0; i < layers.length; i++) {
            if (layers[i].getKind() == 4) {
                SolidTileLayer l = layers[i];
                boolean result = false;
                if (mode == 5) {
                    result = this.getLeft() + getCurrentTile().getWidth() + feetBox.getX() >= l.getX() &&
                            this.getLeft() + getCurrentTile().getWidth() <= l.getX()
                            && (this.getTop() - feetBox.getY() <= l.getY() && this.getTop() + feetBox.getY() >= l.getY());
                } else {
                    result = this.getLeft() >= l.getX() + l.getWidth() && this.getLeft() - feetBox.getX() <= l.getX() + l.getWidth()
                            && (this.getTop() - feetBox.getY() <= l.getY() && this.getTop() + feetBox.getY() >= l.getY());
                }
                if (result && this.previousState != 7) {
                    setStandingOn(layers[i]);
                    return true;
                }
            }
        }
        return found;
    }

    // true while the actor can take damage: in the listed states, or in an
    // attack state before the frame given by its cost threshold
    public boolean canBeHurt() {
        // States missing from this list, such as 9, 12 and 25, pass every test and reach return
        // false, so the actor cannot be hurt in them.
        if (!isState((byte) 5) && !isState((byte) 6) && !isState((byte) 10) && !isState((byte) 4)
                && !isState((byte) 11) && !isState((byte) 7) && !isState((byte) 8) && !isState((byte) 0)
                && !isState((byte) 3) && !isState((byte) 2) && !isState((byte) 1) && !isState((byte) 19)
                && !isState((byte) 20) && !isState((byte) 23) && !isState((byte) 24) && !isState((byte) 21)
                && !isState((byte) 22) && !isState((byte) 1)
                && (!isState((byte) 13) || getFrame() >= cost13)
                && (!isState((byte) 14) || getFrame() >= cost14)
                && (!isState((byte) 15) || getFrame() >= cost15)
                && (!isState((byte) 16) || getFrame() >= cost16)
                && (!isState((byte) 17) || getFrame() >= cost17)
                && (!isState((byte) 18) || getFrame() >= cost18)) {
            return false;
        }
        return true;
    }

    /**
     * Probes 1 px up and pushes the actor down out of each kind-3 layer it now overlaps. Other
     * kinds are ignored. Returns true when no kind-3 layer was hit.
     */
    public final boolean checkCeiling() {
        translate(0, -1);
        SolidTileLayer[] layers = level.getTiles();
        boolean found = false;
        byte side = 0;
        for (int i = 0; i < layers.length; i++) {
            side = layers[i].collidedSide(this);
            if (side != 0) {
                if (layers[i].getKind() == 3) {
                    // pushBelow steps down at least once, which also cancels the 1px probe.
                    pushBelow(layers[i]);
                    found = true;
                }
            }
        }
        if (!found) { // goes back to its real position
            translate(0, 1);
        }
        return (!found);
    }

    /**
     * A sequence with no tile indices falls back to sequence 0. An id beyond the array's length
     * still throws ArrayIndexOutOfBoundsException.
     */
    public void setAnimation(byte animation) {
        if (getFrames().getTileIndices()[animation] == null) {
            animation = 0;
        }
        setSequence(animation);
    }

    public void draw(Graphics g, Point drawPos, Point screenSize) {

        // Flipping active on every draw makes the sprite blink. With 16 ticks, active is flipped
        // an even number of times and ends where it started.
        if (invulnerableTicks > 0) {
            setActive(!this.isActive());
            invulnerableTicks--;
        }

        super.draw(g, drawPos, screenSize);
        drawCharacter(g, drawPos);
        effects.paint(g);
        // The state's onDraw runs once per draw, after painting.
        this.state.onDraw(this);
    }

    public abstract void drawCharacter(Graphics g, Point drawPos);

    public void onAttacked(byte attack) {

    }

    /**
     * States 13 to 18, the same ids that canBeHurt gives frame thresholds to.
     */
    public final boolean isAttacking() {
        if (isState((byte) 13)
                || isState((byte) 14)
                || isState((byte) 15)
                || isState((byte) 16)
                || isState((byte) 17)
                || isState((byte) 18)) {
            return true;
        }

        return false;
    }

    public final boolean isInvulnerable() {
        return invulnerableTicks > 0;
    }

    /**
     * Steps down one pixel at a time while collidedSide reports contact. Because it is a do-while,
     * it always moves at least 1 px.
     */
    private void pushBelow(SolidTileLayer object) {
        do {
            translate(0, 1);
        } while (object.collidedSide(this) != 0);
    }

    /**
     * Lifts the actor one pixel at a time until it is clear of the layer. Kinds 1 and 7 are tested
     * at both bottom corners with isSolidAt; every other kind uses collidedSide. It always moves
     * at least 1 px.
     */
    public final void settleOn(SolidTileLayer object) {
        if (object.getKind() != 1 && object.getKind() != 7) {
            do {
                translate(0, -1);
            } while (object.collidedSide(this) != 0);
            return;
        }
        Bounds b;
        do {
            translate(0, -1);
            b = getBounds();
        } while (object.isSolidAt(b.getLeft(), b.getBottom()) || object.isSolidAt(b.getRight(), b.getBottom()));
    }

    /**
     * Prints one debug line such as "run R 120 64". States without a label print nothing.
     */
    public final void logState() {
        char facing = mode == 2 ? 'L' : 'R';

        if (isState((byte) 2)) {
            System.out.println("run " + facing
                    + " " + getPosition().getX()
                    + " " + getPosition().getY());
        } else if (isState((byte) 0)) {
            System.out.println("idle " + facing
                    + " " + getPosition().getX()
                    + " " + getPosition().getY());
        } else if (isState((byte) 1)) {
            System.out.println("walk " + facing
                    + " " + getPosition().getX()
                    + " " + getPosition().getY());
        } else if (isState((byte) 3)) {
            System.out.println("jump " + facing
                    + " " + getPosition().getX()
                    + " " + getPosition().getY());
        } else if (isState((byte) 4)) {
            System.out.println("fall " + facing
                    + " " + getPosition().getX()
                    + " " + getPosition().getY());
        } else if (isState((byte) 9)) {
            System.out.println("hit " + facing
                    + " " + getPosition().getX()
                    + " " + getPosition().getY());
        } else if (isState((byte) 7)) {
            System.out.println("hang " + facing
                    + " " + getPosition().getX()
                    + " " + getPosition().getY());
        } else if (isState((byte) 8)) {
            System.out.println("hang to idle " + facing
                    + " " + getPosition().getX()
                    + " " + getPosition().getY());
        } else if (isState((byte) 13)) {
            System.out.println("attack1 " + facing
                    + " " + getPosition().getX()
                    + " " + getPosition().getY());
        } else if (isState((byte) 14)) {
            System.out.println("attack2 " + facing
                    + " " + getPosition().getX()
                    + " " + getPosition().getY());
        } else if (isState((byte) 15)) {
            System.out.println("attack3 " + facing
                    + " " + getPosition().getX()
                    + " " + getPosition().getY());
        } else if (isState((byte) 16)) {
            System.out.println("attack4 " + facing
                    + " " + getPosition().getX()
                    + " " + getPosition().getY());
        } else if (isState((byte) 17)) {
            System.out.println("attack5 " + facing
                    + " " + getPosition().getX()
                    + " " + getPosition().getY());
        } else if (isState((byte) 18)) {
            System.out.println("attack6 " + facing
                    + " " + getPosition().getX()
                    + " " + getPosition().getY());
        } else if (isState((byte) 19)) {
            System.out.println("sliding " + facing
                    + " " + getPosition().getX()
                    + " " + getPosition().getY());
        } else if (isState((byte) 20)) {
            System.out.println("sliding_walk " + facing
                    + " " + getPosition().getX()
                    + " " + getPosition().getY());
        }
    }

    /**
     * Moves x px, then steps back against the move, one pixel at a time, out of each kind-3 layer
     * still overlapping; other kinds do not block. With x equal to 0 neither branch runs, so an
     * existing overlap is left as it is.
     */
    public final void moveHorizontal(int x) {
        Point temp = getPosition();
        translate(x, 0);
        SolidTileLayer[] layers = level.getTiles();
        byte side = 0;
        for (int i = 0; i < layers.length; i++) {
            side = layers[i].collidedSide(this);
            if (side != 0) {
                if (layers[i].getKind() == 3) {
                    if (x > 0) {
                        do {
                            translate(-1, 0);
                        } while (layers[i].collidedSide(this) != 0);
                    } else if (x < 0) {
                        do {
                            translate(1, 0);
                        } while (layers[i].collidedSide(this) != 0);
                    }
                }
            }
        }

        setPrevPosition(temp);
    }

    /**
     * A downward move settles the actor on top of a kind-3 layer it hit; an upward move pushes it
     * below. y equal to 0 resolves nothing.
     */
    public final void moveVertical(int y) {
        SolidTileLayer[] layers = level.getTiles();
        Point temp = getPosition();
        translate(0, y);
        byte side = 0;
        for (int i = 0; i < layers.length; i++) {
            side = layers[i].collidedSide(this);
            if (side != 0) {
                if (layers[i].getKind() == 3) {
                    if (y > 0) {
                        settleOn(layers[i]);
                    } else if (y < 0) {
                        pushBelow(layers[i]);
                    }
                }
            }
        }
        setPrevPosition(temp);
    }

    /**
     * state is read again for each call. If onAction or onInput calls changeState, the remaining
     * calls go to the new state object.
     */
    public void updateState() {
        state.onAction(this);
        state.onInput(this);
        state.onUpdate(this);
    }

    /**
     * If the actor is already in state 0, changeState does nothing, so enter does not rerun. hp is
     * refilled and stamina emptied either way.
     */
    public void reset() {
        changeState((byte) 0);
        hp = this.maxHp;
        stamina = 0;
    }

}
