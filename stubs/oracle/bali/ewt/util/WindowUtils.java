// Stand-in for the UI toolkit's oracle.bali.ewt.util.WindowUtils: centres windows on the screen or
// over another component, finds a component's window and keeps a list of open toolkit windows.
package oracle.bali.ewt.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

public class WindowUtils {
  private static final List<Window> _windows = new CopyOnWriteArrayList<>();

  private WindowUtils() {}

  public static void centerWindow(Window w) { centerWindow(w, null); }

  /** Centres w over c (over the screen when c is null or not showing), kept on the screen. */
  public static void centerWindow(Window w, Component c) {
    if (w == null) return;
    Rectangle screen = GraphicsEnvironment.isHeadless() ? new Rectangle(0, 0, 1024, 768)
        : GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
    Rectangle over = screen;
    if (c != null && c.isShowing()) {
      Point p = c.getLocationOnScreen();
      over = new Rectangle(p, c.getSize());
    }
    Dimension d = w.getSize();
    int x = over.x + (over.width - d.width) / 2, y = over.y + (over.height - d.height) / 2;
    x = Math.max(screen.x, Math.min(x, screen.x + screen.width - d.width));
    y = Math.max(screen.y, Math.min(y, screen.y + screen.height - d.height));
    w.setLocation(x, y);
  }

  public static Window getWindow(Component c) {
    if (c == null) return null;
    return c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
  }

  public static void registerWindow(Window w) { if (w != null && !_windows.contains(w)) _windows.add(w); }

  public static void unregisterWindow(Window w) { _windows.remove(w); }

  public static Window[] getRegisteredWindows() { return _windows.toArray(new Window[0]); }
}
