/*
 * A shooter boss that starts in state 25 and is drawn only once triggered. changeState sends
 * states 0 and 4 to 11 instead. State 9 is built directly from an ActionDispatcher, and
 * onStateUpdate slides the boss by its X velocity, reduced by friction each frame, until it stops
 * and goes to 11. Collision compares the current frame's tiles rather than a fixed box.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GiantBoss extends ShooterEntity
{

	public GiantBoss(Point drawAt, GameWorld manager, byte countdown, byte alert)
	{
		super(
		  GameMain.getResources().loadAnimation("/res/sprite/raksasakhayanganterbang.sprite"),
		  drawAt, manager, (byte) 8,
		  countdown, alert,
		  "/res/sprite/sonar.sprite", new Point(62, 17),
		  10
		);

		// reset enters this same state 25 again, so a reset boss starts where a new one does.
		changeState((byte) 25);
	}

	protected final void initDefaultStats()
	{
		super.initDefaultStats();
		cost13 = 2;
		slideDistance = 400;
		attackRange = 400;
		damage = 10;
	}

	public final void changeState(byte state)
	{
		// The boss never settles in states 0 or 4; both become 11.
		if(state == 0 || state == 4) super.changeState((byte) 11);
		else if(state == 9)
		{
			if(this.state != null)
			{
				// A repeated 9 is ignored, so a push in progress is not restarted. The state being
				// left is saved in previousState.
				if(isState(state)) return;
				previousState = this.state.getState();
			}

			this.state = null;
			ActionDispatcher actionState = new ActionDispatcher();
			actionState.setState(state);
			this.state = actionState;
			this.state.enter(this);
		}
		else super.changeState(state);
	}

	public final void onFrameEnd(byte animation)
	{
		super.onFrameEnd(animation);
	}

	public final void setAnimation(byte animation)
	{
		if(animation == 9)
		{
			super.setAnimation((byte) 9);

			// face against the direction of the push
			if(getVelocity().getX() < 0) setMode(5);
			else if(getVelocity().getX() > 0) setMode(2);
		}
		else super.setAnimation(animation);
	}

	public final void onStateUpdate(byte state)
	{
		if(state == 9)
		{
			translate(getVelocity().getX(), 0);
			// slow the push down towards zero, then stop
			int speed = getVelocity().getX();
			// Example: speed -7 with friction 3 goes to -4 and then -1; the next step gives 2,
			// which is at least 0, so speed becomes 0 and the state changes to 11.
			if(speed < 0)
			{
				speed += getLevel().getFriction();
				if(speed >= 0)
				{
					speed = 0;
					changeState((byte) 11);
				}
			}
			else if(speed > 0)
			{
				speed -= getLevel().getFriction();
				if(speed <= 0)
				{
					speed = 0;
					changeState((byte) 11);
				}
			}
			else
			{
				changeState((byte) 11);
			}
			// The cleared speed is stored after changeState has run, so the boss leaves state 9
			// with zero X velocity.
			setVelocityXY(speed, getVelocity().getY());
			nextFrame();
		}
		else super.onStateUpdate(state);
	}

	public final void draw(Graphics g, Point delta, Point offset)
	{
		if(isTriggered()) super.draw(g, delta, offset);
	}

	public final boolean collidesWithBox(FrameSprite sprite)
	{
		// Both sprites must be active before any tile comparison is made.
		if(!(isActive() && sprite.isActive())) return false;
		if(
		(getCurrentTile().overlaps(
		  getScreenPosition(),
		  sprite.getCurrentTile(), sprite.getScreenPosition())
		) ) return true;
		else return false;
	}

	public final Sprite2 getCurrentTile()
	{
		// A -1 cell uses the tile of the previous column, so frameIndex must be above 0 then.
		if(getFrames().getTileIndices()[sequence][frameIndex] == -1)
		{
			return getFrames().getTiles()[getFrames().getTileIndices()[sequence][frameIndex - 1]];
		}
		else
		{
			return getFrames().getTiles()[getFrames().getTileIndices()[sequence][frameIndex]];
		}
	}

	public final void reset()
	{
		super.reset();
		changeState((byte) 25);
	}

}
