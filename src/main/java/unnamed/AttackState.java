/*
 * Hero state with animation 5. Bit 4 turns mode 5 to 2 and bit 32 turns mode 2 to 5, but either
 * key pressed while already in the mode it would set switches to state 6. Bit 2 goes to state 0,
 * and an airborne hero goes to state 4.
 */
package unnamed;

public final class AttackState extends ActorState {

	public final void enter(Hero actor) {
		actor.setAnimation((byte) 5);
	}

	public final void onInput(Hero actor) {
		int keys = KeyInput.getPressed();
		if ((keys & 4) != 0) {
			if (actor.getMode() == 5) {
				actor.setMode(2);
			} else {
				actor.changeState((byte) 6);
			}
		} else if ((keys & 32) != 0) {
			if (actor.getMode() == 2) {
				actor.setMode(5);
			} else {
				actor.changeState((byte) 6);
			}
		} else if ((keys & 2) != 0) {
			actor.changeState((byte) 0);
		}
	}

	public final void onAction(Hero actor) {
	}

	public final void onUpdate(Hero actor) {
		if (actor.checkAirborne()) {
			actor.changeState((byte) 4);
		} else {
			actor.nextFrame();
		}
	}
}
