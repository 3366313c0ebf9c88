/*
 * Handles running. Each frame, A switches to state 3, a fresh B press to state 13, and releasing
 * both directions to state 0; pressing the opposite direction only turns the actor. The update
 * moves the actor by runSpeed in its facing, switches to state 4 when airborne, and to state 19
 * when the object underneath is of kind 5.
 */
package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

public final class MoveBehavior extends ActorState
{

	public final void enter(Hero actor)
	{
		actor.setAnimation((byte) 2);
	}

	public final void onAction(Hero actor)
	{
	}

	public final void onInput(Hero actor)
	{
		int keys = KeyInput.getPressed();
		int lastKeys = KeyInput.getLast();
		if((keys & GameCanvas.GAME_A_PRESSED) != 0)
		{
			actor.changeState((byte) 3);
			return;
		}

		// Only a new B press counts, because the key must be up in the last reading, so holding B
		// does not fire again.
		if((keys & GameCanvas.GAME_B_PRESSED) != 0 && (lastKeys & GameCanvas.GAME_B_PRESSED) == 0)
		{
			actor.changeState((byte) 13);
			return;
		}

		if((keys & GameCanvas.LEFT_PRESSED) != 0)
		{
			// Turning uses up this frame's input, while holding the facing direction simply keeps
			// running.
			if(actor.getMode() == 5)
			{
				actor.setMode(2);
				return;
			}
		}
		else if((keys & GameCanvas.RIGHT_PRESSED) != 0)
		{
			if(actor.getMode() == 2)
			{
				actor.setMode(5);
				return;
			}
		}
		else
		{
			actor.changeState((byte) 0);
			return;
		}
	}

	public final void onUpdate(Hero actor)
	{
		if(actor.getMode() == 2)
		{
			actor.moveHorizontal(-actor.runSpeed);
		}
		else
		{
			actor.moveHorizontal(actor.runSpeed);
		}
		if(actor.checkAirborne())
		{
			actor.changeState((byte) 4);
			return;
		}

		actor.nextFrame();
		if(actor.getStandingOn().getKind() == 5)
		{
			actor.changeState((byte) 19);
		}
	}

}
