/*
 * A Grunt with the raksasa_kapak sprite that, after the base defaults, sets cost13 to 3 and
 * attackRange to 50.
 */
package unnamed;

public final class RaksasaAxe extends Grunt
{

	public RaksasaAxe(Point position, GameWorld level, byte behaviorKind, byte aggression)
	{
		super(GameMain.getResources().loadAnimation("/res/sprite/raksasa_kapak.sprite"), position, level, behaviorKind, aggression);
	}

	protected final void initDefaultStats()
	{
		super.initDefaultStats();
		cost13 = 3;
		attackRange = 50;
	}

}
