/*
 * Holds the widget list and a single dirty rectangle that collects every invalidated area. Widgets
 * reach invalidate through repaint. Each tick advances the root widget if one is set, otherwise
 * every listed widget; flushDirty then asks the canvas to repaint the dirty part of the display,
 * services that repaint at once and clears the rect. In paintWidgets, a full-display paint clears
 * to white and draws every visible widget in list order, while a partial paint with a root widget
 * set draws only that widget. refreshDisplay copies the display area and colour count from the
 * midlet and marks the whole display dirty.
 */
package unnamed;

import talbevel.golf.AEERect;
import talbevel.golf.GolfMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class UiManager extends StateMachine {
  public AEERect displayRect = new AEERect();
  public AEERect dirtyRect = new AEERect();
  public GolfMidlet midlet;
  public Widget rootWidget;
  public Vector widgets;
  public int colorCount;

  public UiManager(final GolfMidlet midlet) {
    this.midlet= midlet;
    widgets = new Vector(10, 5);
  }

  public boolean refreshDisplay() {
     // Assigns the midlet's rect object itself, so later changes to it show up here.
     displayRect = midlet.m_DisplayRect;
     colorCount = midlet.m_NumColors;
     
     dirtyRect.copyFrom(displayRect);
     return true;
  }

  public final boolean addWidget(final Widget widget, final boolean prepare) {
    // With prepare false the widget is added as it is; a failed prepare leaves it out of the list.
    if (prepare && !widget.prepare()) return false;
    widgets.addElement(widget);
    invalidate(widget.bounds);
    return true;
  }

  public final boolean removeWidget(final Widget widget) {
    // repaint after removal still invalidates the old area of a visible widget, so the space it
    // left gets redrawn.
    if (!widgets.removeElement(widget)) return false;
    widget.repaint();
    return true;
  }

  public final void invalidate(final AEERect rect) {
    // A null rect means the full display and replaces the dirty rect outright.
    AEERect _r = new AEERect(rect == null ? midlet.m_FullDisplayRect : rect);

    // Rects lying wholly off the display are ignored; the display's width and height serve as its
    // right and bottom edges.
    if (_r.x > displayRect.width
        || _r.y > displayRect.height
        || _r.x + _r.width < 0
        || _r.y + _r.height < 0) {
      return;
    }

    if (dirtyRect.width == 0 || dirtyRect.height == 0 || rect == null) {
      dirtyRect.copyFrom(_r);
    }
    else {
      // grows the dirty rect to cover the new rect
      int dl = _r.x - dirtyRect.x;
      if (dl < 0) {
        dirtyRect.x = _r.x;
        dirtyRect.width += -dl;
      }
      int dr = (dirtyRect.x + dirtyRect.width) - (_r.x + _r.width);
      if (dr < 0) {
        dirtyRect.width += -dr;
      }
      int dt = _r.y - dirtyRect.y;
      if (dt < 0) {
        dirtyRect.y = _r.y;
        dirtyRect.height += -dt;
      }
      int db = (dirtyRect.y + dirtyRect.height) - (_r.y + _r.height);
      if (db < 0) {
        dirtyRect.height += -db;
      }
    }
  }

  public final void clearDirty() {
    dirtyRect.set(0, 0, 0, 0);
  }

  public void tick() {
    if (rootWidget == null) {
      for (int i = 0; i < widgets.size(); ++i) {
        Widget widget = (Widget) widgets.elementAt(i);
        if (widget != null) {
          widget.tick();
        }
      }
    }
    else {
      rootWidget.tick();
    }
    flushDirty();
  }

  public final void flushDirty() {
    if (dirtyRect.width == 0 || dirtyRect.height == 0) return;
    AEERect toPaint = new AEERect();
    if (Hint.intersect(dirtyRect, displayRect, toPaint)) {
      this.midlet.m_Canvas.repaint(toPaint.x, toPaint.y, toPaint.width, toPaint.height);
      // serviceRepaints blocks until the requested paint has run, so clearDirty below comes after
      // painting.
      this.midlet.m_Canvas.serviceRepaints();
    }
    clearDirty();
  }

  public final void paintWidgets(final Graphics g, AEERect clippingRect) {
    AEERect paintRect = new AEERect(clippingRect == null ?  displayRect : clippingRect);
    AEERect tmpRect = new AEERect();

    // if display rect does not intersect the repaint area, do not paint
    if (!Hint.intersect(displayRect, paintRect, tmpRect)) return;
    paintRect.copyFrom(tmpRect);

    // Without a root widget, or for a full-display area, the whole list is painted; otherwise only
    // the root widget is drawn into the partial area.
    if (rootWidget == null || (paintRect.width == displayRect.width && paintRect.height == displayRect.height)) {
      // Only a paint covering the full display clears the background first; the caller's clip is
      // saved and restored around it.
      if (paintRect.height >= displayRect.height && paintRect.width >= displayRect.width) {
        tmpRect.set(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
        AEERect destRect = new AEERect(midlet.m_FullDisplayRect);
        g.setClip(destRect.x, destRect.y, destRect.width, destRect.height);
        Hint.fillFrame(g, destRect, (255 << 16) | (255 << 8) | 255);
        g.setClip(tmpRect.x, tmpRect.y, tmpRect.width, tmpRect.height);
      }
      // paint each visible widget
      for (int i = 0; i < widgets.size(); ++i) {
        Widget widget = (Widget) widgets.elementAt(i);
        if (widget != null && widget.visible) {
          widget.paint(g, paintRect);
        }
      }
    }
    else {
      if (rootWidget.visible) {
        rootWidget.paint(g, paintRect);
      }
    }
  }


  public final long getTime() {
    return System.currentTimeMillis();
  }

  //=============== UTILITY METHODS ===============

  public final void clearBackground(final Graphics g) {
    AEERect tmpRect = new AEERect();
    tmpRect.set(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
    AEERect destRect = midlet.m_FullDisplayRect;
    g.setClip(destRect.x, destRect.y, destRect.width, destRect.height);
    Hint.fillFrame(g, destRect, (255 << 16) | (255 << 8) | 255);
    g.setClip(tmpRect.x, tmpRect.y, tmpRect.width, tmpRect.height);
  }

  public final void drawText(final Graphics g, final int index,
                  final AEERect bounds, final int options, final boolean inverted) {
    if (inverted) {
      g.setColor(0xffffff);
    }

    int x = bounds.x;
    int y = bounds.y;
    // Moves the anchor point to match the flags, e.g. RIGHT with bounds (10,0,100,20) draws at x
    // 110.
    if ((options & Graphics.RIGHT) != 0)
        x += bounds.width;
    else if ((options & Graphics.HCENTER) != 0)
        x += (bounds.width / 2);
    if ((options & Graphics.BOTTOM) != 0)
        y += bounds.height;

    g.drawString(Hint.getText(index), x, y, options);

    if (inverted) {
      // After inverted text the colour is left black.
      g.setColor(0x000000);
    }
  }
}
