package unnamed;

import talbevel.golf.AEERect;
import talbevel.golf.GolfUIManager;

import javax.microedition.lcdui.Graphics;

public class ArcIndicator extends Widget
{
	public Point startPoint = new Point();
	
	public Point endPoint = new Point();
	
	public AEERect arcBounds = new AEERect();
	
	public int startAngle;
	
	public ArcIndicator(UiManager manager)
	{
		super(manager);
	}

	public final void paint(Graphics g, AEERect updateRect)
	{
		AEERect actRect = new AEERect();
		// Nothing to draw when the widget bounds miss the update area.
		if (!Hint.intersect(bounds, updateRect, actRect))
			return;
		
		// Backup current draw color
		int oldColor = g.getColor();
		
		// Set new draw color
		g.setColor(manager.colorCount <= 4 ? 0 : 0xffffff);
		
		// Draw the line
		g.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y);

		// Draw arc
		g.fillArc(arcBounds.x, arcBounds.y, arcBounds.width, arcBounds.height, startAngle, 40);

		// Restore old color
		g.setColor(oldColor);
	}
	
	public final void move(int dx, int dy)
	{
		super.move(dx, dy);
		// Shift the drawn geometry with the widget so it stays inside the moved bounds.
		startPoint.x += dx;
		startPoint.y += dy;
		endPoint.x += dx;
		endPoint.y += dy;
		arcBounds.x += dx;
		arcBounds.y += dy;
	}
	
	public final void layout(Point location, int angle)
	{
		GolfUIManager mgr = (GolfUIManager)manager;
		// Runs while bounds still hold the previous layout; the final repaint follows the new
		// bounds.
		super.repaint();

		int arcDist = mgr.m_fullScreen ? 38 : 25;
		int lineStartDist = 4;

		// Calculate start of line in world coordinates
		Point startPointW = HoleScores.offsetPoint(location, angle, lineStartDist * mgr.getMoveScale(), true);
		
		// Calculate center of arc in world coordinates
		Point endPointW = HoleScores.offsetPoint(location, angle, arcDist * mgr.getMoveScale(), true);
		
		// Convert to screen coordinates
		startPoint.copyFrom(mgr.toScreenCoords(startPointW, !mgr.m_fullScreen, true));
		endPoint.copyFrom(mgr.toScreenCoords(endPointW, !mgr.m_fullScreen, true));

		arcBounds.width = 24;
		arcBounds.height = 24;
		// Centre the 24x24 arc box on the line end, e.g. end (100,50) gives box origin (88,38).
		arcBounds.x = endPoint.x - (arcBounds.width / 2);
		arcBounds.y = endPoint.y - (arcBounds.height / 2);

		startAngle = HoleScores.normalizeAngle(250 - angle);

		// Set bounds of widget so that it can be partially redrawn
		int boundsMargin = 7;
		// Box around both line ends plus 7 pixels, e.g. ends (10,10) and (30,20) give x 3, width
		// 34.
		bounds.x = Math.min(endPoint.x, startPoint.x) - boundsMargin;
		bounds.width = Math.max(endPoint.x, startPoint.x) + boundsMargin - bounds.x;
		bounds.y = Math.min(endPoint.y, startPoint.y) - boundsMargin;
		bounds.height = Math.max(endPoint.y, startPoint.y) + boundsMargin - bounds.y;
		
		super.repaint();
	}
}
