/*
 * Holds a mutable integer x,y pair; the copy constructor and copyFrom copy values, never sharing
 * the source.
 */
package unnamed;

public class Point
{		
	public Point()
	{
		y = 0;
		x = 0;
	}
	
	public Point(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
	
	public Point(Point pt)
	{
		copyFrom(pt);
	}
	
	public final void copyFrom(Point pt)
	{
		x = pt.x;
		y = pt.y;
	}
	
	public int x;
	
	public int y;
}
