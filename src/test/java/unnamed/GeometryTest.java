/*
 * Checks the integer helpers of HoleScores and Hint on small hand-worked inputs: club choice by
 * distance and lie, angles and offsets, score sums, distances, rectangle overlap and containment.
 * Results are truncated integers, so each expected value is the floor of the exact one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import talbevel.golf.AEERect;

/** The integer geometry that aiming, flight and the lie rest on. */
public class GeometryTest {

    private static void assertPoint(int x, int y, Point p) {
        assertEquals(x, p.x);
        assertEquals(y, p.y);
    }

    @Test
    public void clubForDistancePicksByReachAndPuttersOnGreenOrFringe() {
        // The longest club is picked when the distance exceeds every reach; lies 6 and 8 give
        // putters 14 to 16 by distance.
        assertEquals(1, HoleScores.clubForDistance(900, 2));
        assertEquals(2, HoleScores.clubForDistance(700, 1));
        assertEquals(13, HoleScores.clubForDistance(270, 3));
        assertEquals(16, HoleScores.clubForDistance(31, 6));
        assertEquals(15, HoleScores.clubForDistance(30, 8));
        assertEquals(14, HoleScores.clubForDistance(10, 6));
    }

    @Test
    public void anglesRunClockwiseFromTheGreenward() {
        Point o = new Point();
        // Angle 0 points along +y and 90 along +x; (500, 866) gives 30 because atan(500 / 866) is
        // 30 degrees.
        assertEquals(0, HoleScores.angleBetween(o, new Point(0, 10)));
        assertEquals(90, HoleScores.angleBetween(o, new Point(10, 0)));
        assertEquals(180, HoleScores.angleBetween(o, new Point(0, -10)));
        assertEquals(270, HoleScores.angleBetween(o, new Point(-10, 0)));
        assertEquals(45, HoleScores.angleBetween(o, new Point(100, 100)));
        assertEquals(30, HoleScores.angleBetween(o, new Point(500, 866)));
        assertEquals(60, HoleScores.angleBetween(o, new Point(866, 500)));
        // Angles wrap into 0 to 359: -370 becomes 350 and 725 becomes 5.
        assertEquals(350, HoleScores.normalizeAngle(-370));
        assertEquals(5, HoleScores.normalizeAngle(725));
    }

    @Test
    public void offsetPointFollowsTheAngleAndFlipsY() {
        Point o = new Point(10, 10);
        // With the flag true angle 0 adds to y; with it false the same step subtracts.
        assertPoint(10, 20, HoleScores.offsetPoint(o, 0, 10, true));
        assertPoint(20, 10, HoleScores.offsetPoint(o, 90, 10, true));
        assertPoint(10, 0, HoleScores.offsetPoint(o, 180, 10, true));
        assertPoint(0, 10, HoleScores.offsetPoint(o, 270, 10, true));
        assertPoint(10, 0, HoleScores.offsetPoint(o, 0, 10, false));
        // At 45 degrees a step of 10 is 7.07 on each axis, truncated to 7, giving (17, 17).
        assertPoint(17, 17, HoleScores.offsetPoint(o, 45, 10, true));
    }

    @Test
    public void sumScoresAddsACountOfHoles() {
        // Records strokes equal to each hole's number, 1 to 18.
        HoleScores scores = new HoleScores();
        for (int hole = 1; hole <= 18; hole++) {
            scores.currentStrokes = (short) hole;
            scores.recordHole(hole);
        }
        // Holes 1 to 9 sum to 45, holes 10 to 18 to 126, and all 18 to 171.
        assertEquals(45, scores.sumScores(1, 9));
        assertEquals(126, scores.sumScores(10, 9));
        assertEquals(171, scores.totalScore);
    }

    @Test
    public void distanceRectsAndContains() {
        // 3-4-5 gives 5; (100, 100) gives 141, the floor of 141.42.
        assertEquals(5, Hint.distance(new Point(0, 0), new Point(3, 4)));
        assertEquals(7, Hint.distance(new Point(2, 9), new Point(2, 2)));
        assertEquals(141, Hint.distance(new Point(0, 0), new Point(100, 100)));
        AEERect out = new AEERect();
        // The overlap of (0,0,10,10) and (5,6,10,10) starts at x 5 and is 10 - 6 = 4 high;
        // rectangles that only touch at x 10 do not overlap, and contains excludes the right edge.
        assertTrue(Hint.intersect(new AEERect(0, 0, 10, 10), new AEERect(5, 6, 10, 10), out));
        assertEquals(5, out.x);
        assertEquals(4, out.height);
        assertFalse(Hint.intersect(new AEERect(0, 0, 10, 10), new AEERect(10, 0, 5, 5), out));
        assertTrue(Hint.contains(new Point(0, 9), new AEERect(0, 0, 10, 10)));
        assertFalse(Hint.contains(new Point(10, 5), new AEERect(0, 0, 10, 10)));
    }
}
