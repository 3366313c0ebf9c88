/*
 * A Hero state that plays animation 4 and moves the hero by its velocity until it is no longer
 * airborne. After landing, it steps the animation frame by frame with per-frame offsets. When the
 * frames run out, it picks the next state from the kind of tile underfoot.
 */
package unnamed;

/**
 * The velocity here serves as the per-tick movement vector.
 */
public final class ChaseBehavior3 extends ActorState {

	private boolean started;
	
	public ChaseBehavior3() {
		this.started = false;
	}
	
	/**
	 * Upward velocity is zeroed on entry so the hero only falls; horizontal velocity is kept.
	 */
	public final void enter(Hero currentItem) {
		currentItem.setAnimation((byte) 4);
		if (currentItem.getVelocity().getY() < 0) {
			currentItem.setVelocityXY(currentItem.getVelocity().getX(), 0);
		}
	}

	public final void onInput(Hero currentItem) {}

	public final void onAction(Hero currentItem) {}

	public final void onUpdate(Hero currentItem) {
		// Velocity moves the hero only until the first grounded tick sets started; after that,
		// only frame offsets move it.
		if (!this.started) {
			currentItem.moveHorizontal(currentItem.getVelocity().getX());
			currentItem.moveVertical(currentItem.getVelocity().getY());
		}
		if (currentItem.checkAirborne()) {
			if (currentItem.checkLedge()) {
				currentItem.changeState((byte) 7);
			} else {
				// While checkAirborne holds, the vertical movement grows by getGravity() per tick,
				// capped at 32.
				currentItem.getVelocity().translate(0, currentItem.getLevel().getGravity());
				currentItem.getVelocity().setY(Math.min(currentItem.getVelocity().getY(), 32));
			}
		} else {
			this.started = true;
			if (currentItem.getFrame() < currentItem.getFrameIndices().length - 1) {
				// A kind 6 tile underfoot leaves mid-animation for state 21 before the frame
				// advances.
				if (currentItem.getStandingOn().getKind() == 6) {
					currentItem.changeState((byte) 21);
					return;
				}
				currentItem.nextFrame();
				Point translation = currentItem.getFrames().getOffset(this.getState(), currentItem.getFrame());
				// Facing mode 5 keeps the offset's x as given; any other mode negates it.
				currentItem.translate(currentItem.getMode() == 5? translation.getX() : -translation.getX(), translation.getY());
			} else {
				// At the last frame, tile kinds 5, 6 and 7 lead to states 19, 21 and 23; anything
				// else leads to state 0.
				if (currentItem.getStandingOn().getKind() == 5) {
					currentItem.changeState((byte) 19);
				} else if (currentItem.getStandingOn().getKind() == 6) {
					currentItem.changeState((byte) 21);
				} else if (currentItem.getStandingOn().getKind() == 7) {
					currentItem.changeState((byte) 23);
				} else {
					currentItem.changeState((byte) 0);
				}
			}
		}
	}

}
