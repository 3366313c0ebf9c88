/*
 * Hero state with animation 6 that moves walkSpeed per update, negative in mode 2 and positive
 * otherwise. Bits 4 and 32 only turn the mode, and with neither pressed it switches to state 5.
 */
package unnamed;

public final class FallState extends ActorState {

	public final void enter(Hero actor) {
		actor.setAnimation((byte) 6);
	}

	public final void onInput(Hero actor) {
		int keys = KeyInput.getPressed();
		if ((keys & 4) != 0) {
			if (actor.getMode() == 5) {
				actor.setMode(2);
			}
		} else if ((keys & 32) != 0) {
			if (actor.getMode() == 2) {
				actor.setMode(5);
			}
		} else {
			actor.changeState((byte) 5);
		}
	}

	public final void onAction(Hero actor) {
	}

	public final void onUpdate(Hero actor) {
		if (actor.getMode() == 2) {
			actor.moveHorizontal(-actor.walkSpeed);
		} else {
			actor.moveHorizontal(actor.walkSpeed);
		}
		if (actor.checkAirborne()) {
			actor.changeState((byte) 4);
		} else {
			actor.nextFrame();
		}
	}
}
