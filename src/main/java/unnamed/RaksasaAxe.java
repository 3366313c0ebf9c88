package unnamed;

public final class RaksasaAxe extends Grunt
{

	public RaksasaAxe(Point drawAt, GameWorld manager, byte countdown, byte alert)
	{
		super(GameMain.getResources().loadAnimation("/res/sprite/raksasa_kapak.sprite"), drawAt, manager, countdown, alert);
	}

	protected final void getAnchor()
	{
		super.getAnchor();
		cost13 = 3;
		// Set after the superclass defaults so 50 overrides them.
		attackRange = 50;
	}

}
