/*
 * Forwards each timer run to the midlet's GiveTime, so a java.util.Timer can drive the game.
 */
package unnamed;

import talbevel.golf.GolfMidlet;

import java.util.TimerTask;

public class GameTimerTask extends TimerTask {

    public final void run() {
        midlet.GiveTime();
    }

    public GameTimerTask(GolfMidlet midlet) {
        super();
        this.midlet = midlet;
    }
    public GolfMidlet midlet;
};
