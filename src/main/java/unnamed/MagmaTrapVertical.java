/*
 * A vertical magma jet that alternates between waiting in state 13 and erupting in state 14. In
 * state 13, onFrameEnd counts a timer down and then switches to 14. In state 14 it returns to 13
 * on the last animation frame and hurts the hero on collision during frames 1 to 4. setMode also
 * sets an orientation for modes 2, 5 and 6.
 */
package unnamed;

public final class MagmaTrapVertical extends Hazard {

// fields
    private int reloadFrames;
    private int timer;

// constructors
    public MagmaTrapVertical(final Point position, final GameWorld level) {
        super(GameMain.getResources().loadAnimation("/res/sprite/magma_trap_ver.sprite"), position, level);

        reloadFrames = 30;
        // Starting full means the first eruption comes on the 31st onFrameEnd: 30 decrements to 0,
        // then the reset and switch.
        timer = reloadFrames;

        changeState((byte) 13);

        // A 30 × 220 box with offset (15, 220); the position is applied again after these are
        // replaced.
        bounds = new Bounds(0, 0, 30, 220);
        offset = new Point(15, 220);

        setPosition(position);
    }

// methods
    //--- public overrides
    public final void setMode(final int mode) {
        super.setMode(mode);

        // Maps mode 2 to orientation 5, mode 5 to 6 and mode 6 to 3; any other mode keeps the
        // current orientation.
        if (mode == 2) {
            setOrientation(5);
        } else if (mode == 5) {
            setOrientation(6);
        } else if (mode == 6) {
            setOrientation(3);
        }
    }


    public final void onFrameEnd(final byte state) {
        switch (state) {
            case 13:
                // wait before the magma comes out again
                if (timer > 0) {
                    timer--;
                } else {
                    timer = reloadFrames;
                    changeState((byte) 14);
                }

                break;
            case 14:
                // The switch back to 13 happens before the hit test, so damage can still apply on
                // this same call.
                if ((getFrame() == getFrameIndices().length - 1)) {
                    changeState((byte) 13);
                }

                Hero knight = getLevel().getHero();
                if (knight.canBeHurt() && knight.collidesWith(this)
                        && getFrame() > 0 && getFrame() < 5 && !knight.isInvulnerable()) {
                    knight.setInvulnerable(16);
                    knight.hp -= Math.abs(getDamage(state));
                    knight.showDamage(13);

                    if (knight.hp <= 0) {
                        knight.hp = 0;
                        knight.changeState((byte) 12);
                    }
                }
                break;
            default:
                break;
        }
    }
}
