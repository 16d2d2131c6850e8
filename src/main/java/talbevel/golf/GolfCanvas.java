package talbevel.golf;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * GolfCanvas - Main canvas for the golf game
 */
public class GolfCanvas extends Canvas {
    
    public GolfMidlet midlet;
    public boolean fullRepaint;
    
    public GolfCanvas(GolfMidlet midlet) {
        this.midlet = midlet;
    }
    
    /**
     * Set flag to perform a full repaint on next paint cycle
     */
    public final void requestFullRepaint() {
        this.fullRepaint = true;
    }
    
    /**
     * Paint the game
     */
    public final void paint(Graphics g) {
        // Don't paint if action is delayed
        if (midlet.HasDelayedAction()) {
            // Nothing is drawn while the midlet reports a delayed action, and fullRepaint stays
            // set for the next paint.
            return;
        }
        
        // Get clipping rectangle
        AEERect invalidateRect = new AEERect();
        invalidateRect.set(g.getClipX(), g.getClipY(), 
                           g.getClipWidth(), g.getClipHeight());
        
        // Check if we need a full repaint (covering soft menus)
        if (invalidateRect.height == midlet.m_SoftMenuOverlapDist &&
            invalidateRect.y == midlet.m_DisplayRect.height) {
            // A clip that exactly covers the soft-menu strip, starting at the display rect's
            // bottom edge and m_SoftMenuOverlapDist tall, becomes a full repaint.
            fullRepaint = true;
        }
        
        // Paint all widgets
        midlet.m_UIManager.paintWidgets(g, fullRepaint ? null : invalidateRect);
        
        // Clear full repaint flag
        fullRepaint = false;
    }
    
    /**
     * Handle key press
     */
    public final void keyPressed(int keyCode) {
        midlet.PostKeyPress(keyCode);
    }
    
    /**
     * Handle key repeat
     */
    public final void keyRepeated(int keyCode) {
        // Repeats post the same key code as presses, so a held key acts as repeated presses.
        midlet.PostKeyPress(keyCode);
    }
    
    /**
     * Called when canvas becomes visible
     */
    public final void showNotify() {
        midlet.m_UIManager.invalidate(null);
        fullRepaint = true;
    }
}
