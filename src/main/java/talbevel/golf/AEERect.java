/*
 * Holds a mutable integer rectangle in four public fields, which callers can set one at a time,
 * all at once through set, or by copying another rectangle.
 */
package talbevel.golf;

/**
 * AEERect - Simple rectangle: position and size
 */
public class AEERect {
    public int x;
    public int y;
    public int width;
    public int height;
    
    public AEERect() {
        x = y = width = height = 0;
    }
    
    public AEERect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
    
    /**
     * The fields of other are read directly, so a null argument throws NullPointerException.
     */
    public AEERect(AEERect other) {
        copyFrom(other);
    }
    
    public final void copyFrom(AEERect other) {
        this.x = other.x;
        this.y = other.y;
        this.width = other.width;
        this.height = other.height;
    }
    
    public final void set(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
