/*
 * Data-only record of par, yardage, handicap and stroke figures for a hole, with front, back and
 * total sums, last and best results and points.
 */
package unnamed;

public class HoleStats {
    public short par;
    public short yardage;
    public short handicap;
    public short bestStrokes;
    public int totalYardage;
    public int totalStrokes;
    public int totalPar;
    public short frontPar;
    public short backPar;
    public short frontStrokes;
    public short backStrokes;
    public short frontYardage;
    public short backYardage;
    public short lastStrokes;
    public short lastPar;
    public int totalPoints;
    public short bestRound;
};
