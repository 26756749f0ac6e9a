package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import oracle.dmt.dm4j.browser.BrowserUtils;

/*$$
 * NAME 
 *   ComputeFieldTableModel.java
 * Purpose
 *   Table model for the Compute Field tables
 */
public class ComputeFieldTableModel extends AbstractTableModel {

  private ArrayList m_fieldEntries = new ArrayList(0);
  private String[] columns=new String[2];

  /**
   * Initializes the fields and values
   */
  public ComputeFieldTableModel() {
    BrowserUtils.getBundleInstance();

    columns[0] = "Name"; 
    columns[1] = "Expression"; 
  }

  /**
   * Appends the new computed field to the end of the existing list.
   */
  public void addEntry(ComputeFieldEntry entry) {

    m_fieldEntries.add(entry);
    fireTableDataChanged();
  }

  public void deleteEntry(int index){
    m_fieldEntries.remove(index);
    fireTableRowsDeleted(index, index);
  }

  /**
   * Indices must be in ascending order: removal runs from the last element back, and the bulk
   * event uses the first and last entries as the row range. An empty array throws when indexing
   * the first element for the event.
   */
  public void deleteEntries(int [] indices){
    //make sure that the rows to be deleted are consecutive or can be sensed
    //as consecutive to enable bulk dispatch

    int lastIndex = 1;

    // The flag stays 1 only if each index is exactly one more than the previous, e.g. {2,3,4}
    // gives a single deleted-rows event for rows 2 to 4, while {2,4} forces a full data change
    // event.
    for(int i=0; i<indices.length;i++){
      if(i < indices.length - 1 &&
        indices[i] + 1 != indices[i+1]){
        lastIndex = 0;
        break;
      }
    }

    //remove th selected rows starting from the bottom in order to ensure
    //conistency in indices

    for(int i=indices.length-1; i>=0;i--){
      // Removing from the highest index down keeps the lower indices valid; removing row 2 first
      // would shift row 4 to row 3.
      m_fieldEntries.remove(indices[i]);
    }

    //if the selected rows' indices can be considered to be in consecutive
    //order, dispatch bulk update, else dispatch a full data change
    if(lastIndex == 1){
      fireTableRowsDeleted(indices[0], indices[indices.length - 1]);
    }
    else
      fireTableDataChanged();
  }

  /**
   * Gets the field name for the first column and the expression otherwise.
   * @param rowIndex int
   * @param columnIndex int
   * @return presentation value for the cell.
   */
  public Object getValueAt(int rowIndex, int columnIndex) {

    // Rows map one to one onto list positions, so an out-of-range row index throws from the list.
    ComputeFieldEntry fieldEntry =
      (ComputeFieldEntry) m_fieldEntries.get(rowIndex);

    // Every column other than 0 shows the expression, so only two columns are ever expected.
    if (0 == columnIndex) {
      return fieldEntry.getName();
    }
    else {
      return fieldEntry.getValue();
    }
  }

  public int getColumnCount() {
    return columns.length;
  }

  @Override
  public String getColumnName(int column) {
    return columns[column];
  }

  public int getRowCount() {
    return m_fieldEntries.size();
  }

  /**
   * Returns the field entry from the model at the row index
   * @param index index of the row representing the field entry
   * @return field entry
   */
  public ComputeFieldEntry getFieldEntry(int index) {
    return (ComputeFieldEntry) m_fieldEntries.get(index);
  }

  /**
   * Returns the array of field values
   * @return values array
   */
  public ComputeFieldEntry[] getFieldEntries() {
    // The array is sized to the list, so toArray fills it and returns the same array.
    ComputeFieldEntry[] entries =
      new ComputeFieldEntry[m_fieldEntries.size()];
    entries = (ComputeFieldEntry[]) m_fieldEntries.toArray(entries);
    return entries;
  }

  /**
   * Returns the array of field names
   * @return names array
   */
  public String[] getFieldNames() {
    int length = m_fieldEntries.size();
    String[] names = new String[length];

    for (int i=0; i<length; i++) {
      // Column 0 is the name, so this collects the names in row order.
      names[i] = (String) getValueAt(i, 0);
    }

    return names;
  }

  /**
   * Sets the value of the field entry at the row index
   * @param index index of the row representing the field entry
   * @param entry new value
   */
  public void setFieldEntryAt(int index, ComputeFieldEntry entry) {
    m_fieldEntries.set(index, entry);
    fireTableDataChanged();
  }
}
