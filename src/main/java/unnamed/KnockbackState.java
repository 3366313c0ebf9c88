package unnamed;

public final class KnockbackState extends ActorState {

	public final void enter(Hero actor) {
		actor.setAnimation((byte) 9);
		if (actor.getVelocity().getX() < 0) {
			actor.setMode(5);
		} else if (actor.getVelocity().getX() > 0) {
			actor.setMode(2);
		}
	}

	/**
	 * Velocity X is the knockback velocity. It decays toward 0 by friction each update and ends
	 * the state on reaching 0; 10 with friction 3 gives 7, 4, 1, 0.
	 */
	public final void onDraw(Hero actor) {
		actor.moveHorizontal(actor.getVelocity().getX());
		int delta;
		if ((delta = actor.getVelocity().getX()) < 0) {
			if ((delta += actor.getLevel().getFriction()) >= 0) {
				delta = 0;
				actor.changeState((byte) 0);
			}
		} else if (delta > 0) {
			if ((delta -= actor.getLevel().getFriction()) <= 0) {
				delta = 0;
				actor.changeState((byte) 0);
			}
		} else {
			actor.changeState((byte) 0);
		}
		actor.setVelocityXY(delta, actor.getVelocity().getY());
		if (actor.checkAirborne()) {
			actor.changeState((byte) 4);
		} else {
			actor.nextFrame();
		}
	}
}
