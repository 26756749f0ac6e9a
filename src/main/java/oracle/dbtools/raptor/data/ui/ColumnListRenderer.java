package oracle.dbtools.raptor.data.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import oracle.dbtools.raptor.data.core.Column;

/**
 * Shows a column of a data import in a list by its name and type.
 */
public class ColumnListRenderer extends DefaultListCellRenderer
{
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
  {
    Object shown = value;
    if (value instanceof Column)
    {
      Column c = (Column) value;
      // A column shows as "name (type)", or as its name alone when it has no type; other values
      // reach the default renderer unchanged.
      shown = c.getType() != null ? c.getName() + " (" + c.getType() + ")" : c.getName();
    }
    return super.getListCellRendererComponent(list, shown, index, selected, focus);
  }
}
