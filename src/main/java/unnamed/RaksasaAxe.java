package unnamed;

public final class RaksasaAxe extends Grunt
{

	public RaksasaAxe(Point drawAt, GameWorld manager, byte countdown, byte alert)
	{
		super(GameMain.getResources().loadSprite("/res/sprite/raksasa_kapak.sprite"), drawAt, manager, countdown, alert);
	}

	protected final void getAnchor()
	{
		super.getAnchor();
		phase = 3;
		// Set after the superclass defaults so 50 overrides them.
		attackReach = 50;
	}

}
