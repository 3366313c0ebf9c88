package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A pickup that hands its amount to the hero on contact and then removes itself.
 */
public final class GemPickup extends Hero
{

	private byte gemType;

	public static GemPickup create(byte gemType, Point spawnPoint, GameWorld manager, int mode)
	{
		GemPickup gem;
		if(gemType == 0)
		{
			gem = new GemPickup(GameMain.getResources().loadAnimation("/res/sprite/red_gem.sprite"), spawnPoint, null, null, manager);
			// A red gem (type 0) uses hp as its heal amount; any other type uses stamina as the
			// amount added.
			gem.hp = 20; // heal amount
		}
		else
		{
			gem = new GemPickup(GameMain.getResources().loadAnimation("/res/sprite/blue_gem.sprite"), spawnPoint, null, null, manager);
			gem.stamina = 20;
		}
		gem.gemType = gemType;
		gem.setMode(mode);
		gem.changeState((byte) 3);
		return gem;
	}

	private GemPickup(TileMap characterSprite, Point drawAt, Bounds boundingBox, Point checkPoint, GameWorld manager)
	{
		super(characterSprite, drawAt, null, null, manager);
	}

	protected final void initDefaultStats()
	{
		super.initDefaultStats();
		jumpVelocity = new Point(6, 15);
	}

	public final void updateState()
	{
		state.onAction(this);
		state.onUpdate(this);
		// Collected only while in one of these states and touching the hero.
		if((isState((byte) 0) || isState((byte) 23) || isState((byte) 21) || isState((byte) 20) || isState((byte) 19)) && collidesWithBox(getLevel().getHero()))
		{
			if(gemType == 0)
			{
				getLevel().getHero().hp += hp;
				// Clamped to maxHp. The blue gem clamps stamina to maxStamina instead.
				if(getLevel().getHero().hp > getLevel().getHero().maxHp) getLevel().getHero().hp = getLevel().getHero().maxHp;
			}
			else
			{
				getLevel().getHero().stamina += stamina;
				if(getLevel().getHero().stamina > getLevel().getHero().maxStamina) getLevel().getHero().stamina = getLevel().getHero().maxStamina;
			}
			getLevel().removeEntity(this);
		}
	}

	public final void drawCharacter(Graphics g, Point offset)
	{
	}

	public final void draw(Graphics g, Point delta, Point offset)
	{
		super.draw(g, delta, offset);
	}

}
