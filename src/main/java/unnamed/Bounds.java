/*
 * Holds an axis-aligned rectangle as a top-left point plus a bottom-right point derived from the
 * width and height. The corner is rebuilt by updateBounds, which every constructor and mutator
 * calls. overlaps uses strict comparisons, so rectangles that only share an edge do not count as
 * overlapping. toScreenPoint rotates coordinates when the screen transform is 5.
 */
package unnamed;

public class Bounds
{

	private Point topLeft;
	private Point bottomRight;
	private int width, height;

	public static Point toScreenPoint(int x, int y)
	{
		switch(Screen.getScreenTransform())
		{
		case 5:
			// Example: with screen height 320, the point (10, 40) maps to (40, 310).
			return new Point(y, Screen.getScreenHeight() - x);
		default:
			return new Point(x, y);
		}
	}

	public Bounds()
	{
	}

	public Bounds(int x, int y, int width, int height)
	{
		topLeft = new Point(x, y);
		this.width = width;
		this.height = height;
		updateBounds();
	}

	public Bounds(Point topLeft, int width, int height)
	{
		// Keeps the caller's Point itself. If the caller later changes that point, bottomRight
		// goes stale until setSize or moveTo is called.
		this.topLeft = topLeft;
		this.width = width;
		this.height = height;
		updateBounds();
	}

	public void setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
		updateBounds();
	}

	private void updateBounds()
	{
		bottomRight = new Point(topLeft.getX() + width, topLeft.getY() + height);
	}

	public Point getTopLeft()
	{
		return topLeft;
	}

	public int getLeft()
	{
		return topLeft.getX();
	}

	public int getRight()
	{
		return bottomRight.getX();
	}

	public int getBottom()
	{
		return bottomRight.getY();
	}

	public int getTop()
	{
		return topLeft.getY();
	}

	public int getHeight()
	{
		return height;
	}

	public int getWidth()
	{
		return width;
	}

	public boolean overlaps(Bounds other)
	{
		// Example: (0,0,10,10) against (10,0,5,5) gives 10 > 10, which is false, so touching edges
		// do not overlap.
		if(
		   (bottomRight.getX() > other.topLeft.getX())
		&& (topLeft.getX() < other.bottomRight.getX())
		&& (bottomRight.getY() > other.topLeft.getY())
		&& (topLeft.getY() < other.bottomRight.getY())
		) return true;
		else return false;
	}

	public void moveTo(int x, int y)
	{
		topLeft.setX(x);
		topLeft.setY(y);
		updateBounds();
	}

}
