/*
 * Handles walking on a stair; the standing object is cast to SideObstacle. Input switches to state
 * 3 on A and to state 19 when no direction is held, and a direction only turns the actor. The
 * update moves the actor by walkSpeed plus a velocity shift, and past the stair's first cell also
 * vertically by the step's size. It goes to state 4 if airborne and to state 1 once off kind 5.
 */
package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

public final class PatrolBehavior2 extends ActorState
{

	public final void enter(Hero actor)
	{
		actor.setAnimation((byte) 1);
	}

	public final void onAction(Hero actor)
	{
	}

	public final void onInput(Hero actor)
	{
		int left = KeyInput.getPressed();
		if((left & GameCanvas.GAME_A_PRESSED) != 0)
		{
			actor.changeState((byte) 3);
			return;
		}

		if((left & GameCanvas.LEFT_PRESSED) != 0)
		{
			if(actor.getMode() == 5)
			{
				actor.setMode(2);
				return;
			}
		}
		else
		if((left & GameCanvas.RIGHT_PRESSED) != 0)
		{
			if(actor.getMode() == 2)
			{
				actor.setMode(5);
				return;
			}
		}
		else
		{
			actor.changeState((byte) 19);
			return;
		}
	}

	public final void onUpdate(Hero actor)
	{
		// Move along the stair; past its first cell the velocity shift is added
		int shift = 0;
		// The cast throws ClassCastException if the actor is standing on anything that is not a
		// SideObstacle.
		SideObstacle currStair = (SideObstacle) actor.getStandingOn();
		int side = currStair.getSide();
		if(side == 2)
		{
			// On side 2, distance is measured from the right edge. Example: with x 100, width 96
			// and cell 32, an actor at 150 is 46 from the edge, which is more than 32, so the
			// shift applies.
			if( (currStair.getX() + currStair.getWidth()) - actor.getPosition().getX() > currStair.getCellWidth() ) shift = -actor.getVelocity().getX();
		}
		else
		{
			if(actor.getPosition().getX() - currStair.getX() > currStair.getCellWidth()) shift = actor.getVelocity().getX();
		}

		int step;
		if(actor.getMode() == 2)
		{
			step = shift - actor.walkSpeed;
		}
		else
		{
			step = shift + actor.walkSpeed;
		}
		actor.moveHorizontal(step);
		if(side == 2)
		{
			// The vertical move uses the absolute step, so it goes the same way whichever
			// direction the actor walks.
			if( (currStair.getX() + currStair.getWidth()) - actor.getPosition().getX() > currStair.getCellWidth() ) actor.moveVertical(Math.abs(step));
		}
		else
		{
			if(actor.getPosition().getX() - currStair.getX() > currStair.getCellWidth()) actor.moveVertical(Math.abs(step));
		}

		if(actor.checkAirborne())
		{
			// One frame of gravity is applied before switching to state 4.
			actor.moveVertical(actor.getLevel().getGravity());
			actor.changeState((byte) 4);
			return;
		}

		actor.nextFrame();
		if(actor.getStandingOn().getKind() != 5)
		{
			actor.changeState((byte) 1);
		}
	}

}
