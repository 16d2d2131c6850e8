/*
 * Widget showing a centred box with a title and subtitle. prepare must set the fonts before
 * setText, which measures the text to size the box and centres it on the display, clamped to the
 * display's size. paint draws a white double-framed box only on displays with under 256 colours
 * when the box is smaller than the display. It then draws the two strings in black there and in
 * white otherwise.
 */
package unnamed;

import talbevel.golf.AEERect;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TitleBanner extends unnamed.Widget {

    public final void reset() {
        this.title = null;
        this.subtitle = null;
        // Repaints while the old bounds still hold, then shrinks them to nothing.
        super.repaint();
        super.bounds.width = super.bounds.height = 0;
    }

    public final boolean prepare() {
        this.titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        this.subtitleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        return true;
    }

    public final void paint(Graphics graphics, AEERect clipRect) {
        AEERect interestedRect = new AEERect();
        if(!unnamed.Hint.intersect(super.bounds, clipRect, interestedRect)) {
            return;
        }
        boolean lowColors = super.manager.colorCount < 256;
        AEERect displayRect = super.manager.displayRect;
        // Width and height are cut by one so the frames lie inside bounds; inset 2 places the
        // inner frame.
        if(lowColors && ((super.bounds.width < displayRect.width) || (super.bounds.height < displayRect.height))) {
            AEERect borderRect = new AEERect(super.bounds);
            --borderRect.width;
            --borderRect.height;
            unnamed.Hint.fillFrame(graphics, borderRect, 0xFFFFFF);
            unnamed.Hint.drawFrame(graphics, borderRect, 0);
            unnamed.Hint.inset(borderRect, 2);
            unnamed.Hint.drawFrame(graphics, borderRect, 0);
        }
        int foreground = (lowColors)? 0x000000 : 0xFFFFFF;
        int oldColor = graphics.getColor();
        graphics.setColor(foreground);
        Font oldFont = graphics.getFont();
        if(this.title != null && this.title.length() > 0) {
            graphics.setFont(this.titleFont);
            // The title sits 6 pixels below the top; the subtitle sits 8 pixels below the title's
            // height.
            graphics.drawString(this.title, super.bounds.x + (super.bounds.width / 2), super.bounds.y + 2 + 4, Graphics.HCENTER | Graphics.TOP);
        }
        if(this.subtitle != null && this.subtitle.length() > 0) {
            graphics.setFont(this.subtitleFont);
            graphics.drawString(this.subtitle, super.bounds.x + (super.bounds.width / 2), super.bounds.y + this.titleFont.getHeight() + 4 + 4, Graphics.HCENTER | Graphics.TOP);
        }
        graphics.setFont(oldFont);
        graphics.setColor(oldColor);
    }

    public TitleBanner(unnamed.UiManager manager) {
        super(manager);
    }

    public final void setText(String titleStr, String subtitleStr) {
        // Repainting before and after invalidates both the old and the new area.
        super.repaint();
        this.title = new String(titleStr);
        this.subtitle = new String(subtitleStr);
        // Both strings are measured in titleFont, and 4 pixels of padding go on each side; e.g.
        // 100-pixel text on a 176-pixel display gives width 108 at x 34.
        int width = Math.max(this.titleFont.stringWidth(titleStr), this.titleFont.stringWidth(subtitleStr));
        width += 4 * 2;
        AEERect displayRect = super.manager.displayRect;
        if(width >= displayRect.width) {
            super.bounds.x = 0;
            super.bounds.width = displayRect.width;
        } else {
            super.bounds.x = (displayRect.width - width) / 2;
            super.bounds.width = width;
        }
        // Height is both font heights plus 4 above, between and below, clamped like the width.
        int height = this.titleFont.getHeight() + this.subtitleFont.getHeight();
        height += 4 * 3;
        if(height >= displayRect.height) {
            super.bounds.y = 0;
            super.bounds.height = displayRect.height;
        } else {
            super.bounds.y = (displayRect.height - height) / 2;
            super.bounds.height = height;
        }
        super.repaint();
    }

    public String title;
    public String subtitle;
    public Font titleFont;
    public Font subtitleFont;
};
