package unnamed;

public final class SlideState extends ActorState {

	public final void enter(Item actor) {
		actor.playAnimation(8);
	}

	public final void onInput(Item actor) {
	}

	public final void onAction(Item actor) {
	}

	/**
	 * Below the ground's top, the item rises getMaxAirJumps per update, clamped to the top. Then
	 * it slides back within the ground's horizontal extent, clamped at the edge, and returns to
	 * state 0 once inside.
	 */
	public final void onUpdate(Item actor) {
		SolidTileLayer ground = actor.getStandingOn();
		if (actor.getPosition().getY() > ground.getY()) {
			actor.translate(0, -actor.getMaxAirJumps());
			if (actor.getPosition().getY() < ground.getY()) {
				actor.setPosition(actor.getPosition().getX(), ground.getY());
			}
		} else {
			if (actor.getMode() == 2 && actor.getLeft() + actor.getSize().getX() > ground.getX() + ground.getWidth()) {
				actor.translate(-actor.getMaxAirJumps(), 0);
				if (actor.getLeft() + actor.getSize().getX() < ground.getX() + ground.getWidth()) {
					actor.setLeftTop(ground.getX() + ground.getWidth() - actor.getSize().getX(), actor.getTop());
				}
			} else if (actor.getMode() == 5 && actor.getLeft() < ground.getX()) {
				actor.translate(actor.getMaxAirJumps(), 0);
				if (actor.getLeft() > ground.getX()) {
					actor.setLeftTop(ground.getX(), actor.getTop());
				}
			} else {
				actor.changeState((byte) 0);
			}
		}
	}
}
