/*
 * A hazard that cycles through states 13, 14 and 15, counting onFrameEnd calls in frameTimer. It
 * moves on when the counter reaches 60, 20 and 80 respectively, resetting it each time. In 14 a
 * touching hero that can be hurt loses hp and is pushed 20 pixels away; in 15 it is only pushed.
 */
package unnamed;

public final class WallTrap extends Hazard {
	private int frameTimer = 0;

	public WallTrap(Point spawn, GameWorld masuk) {
		super(GameMain.getResources().loadAnimation("/res/sprite/wall_ver_trap.sprite"), spawn, masuk);
		changeState((byte) 13);
	}

	public final void setMode(int mode) {
		switch (mode) {
		case 1:
			setOrientation(0);
			break;
		case 6:
			setOrientation(3);
			break;
		}
	}

	public final void onStateUpdate(byte newstate) {
		if (isTriggered()) {
			// In state 15 the animation advances only when frameTimer is a multiple of 4.
			if ((newstate != 15 || frameTimer % 4 == 0)) {
				nextFrame();
			}
		}
	}

	public final void onFrameEnd(byte stateId) {
		Hero y;
		switch (stateId) {
		case 13:
			if (frameTimer == 60) {
				setMode(1);
				changeState((byte) 14);
				frameTimer = 0;
			}
			break;
		case 14:
			y = getLevel().getHero();
			if (y.canBeHurt() && y.collidesWith(this)) {
				if (!y.isInvulnerable()) {
					y.setInvulnerable(8);
					y.showDamage(13);
					// Damage applies only when the hero is not invulnerable, and then grants 8 of
					// invulnerability; hp is floored at 0, which enters state 12.
					y.hp -= Math.abs(getDamage(stateId));
					if (y.hp <= 0) {
						y.hp = 0;
						y.changeState((byte) 12);
					}
				}
				if (getPosition().getX() > y.getPosition().getX()) {
					y.translate(-20, 0);
				} else {
					y.translate(20, 0);
				}
			}
			if (getFrame() == getFrameIndices().length - 1) {
				// Clearing triggered on the last frame stops nextFrame until the next state change
				// sets it again.
				triggered = false;
			}
			if (frameTimer == 20) {
				changeState((byte) 15);
				frameTimer = 0;
				triggered = true;
			}
			break;
		case 15:
			y = getLevel().getHero();
			if (y.canBeHurt() && y.collidesWith(this)) {
				if (getPosition().getX() > y.getPosition().getX()) {
					y.translate(-20, 0);
				} else {
					y.translate(20, 0);
				}
			}
			if (getFrame() == getFrameIndices().length - 1) {
				triggered = false;
			}
			if (frameTimer == 80) {
				changeState((byte) 13);
				frameTimer = 0;
				triggered = true;
			}
			break;
		}
		frameTimer++;
	}
}
