package oracle.dbtools.raptor.controls.cellrenderers;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Shows the values of one class in result tables: as text, or as a component of its own; null
 * lets the next renderer (or the default) do it.
 */
public interface ICellRenderer
{
  /**
   * Text for the value, or null when this renderer does not take it.
   */
  String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column);

  Component getComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column);
}
