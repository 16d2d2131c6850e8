/*
 * Data-only record for one hole: tee, pin and target points, two rectangles, par, yards, course
 * and hole numbers, a mirrored flag, orientation and slope values.
 */
package unnamed;

import talbevel.golf.AEERect;

public class HoleInfo {
    public unnamed.Point tee = new unnamed.Point();
    public unnamed.Point pin = new unnamed.Point();
    public AEERect ballBounds = new AEERect();
    public AEERect screenBounds = new AEERect();
    public short par;
    public int yards;
    public short courseNumber;
    public short holeNumber;
    public unnamed.Point target = new unnamed.Point();
    public boolean mirrored;
    public int orientation;
    public int slope;
    public int slopeDirection;
};
