// Stand-in for the UI toolkit's header selection manager: what a press on a header item selects.
package oracle.bali.ewt.header;

import java.awt.event.MouseEvent;

public interface HeaderSelectionManager {
  void processMouse(Header header, int item, MouseEvent e);
}
