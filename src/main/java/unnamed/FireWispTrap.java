/*
 * A hazard that patrols horizontally by 3 pixels a frame and turns around once it has covered
 * maxDistance. Touching the hero costs hp and makes the hero invulnerable for 16. reset restores
 * the first mode ever set, the start position and the travelled distance.
 */
package unnamed;

public final class FireWispTrap extends Hazard
{

	private int elapsed = 0;
	private int maxDistance; // in pixels
	private Point startPos;
	private int initialMode = -1;

	public FireWispTrap(Point drawAt, GameWorld manager, int distance)
	{
		super(GameMain.getResources().loadAnimation("/res/sprite/fire_wisp_trap.sprite"), drawAt, manager);
		changeState((byte) 13);
		// The shift multiplies by 32. For example, a distance of 4 gives 128, so the trap turns
		// after 43 steps of 3, once elapsed reaches 129.
		maxDistance = distance << 5;
		startPos = drawAt.copy();
	}

	public final void setMode(int mode)
	{
		super.setMode(mode);
		switch(mode)
		{
		case 2:
			setOrientation(2);
			break;
		case 5:
			setOrientation(0);
			break;
		case 6:
			setOrientation(3);
			break;
		}
		// Only the first call records a mode, and reset goes back to it.
		if(initialMode == -1) initialMode = mode;
	}

	public final void onFrameEnd(byte animation)
	{
		switch(animation)
		{
		case 13:
			// patrol back and forth over maxDistance
			if(elapsed >= maxDistance)
			{
				if(getMode() == 2) setMode(5);
				else setMode(2);
				elapsed = 0;
			}
			else
			{
				if(getMode() == 5) translate(3, 0);
				else translate(-3, 0);
				elapsed += 3;
			}
			Hero player;
			if( (player = getLevel().getHero()).canBeHurt() && player.collidesWith(this) && !player.isInvulnerable())
			{
				// Invulnerability is set before the damage, so the overlap on the following frames
				// is skipped by the isInvulnerable check.
				player.setInvulnerable(16);
				player.hp -= Math.abs(getDamage(animation));
				player.showDamage(13);
				if(player.hp <= 0)
				{
					player.hp = 0;
					player.changeState((byte) 12);
				}
			}
			break;
		}
	}

	public final void reset()
	{
		super.reset();
		setMode(initialMode);
		setPosition(startPos);
		elapsed = 0;
	}

}
