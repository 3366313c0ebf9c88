/*
 * A Grunt with the raksasa_kosong sprite whose defaults set cost13 to 3 and a 34 by 78 box with a
 * (16, 78) offset.
 */
package unnamed;

public final class RaksasaBody extends Grunt
{

	public RaksasaBody(Point drawAt, GameWorld manager, byte countdown, byte alert)
	{
		super(GameMain.getResources().loadAnimation("/res/sprite/raksasa_kosong.sprite"), drawAt, manager, countdown, alert);
	}

	protected final void initDefaultStats()
	{
		super.initDefaultStats();
		cost13 = 3;
		bounds = new Bounds(0, 0, 34, 78);
		offset = new Point(16, 78);
	}

}
