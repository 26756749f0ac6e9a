// Part of the stand-in for the UI toolkit's Grid: a key handler the grid offers its key presses
// to first (a handler that acts consumes the event).
package oracle.bali.ewt.grid;

import java.awt.event.KeyEvent;

public interface GridKeyHandler {
  void handleKeyEvent(Grid grid, KeyEvent e);
}
