/*
 * A Grunt variant with its own sprite animation and walk and jump speed set to 3. It starts in
 * state 25 and returns to it on reset, and it is drawn only once triggered.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GiantEnemy extends Grunt {

	public GiantEnemy(Point spawn, GameWorld stage, byte team, byte lvl) {
		super(GameMain.getResources().loadAnimation("/res/sprite/raksasakayanganbiasa.sprite"), spawn, stage, team,
				lvl);
		changeState((byte) 25);
	}

	protected final void initDefaultStats() {
		super.initDefaultStats();
		this.walkSpeed = 3;
		this.jumpSpeed = 3;
	}

	public final void draw(Graphics g, Point P, Point Q) {
		if (isTriggered()) {
			super.draw(g, P, Q);
		}
	}

	public final void updateState() {
		super.updateState();
	}

	public final void reset() {
		super.reset();
		changeState((byte) 25);
	}
}
