/*
 * Count and value of one encoded run; copyFrom copies both.
 */
package unnamed;

public class Run {
    public short count;
    public short runValue;

    public final void copyFrom(Run src) {
        this.count = src.count;
        this.runValue = src.runValue;
    }
};
