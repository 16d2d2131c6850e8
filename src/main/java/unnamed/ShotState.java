package unnamed;

import talbevel.golf.AEERect;

/**
 * Plain data holder; its Point and rect fields are allocated once per instance.
 */
public class ShotState {
    public unnamed.Point tee = new unnamed.Point();
    public unnamed.Point ball = new unnamed.Point();
    public AEERect ballBounds = new AEERect();
    public AEERect screenBounds = new AEERect();
    public short state;
    public int strokeCount;
    public short power;
    public short angle;
    public unnamed.Point target = new unnamed.Point();
    public boolean inFlight;
    public int elapsed;
    public int distance;
    public int timer;
};
