/*
 * Moves by the per-frame offsets of animation 13, damages stage enemies it overlaps, and removes
 * itself once it is half a screen beyond the camera view on any side. drawCharacter is empty, so
 * nothing is drawn for it. setAnimation replaces the hit flags, and onFrameEnd reads them and sets
 * them as it lands hits.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AxeSwing extends Hero
{

	private boolean[] hitFlags;

	public AxeSwing(TileMap characterSprite, Point drawAt, GameWorld manager)
	{
		super(characterSprite, drawAt, null, null, manager);
		changeState((byte) 13);
		// One flag per stage monster, so the count must match getEnemies(). It is rebuilt on each
		// state entry so every swing can hit each monster again.
		hitFlags = new boolean[manager.getCurrentStage().getEnemies().length];
	}

	protected final void initDefaultStats()
	{
		super.initDefaultStats();
		// Set after the parent's defaults so this value is the one left in place.
		damage = 50;
	}

	public final void drawCharacter(Graphics g, Point offset)
	{
	}

	public final void setAnimation(byte animation)
	{
		super.setAnimation(animation);
		hitFlags = new boolean[getLevel().getCurrentStage().getEnemies().length];
	}

	public final void onFrameEnd(byte animation)
	{
		if(animation == 13)
		{
			Point offset = getFrames().getOffset(animation, getFrame()).copy();
			// In mode 2 the X offset is negated, so the same frame data moves the swing left
			// instead of right: an offset of (6, 0) becomes (-6, 0).
			if(getMode() == 2)
			{
				offset.setX(-offset.getX());
			}
			setPosition(getPosition().getX() + offset.getX(), getPosition().getY());
			moveVertical(offset.getY());

			LivingEntity[] activeNPCs = getLevel().getCurrentStage().getEnemies();

			// each monster is hit at most once per swing
			for(int i = 0; i < activeNPCs.length; i++)
			{
				if(activeNPCs[i].canBeHurt() && activeNPCs[i].collidesWith(this) && !hitFlags[i])
				{
					activeNPCs[i].changeState((byte) 9);
					// Math.abs means a negative damage value still lowers hp, so -50 and 50 both
					// take away 50.
					activeNPCs[i].hp -= Math.abs(getDamage(animation));
					activeNPCs[i].showDamage(Math.abs(getDamage(animation)));
					// hp is clamped to 0 so it never stays negative, and the monster is sent to
					// state 12.
					if(activeNPCs[i].hp <= 0)
					{
						activeNPCs[i].hp = 0;
						activeNPCs[i].changeState((byte) 12);
					}
					hitFlags[i] = true;
				}
			}

			// Example: with screen width 240 and camera X 100, the swing is kept only while its X
			// stays between -20 and 460.
			if(
				getPosition().getX() < getLevel().getCameraX() - (Screen.getScreenWidth() >> 1)
				|| getPosition().getX() > getLevel().getCameraX() + Screen.getScreenWidth() + (Screen.getScreenWidth() >> 1)
				|| getPosition().getY() < getLevel().getCameraY() - (Screen.getScreenHeight() >> 1)
				|| getPosition().getY() > getLevel().getCameraY() + Screen.getScreenHeight() + (Screen.getScreenHeight() >> 1)
			)
			{
				getLevel().removeEntity(this);
			}
		}
	}

	public final void updateState()
	{
		// There is no input step; each tick runs the state's action and then its update, in that
		// order.
		state.onAction(this);
		state.onUpdate(this);
	}

}
