package oracle.dbtools.raptor;

import java.awt.Component;

import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.MenuFilter;

/**
 * Tidies the context menu of database objects once the add-ins filled it: no separator at its top
 * or bottom, nor two in a row.
 */
public class ContextMenuFilter implements MenuFilter
{
  private static final ContextMenuFilter INSTANCE = new ContextMenuFilter();

  public static ContextMenuFilter getInstance()
  {
    return INSTANCE;
  }

  public void filter(ContextMenu menu)
  {
    JPopupMenu popup = menu.getGUI(true);
    // Starting as true drops any separator at the very top of the menu.
    boolean lastWasSeparator = true;
    for (int i = 0; i < popup.getComponentCount(); i++)
    {
      Component c = popup.getComponent(i);
      boolean sep = c instanceof JSeparator || c instanceof JPopupMenu.Separator;
      if (sep && lastWasSeparator)
      {
        // Stepping i back stops the component that slides into this index from being skipped.
        popup.remove(i--);
        continue;
      }
      lastWasSeparator = sep;
    }
    // The loop leaves at most one separator at the end; JPopupMenu.Separator extends JSeparator,
    // so this check covers both kinds.
    int n = popup.getComponentCount();
    if (n > 0 && (popup.getComponent(n - 1) instanceof JSeparator))
      popup.remove(n - 1);
  }
}
