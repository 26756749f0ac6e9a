// Stand-in for the UI toolkit's oracle.bali.jle.tool.SelectionListener.
package oracle.bali.jle.tool;

import java.util.EventListener;

public interface SelectionListener extends EventListener {
  void itemSelecting(SelectionEvent e);

  void itemSelected(SelectionEvent e);

  void itemDeselecting(SelectionEvent e);

  void itemDeselected(SelectionEvent e);

  void itemDeleting(SelectionEvent e);

  void itemDeleted(SelectionEvent e);
}
