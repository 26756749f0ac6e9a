/*
 * JTable that takes cell editors per row from a RowEditorModel and falls back to the default
 * editor, and that calls a single listener after each selection change. getValueAt replaces some
 * values with labels and formats doubles for display.
 */
package oracle.dmt.dm4j.wizard.uicontrols;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * A JTable that takes per-row cell editors from a RowEditorModel and notifies
 * a listener when the selection changes.
 */
public class CustomTable extends JTable {

  /**
   * Optional; while it is null, every cell uses the standard editor.
   */
  protected RowEditorModel rm = null;
  protected SelectionChangeListener m_selChangeListener = null;

  public CustomTable(TableModel tm, RowEditorModel rm) {
    super(tm, null, null);
    this.rm = rm;
  }

  public CustomTable() {
    super();
  }
  public CustomTable(TableModel model){
    super(model);
  }

  public void setRowEditorModel(RowEditorModel rm) {
    this.rm = rm;
  }

  public void addSelectionChangeListener(
      SelectionChangeListener selChangeListener) {
    // Only one listener is held, so each call replaces the previous one.
    m_selChangeListener = selChangeListener;
  }

  public RowEditorModel getRowEditorModel() {
    return rm;
  }

  /**
   * The editor is chosen by row alone, and the column matters only for the default fallback.
   */
  public TableCellEditor getCellEditor(int row, int column) {
    TableCellEditor tmpEditor = null;
    if (rm != null) {
      tmpEditor = rm.getEditor(row);
    }
    if (tmpEditor != null) {
      return tmpEditor;
    }
    return super.getCellEditor(row, column);
  }

  public void changeSelection(int rowIndex, int columnIndex, boolean toggle,
                              boolean extend) {
    // The listener runs after the superclass, so the new selection is already in place when it
    // reads the table.
    super.changeSelection(rowIndex, columnIndex, toggle, extend);
    if (m_selChangeListener != null) {
      m_selChangeListener.selectionChanged(this);
    }
  }

  /**
   * Returns the value to be displayed for the given row and column.
   */
  public Object getValueAt(int row, int column) {
    Object value = super.getValueAt(row, column);
    // Cell (0,1) always shows the no-upper-bound label, whatever the model holds.
    if(row == 0 && column == 1){
      return ResourceUtilities.getUILabel("BINNING_STRATEGY_NO_UPPER_BOUND");
    }
    else if(value instanceof Double){
     Double doubleValue = (Double)value;
     // Compared as floats: the Float.MIN_VALUE and Float.MAX_VALUE sentinels show fixed text, and
     // other doubles go through DM4JNumericFormat.
     if(doubleValue.floatValue() == Float.MIN_VALUE){
       return "No lower bound";
     }
     else if(doubleValue.floatValue() == Float.MAX_VALUE){
       return "No upper bound";
     }
     else{
      return DM4JNumericFormat.format(doubleValue);
     }

    }
    else{
    return value;
    }
  }
}
