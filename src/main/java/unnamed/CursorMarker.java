/*
 * Draws an animated round cursor in one of two modes: outline, with concentric discs in
 * alternating black and white whose count grows with frame, or filled, with one disc whose size
 * grows with frame. startAt and setFrame reposition or resize it through layout, which keeps
 * bounds centred on center. advance counts frame down, reports and reverses on reaching 0, then
 * counts back up to maxFrames - 1.
 */
package unnamed;

import talbevel.golf.AEERect;

import javax.microedition.lcdui.Graphics;

public class CursorMarker extends unnamed.Widget {

    public final boolean prepare() {
        layout();
        return true;
    }

    public final void setFrame(int frameNum) {
        this.frame = frameNum;
        layout();
    }

    public final void paint(Graphics graphics, AEERect clipRect) {
        AEERect interestedRect = new AEERect();
        if(!unnamed.Hint.intersect(super.bounds, clipRect, interestedRect)) {
            return;
        }
        AEERect fillRect = new AEERect(super.bounds);
        int oldColor = graphics.getColor();
        if(!this.filled) {
            int diameter;
            // Outline mode: discs shrink by 2 from frame*4+2 down to 4, starting black, so frame 5
            // gives 10 discs of diameters 22 to 4; frame 0 draws nothing.
            diameter = (this.frame * 4) + 2;
            int annulusCount = 0;
            while(diameter > 2) {
                int x = super.bounds.x + ((super.bounds.width - diameter) / 2);
                int y = super.bounds.y + ((super.bounds.height - diameter) / 2);
                graphics.setColor((annulusCount++ % 2 == 0)? 0 : 0x00FFFFFF);
                graphics.fillArc(x, y, diameter, diameter, 0, 360);
                diameter -= 2;
            }
        } else {
            // A single disc of side 2*frame+1, e.g. 15 at frame 7; black when the palette has
            // under 256 colours, otherwise white.
            int edge = 2 * this.frame + 1;
            fillRect.x += (super.bounds.width - edge) / 2;
            fillRect.y += (super.bounds.height - edge) / 2;
            fillRect.width = fillRect.height = edge;
            graphics.setColor((super.manager.colorCount < 256)? 0 : 0xFFFFFF);
            graphics.fillArc(fillRect.x, fillRect.y, fillRect.width, fillRect.height, 0, 360);
        }
        graphics.setColor(oldColor);
    }

    public final void startAt(int centerX, int centerY, int power) {
        super.repaint();
        this.center.x = centerX;
        this.center.y = centerY;
        if(!this.filled) {
            this.layout();
        } else {
            int targetFrame;
            // Filled mode maps power to a frame counted back from maxFrames: with 8 frames, power
            // 250 gives 7, 120 gives 3, 60 gives 2, and 50 or less gives 1.
            if(power > 200) {
                targetFrame = this.maxFrames - 1;
            } else if (power > 180) {
                targetFrame = this.maxFrames - 2;
            } else if (power > 160) {
                targetFrame = this.maxFrames - 3;
            } else if (power > 140) {
                targetFrame = this.maxFrames - 4;
            } else if (power > 100) {
                targetFrame = this.maxFrames - 5;
            } else if (power > 50) {
                targetFrame = this.maxFrames - 6;
            } else {
                targetFrame = 1;
            }
            this.setFrame(targetFrame);
        }
    }
    
    public final boolean advance() {
        // Counts frame down, returns true on the step that reaches exactly 0 and turns around,
        // then counts up to maxFrames - 1 and turns down again.
        boolean wrapAround = false;
        int nextFrame = this.frame;
        if(this.reversing) {
            ++nextFrame;
            if(nextFrame == this.maxFrames - 1) {
                this.reversing = false;
            }
        } else {
            if(--nextFrame == 0) {
                wrapAround = true;
                this.reversing = true;
            }
        }
        this.setFrame(nextFrame);
        return wrapAround;
    }

    /**
     * Shifts only the centre; bounds follow on the next setFrame.
     */
    public final void move2(int relX, int relY) {
        this.center.x += relX;
        this.center.y += relY;
    }

    private final void layout() {
        // Repainting before and after the move invalidates both the old and the new area. Bounds
        // become a 20 or 24 pixel square centred on center.
        super.repaint();
        super.bounds.width = super.bounds.height = (this.filled)? 20 : 24;
        int radius = (super.bounds.width) / 2;
        super.bounds.x = this.center.x - radius;
        super.bounds.y = this.center.y - radius;
        super.repaint();
    }

    public CursorMarker(boolean isFilled, unnamed.UiManager manager) {
        super(manager);
        this.filled = isFilled;
        // Outline markers start at their largest frame, 5; filled ones start at 0.
        this.maxFrames = (this.filled)? 8 : 5;
        this.frame = (this.filled)? 0 : this.maxFrames;
        this.reversing = false;
    }

    public int frame;
    public int maxFrames;
    public Point center = new Point();
    public boolean reversing;
    public boolean filled;
};
