/*
 * Base class for UI elements managed by a UiManager. Each change to bounds or visibility goes
 * through the manager's invalidate, and moves and resizes invalidate both the old and the new
 * area, so the dirty rect covers everything to redraw.
 */
package unnamed;

import talbevel.golf.AEERect;

import javax.microedition.lcdui.Graphics;

public abstract class Widget extends StateMachine {
  public UiManager manager;
  public Point position;
  public boolean visible;
  public AEERect bounds;

  public Widget(UiManager uiManager) {
    position = new Point();
    bounds = new AEERect();
    manager = uiManager;
  }

  public boolean prepare() {
    return true;
  }

  public abstract void paint(Graphics g, AEERect clippingRect);

  public final void setBounds(final AEERect rect) {
    repaint();
    bounds.copyFrom(rect);
    repaint();
  }

  public final void setVisible(final boolean state) {
    // Invalidates on both show and hide, so the area of a widget being hidden is redrawn too.
    if (state == visible) return;
    visible = state;
    manager.invalidate(bounds);
  }

  public final void repaint() {
    if (visible) {
      manager.invalidate(bounds);
    }
  }
  
  public final void moveTo(final int x, final int y) {
    // After the move, bounds.x + position.x equals x, and likewise for y.
    move(x - position.x - bounds.x, y - position.y - bounds.y);
  }

  public void move(final int dx, final int dy) {
    repaint();
    bounds.x += dx;
    bounds.y += dy;
    repaint();
  }
}
