/*
 * Wall trap hazard that extends a column of 32-pixel segments once the hero enters its trigger
 * area, then holds it, retracts it and rearms. State 13 waits for the trigger, 14 grows extent, 15
 * holds and 16 shrinks. onFrameEnd advances these states by frame counts, getBounds turns extent
 * into the hit box, and draw stacks tiles to match.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LoopBehavior extends Hazard {

	private int hitCount;
	/**
	 * Counts onFrameEnd calls since setAnimation zeroed it; the state timings read it as a frame
	 * counter.
	 */
	private int hitsLanded = 0;
	/**
	 * Length in pixels of the hit box along the mode's direction; it starts at 0 and changes by 32
	 * per frame.
	 */
	private int extent;

	public LoopBehavior(Point spawn, GameWorld context, int hits) {
		super(GameMain.getResources().loadAnimation("/res/sprite/wall_trap.sprite"), spawn, context);
		hitCount = hits;
	}

	/**
	 * Mode 1 gives orientation 3, 2 gives 5, 5 gives 6 and 6 gives 0; other modes keep the current
	 * orientation.
	 */
	public final void setMode(int mode) {
		super.setMode(mode);
		switch (mode) {
			case 1: {
				setOrientation(3);
				break;
			}
			case 2: {
				setOrientation(5);
				break;
			}
			case 5: {
				setOrientation(6);
				break;
			}
			case 6: {
				setOrientation(0);
				break;
			}
		}
	}

	public final void draw(Graphics g, Point cam, Point origin) {
		Point drawPos = new Point(getPosition().getX() - cam.getX(), getPosition().getY() - cam.getY());
		switch (getState().getState()) {
			case 14: {
				// Segments stack toward negative y in 32-pixel steps (31 plus a 1-pixel gap), with
				// the tip tile after the last one.
				int hsize = 31;
				int y = 0;
				for (int i = 0; i < hitsLanded; i++) {
					getFrames().getTiles()[0].draw(g, drawPos.getX(), drawPos.getY(), getOrientation(), hsize, y);
					y -= hsize + 1;
				}
				getFrames().getTiles()[5].draw(g, drawPos.getX(), drawPos.getY(), getOrientation(), hsize, y);
				break;
			}
			case 15: {
				int hsize = 31;
				int y = 0;
				for (int i = 0; i < hitCount; i++) {
					getFrames().getTiles()[0].draw(g, drawPos.getX(), drawPos.getY(), getOrientation(), hsize, y);
					y -= hsize + 1;
				}
				if (hitsLanded < 3) {
					getFrames().getTiles()[2 + hitsLanded].draw(g, drawPos.getX(), drawPos.getY(), getOrientation(), hsize, y);
				} else {
					getFrames().getTiles()[1].draw(g, drawPos.getX(), drawPos.getY(), getOrientation(), hsize, y);
				}
				break;
			}
			case 16: {
				int hsize = 31;
				int y = 0;
				// Draws hitCount - hitsLanded segments, so the column loses one segment per frame.
				for (int i = hitCount - hitsLanded - 1; i >= 0; i--) {
					getFrames().getTiles()[0].draw(g, drawPos.getX(), drawPos.getY(), getOrientation(), hsize, y);
					y -= hsize + 1;
				}
				getFrames().getTiles()[1].draw(g, drawPos.getX(), drawPos.getY(), getOrientation(), hsize, y);
				break;
			}
			default: {
				getFrames().getTiles()[1].draw(g, drawPos.getX(), drawPos.getY(), getOrientation(), 31, 0);
				break;
			}
		}
		state.onDraw(this);
	}

	public final void onFrameEnd(byte kind) {
		hitsLanded++;
		Hero actor = getLevel().getHero();
		switch (kind) {
			case 13: {
				if (isTriggered()) {
					changeState((byte) 14);
				}
				break;
			}
			case 14: {
				// With hitCount 3 and extent 0, the extending frames give 32, 64 and 96, and the
				// third frame switches to state 15.
				if (hitsLanded == hitCount) {
					changeState((byte) 15);
				}
				extent += 32;
				break;
			}
			case 15: {
				if (hitsLanded == 15) {
					changeState((byte) 16);
				}
				break;
			}
			case 16: {
				if (hitsLanded == 30) {
					changeState((byte) 13);
					triggered = false;
				}
				// extent stops at 32 here, so one segment's box remains after retracting.
				if (extent != 32) {
					extent -= 32;
				}
				break;
			}
		}
		Bounds hazardBounds = getBounds();
		Bounds actorBounds = actor.getBounds();
		// No collision while waiting in state 13, or in state 16 once the frame count passes
		// hitCount.
		if (kind == 13) {
			return;
		}
		if (kind == 16 && hitsLanded > hitCount) {
			return;
		}
		if (hazardBounds.overlaps(actorBounds)) {
			// Modes 1 and 6 give a vertical box, so the hero is pushed sideways, flush with the
			// box edge on the side its x lies on.
			if (getMode() == 1 || getMode() == 6) {
				if (actor.getPosition().getX() > getPosition().getX()) {
					actor.translate(hazardBounds.getRight() - actorBounds.getLeft(), 0);
				} else {
					actor.translate(hazardBounds.getLeft() - actorBounds.getRight(), 0);
				}
			}
			// Only the extending state hurts; an invulnerable hero is skipped, and each hit sets
			// invulnerability to 16.
			if (kind == 14 && !actor.isInvulnerable()) {
				actor.hp -= Math.abs(getDamage((byte) 13));
				actor.showDamage(getDamage((byte) 13));
				actor.setInvulnerable(16);
				if (actor.hp <= 0) {
					actor.hp = 0;
					actor.changeState((byte) 12);
				} else {
					SoundManager.playSfx("/res/mid/hit.mid", 200L);
				}
			}
		}
	}

	public final void setAnimation(byte kind) {
		hitsLanded = 0;
	}

	public final void onStateUpdate(byte kind) {
	}

	public final void updateState() {
		// Arms once the target area overlaps the bounds of the item returned by getHero().
		if (!isTriggered() && getTriggerArea().overlaps(getLevel().getHero().getBounds())) {
			triggered = true;
		}
		super.updateState();
	}

	/**
	 * Mode 1 spans up from the position, 2 left, 5 right and 6 down, each 62 pixels across; other
	 * modes return null.
	 */
	public final Bounds getBounds() {
		switch (getMode()) {
			case 1: {
				return new Bounds(getPosition().getX() - 31, getPosition().getY() - extent, 62, extent);
			}
			case 2: {
				return new Bounds(getPosition().getX() - extent, getPosition().getY() - 31, extent, 62);
			}
			case 5: {
				return new Bounds(getPosition().getX(), getPosition().getY() - 31, extent, 62);
			}
			case 6: {
				return new Bounds(getPosition().getX() - 31, getPosition().getY(), 62, extent);
			}
			default: {
				return null;
			}
		}
	}
}
