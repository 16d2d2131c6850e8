/*
 * Holds a position and a heading. The copy constructor allocates its own Point before calling
 * CopyAim, which copies the source's coordinates into it instead of sharing the source's Point.
 */
package unnamed;

public class Aim {
    public unnamed.Point position;
    public int heading;

    public Aim() {
        super();
        this.position = new Point();
        this.position.x = this.position.y = this.heading = 0;
    }

    public final void CopyAim(Aim playerAim) {
        this.position.copyFrom(playerAim.position);
        this.heading = playerAim.heading;
    }

    public Aim(Aim src) {
        super();
        this.position = new Point();
        this.CopyAim(src);
    }
};
