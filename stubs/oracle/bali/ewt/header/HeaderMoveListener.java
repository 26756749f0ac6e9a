// Stand-in for the UI toolkit's header move listener: hears items of a Header being moved.
package oracle.bali.ewt.header;

import java.util.EventListener;

public interface HeaderMoveListener extends EventListener {
  void itemMoving(HeaderEvent e);

  void itemMoved(HeaderEvent e);
}
