/*
 * Hero state while standing on a MovingPlatform. Input bit 0x200 leads to state 3. A fresh press
 * of 0x400 leads to state 13. Bits 4 and 0x20 set facing mode 2 or 5. No listed key leads to state
 * 21. onUpdate walks the hero in its facing plus the platform's x velocity, and leaves for state 0
 * if it is not on a platform.
 */
package unnamed;

public final class PlatformRideState extends ActorState {

    @Override
    public final void enter(Hero hero) {
        hero.setSequence(1);
    }

    @Override
    public final void onInput(Hero hero) {
        int input = KeyInput.getPressed();
        int prevInput = KeyInput.getLast();
        if ((input & 0x200) != 0) {
            hero.changeState((byte) 3);
        } else if ((input & 0x400) != 0
                && (prevInput & 0x400) == 0) {
            hero.changeState((byte) 13);
        } else if ((input & 4) != 0) {
            // Turning keys change only facing. Movement comes from onUpdate.
            if (hero.getMode() == 5) {
                hero.setMode(2);
            }
        } else if ((input & 0x20) != 0) {
            if (hero.getMode() == 2) {
                hero.setMode(5);
            }
        } else {
            hero.changeState((byte) 21);
        }
    }

    @Override
    public final void onAction(Hero hero) {
    }

    @Override
    public final void onUpdate(Hero hero) {
        // Also guards the cast below. A null getStandingOn fails instanceof and exits to state 0.
        if (!(hero.getStandingOn() instanceof MovingPlatform)) {
            hero.changeState((byte) 0);
            return;
        }
        MovingPlatform platform = (MovingPlatform)hero.getStandingOn();
        int platformSpeed = platform.getVelocity().getX();
        // The platform speed is added in either facing. With walkSpeed 4 facing mode 2 and a
        // platform velocity of -3, the hero moves -7.
        if (hero.getMode() == 2) {
            hero.moveHorizontal(-hero.walkSpeed);
            hero.moveHorizontal(platformSpeed);
        } else {
            hero.moveHorizontal(hero.walkSpeed);
            hero.moveHorizontal(platformSpeed);
        }
        // On landing it drops by getGravity(), enters state 4 and shifts 30 pixels in the facing
        // direction.
        if (hero.checkAirborne()) {
            hero.moveVertical(hero.getLevel().getGravity());
            hero.changeState((byte) 4);
            if (hero.getMode()== 2) {
                hero.moveHorizontal(-30);
            } else {
                hero.moveHorizontal(30);
            }
        } else {
            hero.nextFrame();
        }
    }
}
