package oracle.dbtools.raptor.controls;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import oracle.dbtools.raptor.utils.Connections;

/**
 * Shows a qualified connection name (store and name) in a list by the name the user gave it.
 */
public class DBConnectionNameCellRenderer extends DefaultListCellRenderer
{
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
  {
    // Only strings are qualified names; any other value, null included, is passed to the default
    // rendering unchanged.
    Object shown = value instanceof String ? Connections.getDisplayName((String) value) : value;
    return super.getListCellRendererComponent(list, shown, index, selected, focus);
  }
}
