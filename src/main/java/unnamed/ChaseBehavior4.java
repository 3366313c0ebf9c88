package unnamed;

public final class ChaseBehavior4 extends ActorState
{

	public final void enter(Hero actor)
	{
		actor.setAnimation((byte) 25);
		// Clears the velocity values so no push carries into this state.
		actor.setVelocityXY(0, 0);
	}

	public final void onAction(Hero actor)
	{
		actor.nextFrame();
	}

	public final void onUpdate(Hero actor)
	{
		// keep facing the player
		Hero player = actor.getLevel().getHero();
		// At equal x the facing stays as it was.
		if(player.getPosition().getX() > actor.getPosition().getX() && actor.getMode() == 2)
		{
			actor.setMode(5);
		}
		else if(player.getPosition().getX() < actor.getPosition().getX() && actor.getMode() == 5)
		{
			actor.setMode(2);
		}

		// Leaves for state 0 once the animation reaches its last frame.
		if(actor.getFrame() == actor.getFrameIndices().length - 1)
		{
			actor.changeState((byte) 0);
			return;
		}
	}

}
