package unnamed;

public final class PatrolBehavior extends ActorState {

	public final void enter(Hero y) {
		y.setAnimation((byte) 0);

		y.setVelocityXY(3, 0);
	}

	public final void onInput(Hero y) {
		int pressed = KeyInput.getPressed();

		// These two bits toggle the mode between 2 and 5. In any other mode they switch to state
		// 20.
		if ((pressed & 4) != 0) {

			if (y.getMode() == 5) {
				y.setMode(2);
				return;
			}
			y.changeState((byte) 20);
			return;
		}
		if ((pressed & 0x20) != 0) {

			if (y.getMode() == 2) {
				y.setMode(5);
				return;
			}
			y.changeState((byte) 20);
			return;
		}

		if ((pressed & 0x200) != 0) {
			y.changeState((byte) 3);
		}
	}

	public final void onUpdate(Hero y) {
		// Assumes the hero is standing on a SideObstacle, otherwise the cast throws.
		SideObstacle vh = ((SideObstacle) y.getStandingOn());
		int side = vh.getSide();
		// once more than one cell away from the obstacle edge, step diagonally
		if (side == 2) {
			if (vh
					.getX()
					+ vh.getWidth()
					- y.getPosition().getX() > vh.getCellWidth()) {
				// The velocity X, 3 from enter, is used for both axes, so the hero moves
				// diagonally.
				y.moveHorizontal(-y.getVelocity().getX());
				y.moveVertical(y.getVelocity().getX());
			}
		} else {
			if (y.getPosition().getX() - vh.getX() > vh.getCellWidth()) {
				y.moveHorizontal(y.getVelocity().getX());
				y.moveVertical(y.getVelocity().getX());
			}
		}

		if (!y.checkAirborne()) {
			if (y.getStandingOn().getKind() != 5) {
				y.changeState((byte) 0);
				return;
			}
		} else {
			y.changeState((byte) 4);
		}
	}
}
