// Stand-in for the UI toolkit's oracle.bali.ewt.table.TableEditListener.
package oracle.bali.ewt.table;

import java.util.EventListener;

public interface TableEditListener extends EventListener {
  void cellEditing(TableEvent e);

  void cellEdited(TableEvent e);
}
