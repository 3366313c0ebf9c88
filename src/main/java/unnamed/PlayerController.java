/*
 * A Hero state for walking: onInput picks the next state or turns the hero, and onUpdate moves it
 * by walkSpeed in the facing direction, then checks for falling and for a kind-7 floor.
 */
package unnamed;

public final class PlayerController extends ActorState {

// methods
    //--- public overrides
    public final void enter(final Hero actor) {
        actor.setAnimation((byte) 1);
    }

    public final void onInput(final Hero actor) {
        // pressed is this tick's key mask and last is the previous one, which separates a fresh
        // press from a held key.
        int pressed = KeyInput.getPressed();
        int last = KeyInput.getLast();

        if ((pressed & 0x200) != 0) {
            actor.changeState((byte) 3);
        } else if ((pressed & 0x400) != 0 && (last & 0x400) == 0) {
            actor.changeState((byte) 13);
        } else if ((pressed & 4) != 0) {
            if (actor.getMode() == 5) {
                actor.setMode(2);
            }
        } else if ((pressed & 0x20) != 0) {
            if (actor.getMode() == 2) {
                actor.setMode(5);
            }
        } else {
            // With none of these keys down, the hero leaves walking for state 23.
            actor.changeState((byte) 23);
        }
    }
    public final void onUpdate(final Hero actor) {
        SolidTileLayer floor = actor.getStandingOn();
        // A kind-7 floor is cast to Explosion and started, so a kind-7 floor must always be an
        // Explosion.
        if (floor.getKind() == 7) {
            Explosion explosive = (Explosion) floor;
            explosive.startAnimating(true);
        }

        if (actor.getMode() == 2) {
            actor.moveHorizontal(-actor.walkSpeed);
        } else {
            actor.moveHorizontal(actor.walkSpeed);
        }

        // When airborne, gravity is applied once and the state becomes 4; on solid ground that is
        // not kind 7 it becomes state 1; on kind 7 only the frame advances.
        if (actor.checkAirborne()) {
            actor.moveVertical(actor.getLevel().getGravity());
            actor.changeState((byte) 4);
        } else if (floor.getKind() != 7){
            actor.changeState((byte) 1);
        }
        else{
            actor.nextFrame();
        }
    }

    public final void onAction(final Hero actor) {
    }
}
