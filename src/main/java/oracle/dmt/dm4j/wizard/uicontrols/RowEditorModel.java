package oracle.dmt.dm4j.wizard.uicontrols;

import java.util.Hashtable;

import javax.swing.table.TableCellEditor;

/**
 * The RowEditorModel is the model that is stored with the CustomTable to
 * indicate which editor to use for a row.
 */
public class RowEditorModel {

  /**
   * Maps a row index (Integer) to its TableCellEditor. Adding an editor for a row replaces any
   * earlier one for that row.
   */
  private Hashtable data;

  public RowEditorModel() {
    data = new Hashtable();
  }

  public void addEditorForRow(int row, TableCellEditor e) {
    data.put(new Integer(row), e);
  }

  public void removeEditorForRow(int row) {
    data.remove(new Integer(row));
  }

  /**
   * Returns null for rows with no editor, which CustomTable treats as "use the default editor".
   */
  public TableCellEditor getEditor(int row) {
    return (TableCellEditor) data.get(new Integer(row));
  }
}
