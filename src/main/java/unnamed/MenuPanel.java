/*
 * Draws a menu panel of up to six text lines, one of which can be shown in bold as the selection.
 * prepare sizes it from the manager's display rect: up to 120 pixels wide it fills the display
 * without a border, otherwise it is inset with a double black border and is 105 high up to 140
 * pixels wide and 75 beyond that. setLine and select take 1-based line ids, and setLine
 * invalidates the panel.
 */
package unnamed;

import talbevel.golf.AEERect;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MenuPanel extends Widget {
  public String[] lines;
  public int selected;
  public boolean tiny;
  public boolean narrow;

  public MenuPanel(final UiManager manager) {
    super(manager);
    lines = new String[6];
    selected = -1;
  }

  public final void placeBelow(final Point point) {
    // Leaves the panel in place while its top is at 0; otherwise drops it 16 pixels below the
    // point.
    if (bounds.y == 0) return;
    bounds.y = point.y + 16;

    super.repaint();
  }

  public final boolean isTiny() {
    return tiny;
  }
  
  public final void select(final int iLineId) {
    // Ids are 1-based, so select(1) bolds lines[0] and select(0) gives -1, no selection.
    selected = iLineId - 1;
  }

  public final void clear() {
    for (int i = 0; i < lines.length; ++i) {
      lines[i] = null;
    }
    selected = -1;
  }

  public final boolean prepare() {
    AEERect dRect = manager.displayRect;
    narrow = (dRect.width <= 140);
    tiny = (dRect.width <= 120);
    if (tiny) {
      bounds.copyFrom(dRect);
    }
    else {
      bounds.set(dRect.x+4, dRect.y+16, dRect.width-8, narrow? 105 : 75);
    }
    return true;
  }

  public final void paint(final Graphics g, final AEERect clippingRect) {
    AEERect toPaint = new AEERect();
    if (!Hint.intersect(bounds, clippingRect, toPaint)) return;

    AEERect clipRect = new AEERect();
    clipRect.set(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
    g.setClip(toPaint.x, toPaint.y, toPaint.width, toPaint.height);

    boolean border = !tiny;
    int c = (255) | (255 << 8) | (255 << 16);
    Hint.fillFrame(g, bounds, c);
    AEERect boundsWoBdr = new AEERect(bounds);
    Hint.inset(boundsWoBdr, 1);
    if (border) {
      c = (0) | (0 << 8) | (0 << 16);
      Hint.drawFrame(g, bounds, c);
      Hint.drawFrame(g, boundsWoBdr, c);

    }

    int oldColor = g.getColor();
    c = 0; 
    g.setColor(c);
    Font oldFont = g.getFont();

    // A property value of "true" switches both the plain and the bold font to the small size.
    boolean infoFont = manager.midlet.getAppProperty("Use-Small-Info-Font").equals("true");
    int tFontSize = infoFont? Font.SIZE_SMALL : Font.SIZE_MEDIUM;
    Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, tFontSize);
    Font sf = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, tFontSize);

    int y = boundsWoBdr.y + (border ? 10 : 5);
    int x = boundsWoBdr.x + (border ? 7 : 1);

    // An empty slot still advances y by one line height, so each line keeps its fixed row.
    for (int i = 0; i < 6; ++i) {
      if (lines[i] != null) {
        g.setFont(selected == i ? sf : f);
        g.drawString(lines[i], x, y, Graphics.TOP | Graphics.LEFT);
      }
      y += f.getHeight();
    }

    g.setColor(oldColor);
    g.setFont(oldFont);
    // Restores the caller's clip, which was narrowed to the visible part of the panel.
    g.setClip(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
  }

  public final void setLine(final int lineId, final String line) {
    lines[lineId - 1] = line;
    super.repaint();
  }

}
