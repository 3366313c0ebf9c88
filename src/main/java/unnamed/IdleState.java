/*
 * Hero state with animation 1 that moves walkSpeed per update in the mode's direction. Bit 512
 * leads to state 3, bits 4 and 32 turn the mode, and no key leads to state 0.
 */
package unnamed;

public final class IdleState extends ActorState {

	public final void enter(Hero actor) {
		actor.setAnimation((byte) 1);
	}

	public final void onInput(Hero actor) {
		int keys = KeyInput.getPressed();
		int secondaryKeys = KeyInput.getLast();
		if ((keys & 512) != 0) {
			actor.changeState((byte) 3);
		} else if ((keys & 1024) != 0 && (secondaryKeys & 1024) == 0) {
			actor.changeState((byte) 13);
		} else if ((keys & 4) != 0) {
			if (actor.getMode() == 5) {
				actor.setMode(2);
			}
		} else if ((keys & 32) != 0) {
			if (actor.getMode() == 2) {
				actor.setMode(5);
			}
		} else {
			actor.changeState((byte) 0);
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
			actor.moveVertical(actor.getLevel().getGravity());
			actor.changeState((byte) 4);
		} else {
			actor.nextFrame();
			// The frame offset is mirrored unless mode is 5.
			Point offset = actor.getFrames().getOffset(this.getState(), actor.getFrame());
			actor.translate(actor.getMode() == 5 ? offset.getX() : -offset.getX(), offset.getY());
			if (actor.getStandingOn().getKind() == 5) {
				actor.changeState((byte) 20);
			} else if (actor.getStandingOn().getKind() == 7 && actor.getStandingOn().getY() + 2 >= actor.getPosition().getY()) {
				actor.changeState((byte) 24);
			}
		}
	}
}
