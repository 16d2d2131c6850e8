/*
 * Builds and judges the point-by-point path of a golf shot. computeShot() turns club, power, spin,
 * lie and wind into a landing point, then calls buildPath(), applySpin() unless the wind is in
 * line, simplifyPath(), smoothPath() for clubs of 14 and above, and evaluatePath(). They share
 * pathPoints, pointCount and pathIndex. buildPath() works in coordinates scaled by 15 and
 * simplifyPath() scales them back, so applySpin() must run between them. Afterwards
 * nextPathPoint() hands out the points in order, and currentAim() gives the end point or the aim
 * fixed by evaluatePath().
 */
package unnamed;

import talbevel.golf.GolfUIManager;

public class ShotPath 
{
	
	public boolean aimOverridden;
	public Point fixedAim;
	public GolfUIManager gui; //gui object
	public Aim[] pathPoints;
	/**
	 * Result of classifying the path's end point; result can later hold the class of a substitute
	 * point.
	 */
	public int lastResult;
	public int result;
	public int pointCount;
	/**
	 * Next point for nextPathPoint(); -1 when no replay is running.
	 */
	public int pathIndex;
    
	public ShotPath(GolfUIManager gui) 
	{
		this.fixedAim = new Point();
		this.gui = gui;
		this.pathIndex = -1;
	}

	/**
	 * fixedAim wins once evaluatePath() has set aimOverridden; otherwise the last path point is
	 * used.
	 */
	public final Point currentAim() 
	{
		Point aim = new Point();
		if(this.aimOverridden) 
		{
			aim.copyFrom(this.fixedAim);
		}
		else
		{	
			aim.copyFrom(this.pathPoints[this.pointCount].position);
		}

		return aim;
	}
	
	public final void computeShot(int club, int power, int spin, Point startPoint, int aimAngle, int lie, Point target, int windDirection, int windStrength)
	{
		int angle = 0; //line angle
		int distancePercent = 0; //shot length
		int penalty = 0;
		int windAngle = 0;
		int windAligned = 0;
		
		Hint.clamp(power, 10,110);
		Hint.clamp(spin,-10, 10);
		// Spin turns the aim line by 2 degrees per unit, e.g. spin 5 adds 10.
		angle = HoleScores.normalizeAngle(aimAngle + 1 * 2 * spin);
		
		distancePercent = power;
		//Analysing lie type
        if (club >= 14 && lie != 6 && lie != 8)
        {
        	// Penalties add up: club 14 from lie 3 gives 85, so distancePercent = power * 15 /
        	// 100; power 80 from lie 5 gives 72.
        	penalty += 80;
        }
        if (lie == 3)
        {
        	penalty += 5;
        }
        else if (lie == 5)
        {
        	penalty += 10;
        }
        else if (lie == 8 && club >= 14)
        {
        	penalty += 10;
        }
        
        if (penalty > 0)
        {
        	distancePercent = power * (100 - penalty) / 100;
        }
        
        if (power == 110)
        {
        	// Added after any penalty, so a power of 110 gains 15 even from a bad lie.
        	distancePercent += 15;
        }
		
        //Wind along the shot line shortens the shot instead of deflecting it
        if(windStrength > 0)
        {
        	int tolerance = 7;
            // Directions 1 to 8 map to angles in 45-degree steps; any other value leaves 0.
            switch(windDirection) 
            {
                case 1:
                    windAngle = 180;
                    break;
                case 2:
                    windAngle = 225;
                    break;
                case 3:
                    windAngle = 270;
                    break;
                case 4:
                    windAngle = 315;
                    break;
                case 5:
                    windAngle = 0;
                    break;
                case 6:
                    windAngle = 45;
                    break;
                case 7:
                    windAngle = 90;
                    break;
                case 8:
                    windAngle = 135;
            }

            // In line means within 7 degrees of the aim line; for wind angle 0 the test also wraps
            // past 360, e.g. aim 355.
            windAligned = (windAngle == 0 && (angle <= tolerance || angle >= 360 - tolerance) || Math.abs(windAngle - angle) <= tolerance) ? 1 : 0;
            if (windAligned != 0)
            {
		            
		                if (club < 14)
		                {
		                    // With distancePercent 100 and windStrength 5, club 3 gives 95; club
		                    // 14 and up lose a flat 20% at strength 1 and 40% otherwise.
		                    distancePercent = distancePercent * (100 - windStrength) / 100;
		                }
		                else
		                {
		                    distancePercent = distancePercent * (100 - (windStrength == 1 ? 20 : 40)) / 100;
		                }
    				}
        		}
		
		Point landingPoint = HoleScores.offsetPoint(startPoint, angle, HoleScores.clubDistance(club) * distancePercent / 100, true);
		this.buildPath(club, startPoint, landingPoint);
		
		// Wind not in line pushes the path sideways instead of shortening it; strength 0 ends up
		// here too and applySpin() returns at once.
		if (windAligned == 0)
        {
			this.applySpin(windDirection, windStrength, club, lie);
        }
		
		this.simplifyPath();
		
		if (club >= 14)
        {
			this.smoothPath(target);	
        }
        this.evaluatePath();
	    		
	}

	/**
	 * Copies the point at pathIndex and steps on; the last point still comes out, but with false,
	 * and ends the replay. With no replay, it gives currentAim() at heading 0 and returns false.
	 */
	public final boolean nextPathPoint(Aim aim) 
	{
		if (this.pathPoints != null && this.pathIndex >= 0 && this.pathIndex <= this.pointCount) 
		{      
			aim.CopyAim(this.pathPoints[this.pathIndex]);
			++this.pathIndex;
				
			if (pathIndex > pointCount) 
			{
				this.pathIndex = -1;
				return false;
			} 
			else 
			{
				return true;
			}
		} 
		else 
		{
			aim.heading = 0;
			aim.position.copyFrom(this.currentAim());
			
			return false;
		}
	}

	private final void buildPath(int par, Point startPoint, Point landingPoint)
	{
		int maxHeight;

        int segments = 50;//Number of segments along the path
        boolean flat = par >= 14;
        //Flat paths keep room for the extra points added by smoothPath
        this.pathPoints = new Aim[(flat ? segments + 4 : segments) + 1];

        this.pointCount = segments;
        this.pathIndex = 0;

        // Scaling by 15 keeps precision when the offset is split into 50 integer steps.
        int dx = (landingPoint.x - startPoint.x) * 15;
        int dy = (landingPoint.y - startPoint.y) * 15;
        Point start = new Point();
        start.x = startPoint.x * 15;
        start.y = startPoint.y * 15;
        
        int arcHeight = 215;
        maxHeight = flat ? 0 : arcHeight;
        int half = this.pointCount / 2;

        for(int h = 0; h <= this.pointCount; ++h) 
        {//Loop through the line
        	Aim p1 = new Aim();
        	pathPoints[h] = p1;

        	p1.position.x = start.x + dx * h / this.pointCount;
        	p1.position.y = start.y + dy * h / this.pointCount;
            if(h == 0 || h == this.pointCount || flat) 
            {
            	p1.heading = 0;
            } 
            else 
            {
            	// Heading rises linearly to 215 at the middle and falls back, e.g. h 10 or 40
            	// gives 10*215/25 = 86; flat paths and both ends stay 0.
            	int distanceFromEnd = h <= half ? h : this.pointCount - h;
            	p1.heading = distanceFromEnd * maxHeight / half;
            }
        }
	}

	public final void simplifyPath()
	{
		int  k;
		for (k = 0; k <= pointCount; k++)
		{
			Aim p2 = pathPoints[k];
			p2.position.x /= 15;
			p2.position.y /= 15;
		}
		
		// Each point is compared with the last one kept, not the one before it. Positions
		// A,A,B,B,C drop two and pointCount falls from 4 to 2; slots past the new count keep stale
		// data.
		int l = 0;//number of duplicate points dropped so far
		Point pc = new Point(pathPoints[0].position);
		for (k = 1; k <= pointCount; k++)
		{
			Aim p1 = pathPoints[k];
            if (p1.position.x == pc.x && p1.position.y == pc.y)
            {
            	l += 1;
            }
            else
            {
            	pathPoints[k - l].CopyAim(p1);
                pc.copyFrom(p1.position);
            }
        }
		pointCount -= l;
		
		// At least one segment is kept, even when every point matches the start.
		if (pointCount < 1)
		{
			pointCount = 1;
		}			
	}
	
	public final void applySpin(int direction, int strength, int club, int lie)
	{
		//point spin offset
        if (direction == 0 || strength == 0)
        {
        	return;
        }
        //length of the path
        int pathLength = Hint.distance(pathPoints[0].position, pathPoints[pointCount].position);
        int offset;
        if (club < 14)
        {
            offset =  strength * pathLength / 100;
        }
        else
        {
        	offset =  (strength == 1 ? 20 : 40) * pathLength / 100;
        }
        // 707/1000 makes a diagonal shift about as long overall as a straight one.
        int diagonalOffset = 707 * offset / 1000;
        Point shift = new Point();
        switch (direction)
        {
        	case 1:
                shift.y = offset;
            break;
                case 2:
                    shift.x = diagonalOffset;
                    shift.y = diagonalOffset;
                    break;
                case 3:
                    shift.x = offset;
                    break;
                case 4:
                    shift.x = diagonalOffset;
                    shift.y = -diagonalOffset;
                    break;
                case 5:
                    shift.y = -offset;
                    break;
                case 6:
                    shift.x = shift.y = -diagonalOffset;
                    break;
                case 7:
                    shift.x = -offset;
                    break;
                case 8:
                    shift.x = -diagonalOffset;
                    shift.y = diagonalOffset;
                    break;
                default:
                    break;
        }

        // The shift grows with the square of the index: with 50 points, point 25 moves a quarter
        // of it and the end point all of it, so the path bends rather than slides.
        int countSquared = pointCount * pointCount;
        int index;
        for (index = 1; index <= pointCount; index++)
        {
        	Aim p = pathPoints[index];
            int shiftX = shift.x * index * index / countSquared;
            int shiftY = shift.y * index * index / countSquared;
            p.position.x += shiftX;
            p.position.y += shiftY;
        }
	}
	
	public final void smoothPath(Point target)
	{
		int index;
        if (pointCount > 2)
        {
            // Writes run from the new end downward, so each source slot n-1, n-2 and n-3 is read
            // before it is overwritten. The tail becomes n-3, n-3, n-2, n-2, n-1, n-1, n-1, n,
            // with repeated points near the end.
            index = pointCount;
            pointCount += 4;
            pathPoints[pointCount] = new Aim(pathPoints[index]);
            pathPoints[pointCount - 1] = new Aim(pathPoints[index - 1]);
            pathPoints[pointCount - 2] = new Aim(pathPoints[index - 1]);
            pathPoints[pointCount - 3] = new Aim(pathPoints[index - 1]);
            
            pathPoints[pointCount - 4] = new Aim(pathPoints[index - 2]);
            pathPoints[pointCount - 5] = new Aim(pathPoints[index - 2]);
            pathPoints[pointCount - 6] = new Aim(pathPoints[index - 3]);
        }

        //Buffer ends when at distance of 1
        for (index = pointCount - 1; index > 0; index--)
        {
            int dist = Hint.distance(pathPoints[index].position, target);
            if (dist > 3)
            {
                break;
            }
            else if (dist <= 1)
            {
                pointCount = index;
                break;
            }
        }    
	}
	
	private final boolean evaluatePath()
	{
		 //Final classification of the generated shot path.
		
        Point aim = currentAim();
        lastResult = gui.classifyPoint(aim, true, true);
        result = lastResult;
        // Only classes 4 and 7 make the aim move; any other class keeps the path's end point.
        boolean blocked = lastResult == 4 || lastResult == 7;
        if (!blocked)
        {
        	return false;
        }

        // override aim point
        aimOverridden = true;


        boolean found = false;
        //search backwards for the last point not classified as 4 or 7
        if (lastResult != 7)
        {
            // Class 7 skips this search and falls back to the start point. Otherwise the last
            // point back along the path that is neither 4 nor 7 becomes the aim, and result is
            // reclassified there.
            for (int index = pointCount - 1; index > 0; index--)
            {
                Point point = pathPoints[index].position;
                int classification = gui.classifyPoint(point, false, false);

                blocked = classification == 4 || classification == 7;
                if (!blocked)
                {
                    fixedAim.copyFrom(point);
                    result = gui.classifyPoint(point, false, true);

                    found = true;

                    break;
                }
            }
        }

        if (!found)
        {
            fixedAim.copyFrom(pathPoints[0].position);
            result = gui.classifyPoint(fixedAim, false, true);
        }
        return true;
	}
}
