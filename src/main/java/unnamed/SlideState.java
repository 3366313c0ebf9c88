package unnamed;

public final class SlideState extends ActorState {

	public final void enter(Hero actor) {
		actor.setAnimation((byte) 8);
	}

	public final void onInput(Hero actor) {
	}

	public final void onAction(Hero actor) {
	}

	/**
	 * Below the ground's top, the item rises getClimbSpeed per update, clamped to the top. Then
	 * it slides back within the ground's horizontal extent, clamped at the edge, and returns to
	 * state 0 once inside.
	 */
	public final void onUpdate(Hero actor) {
		SolidTileLayer ground = actor.getStandingOn();
		if (actor.getPosition().getY() > ground.getY()) {
			actor.translate(0, -actor.getClimbSpeed());
			if (actor.getPosition().getY() < ground.getY()) {
				actor.setPosition(actor.getPosition().getX(), ground.getY());
			}
		} else {
			if (actor.getMode() == 2 && actor.getLeft() + actor.getCurrentTile().getWidth() > ground.getX() + ground.getWidth()) {
				actor.translate(-actor.getClimbSpeed(), 0);
				if (actor.getLeft() + actor.getCurrentTile().getWidth() < ground.getX() + ground.getWidth()) {
					actor.placeByOrientation(ground.getX() + ground.getWidth() - actor.getCurrentTile().getWidth(), actor.getTop());
				}
			} else if (actor.getMode() == 5 && actor.getLeft() < ground.getX()) {
				actor.translate(actor.getClimbSpeed(), 0);
				if (actor.getLeft() > ground.getX()) {
					actor.placeByOrientation(ground.getX(), actor.getTop());
				}
			} else {
				actor.changeState((byte) 0);
			}
		}
	}
}
