// Stand-in for the UI toolkit's oracle.bali.ewt.shuttle.ShuttleListener.
package oracle.bali.ewt.shuttle;

import java.util.EventListener;

public interface ShuttleListener extends EventListener {
  void shuttleItemsMoved(ShuttleEvent e);

  void shuttleItemsRemoved(ShuttleEvent e);

  void shuttleItemsReordered(ShuttleEvent e);
}
