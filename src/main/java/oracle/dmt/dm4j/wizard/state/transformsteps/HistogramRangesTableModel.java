/*
 * Backs a read-only Swing table of histogram ranges with four columns: the X number, the range
 * value, the bin count and the percent of total. Each row is an Object[] in column order, kept in
 * a synchronized list. Callers add, replace and delete rows, and each change fires the matching
 * table-model event so attached views repaint. Multi-row deletes fire a narrow rows-deleted event
 * only when the rows form one run.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 *  Manage the table model for the histogram ranges table. 
 *
 */

public class HistogramRangesTableModel extends AbstractTableModel
{
  /**
   * Each entry is stored as given, not copied, so a caller that later changes its array changes
   * the table.
   */
  private List m_fieldEntries = Collections.synchronizedList(new ArrayList(0)); 
  /**
   * Headers are looked up once, when the class loads, so a later change of UI language does not
   * reach them.
   */
  private static String[] columns = {  
		                ResourceUtilities.getUILabel("HISTOGRAM_X_NUMBER"),
		                ResourceUtilities.getUILabel("HISTOGRAM_RANGE_VALUE"),
                    ResourceUtilities.getUILabel("HISTOGRAM_BIN_Y_TITLE"),
		                ResourceUtilities.getUILabel("HISTOGRAM_PERCENT_OF_TOTAL") };

  /**
   * No cell is editable, so setValueAt is only reached through explicit calls.
   */
  public boolean isCellEditable(int row, int col)
  {
    return isColumnEditable(col);
  }
 
  public boolean isColumnEditable(int col)
  {
    return false;
  }

  /*
    Table modification logic 
  */
  public void addEntry(Object[] fieldsData)
  {
    m_fieldEntries.add(fieldsData);
    fireTableDataChanged();
  }
  
  public void addEntry(int idx, Object[] fieldsData)
  {
    m_fieldEntries.add(idx, fieldsData);
    fireTableDataChanged();
  }
  
  public void deleteEntry(int rowIdx)
  {
	m_fieldEntries.remove(rowIdx);
    fireTableRowsDeleted(rowIdx, rowIdx);
  }
  
  public void deleteAllEntries()
  {
    // Builds the full index list 0..n-1 so the contiguous path of deleteEntries fires one event.
    int numRows = getRowCount();
    if (numRows == 0)
      return;
    int[] selectedRows = new int[numRows];
    for (int i = 0; i < numRows; i++)
      selectedRows[i] = i;
    
    deleteEntries(selectedRows);
  }
  
  public void deleteEntries(int[] rowsToDelete)
  {
	// Indices must be in ascending order: [2,3,4] counts as contiguous, while [1,3] or [3,2] does
	// not.
	boolean rowsContiguous = true;
	for (int i = 0; i < rowsToDelete.length; i++)
	  if (   i < (rowsToDelete.length - 1) 
	      && (rowsToDelete[i] + 1) != rowsToDelete[i+1] )
	  {
	    rowsContiguous = false;
	    break;
	  }
	  
    // Removes from the highest index down, so earlier removals do not shift the rows still to be
    // removed; for [1,3], row 3 goes before row 1.
    for (int i = (rowsToDelete.length - 1); i >= 0; i--)
      m_fieldEntries.remove(rowsToDelete[i]);

	if (rowsContiguous)
      fireTableRowsDeleted(rowsToDelete[0], rowsToDelete[rowsToDelete.length - 1]);
	else
	  fireTableDataChanged();
  }
  
  public Object getValueAt(int row, int col)
  {
    Object[] rowInfo = (Object[])m_fieldEntries.get(row);
    Object retObj = rowInfo[col];
    if (retObj instanceof Integer)
      retObj = (Integer)retObj;
    return retObj;
  }
  
  /**
   * Declares Integer for the bin count and Double for the percent so the table can render them by
   * type; the first two columns are generic.
   */
  public Class getColumnClass(int columnIndex)
  {
    Class columnType = null;
    switch (columnIndex)
    {
      case 0:
        columnType = Object.class;
        break;
      case 1:
        columnType = Object.class;
        break;
      case 2:
        columnType = Integer.class;
        break;
      case 3:
        columnType = Double.class;
        break;
      default:
        columnType = Object.class;
        break;
    }
    
    return columnType;
  }
  
  /**
   * Stores the value's string form rather than the object itself, and a null value throws.
   */
  public void setValueAt(Object value, int row, int col)
  {
    Object[] rowInfo = (Object[])m_fieldEntries.get(row);
    rowInfo[col] = value.toString();
    fireTableCellUpdated(row, col);
  }
  
  public int getColumnCount()
  {
    return columns.length;
  }
  
  public String getColumnName(int col)
  {
    return columns[col];
  }
  
  public int getRowCount()
  {
	// m_fieldEntries.size() returns the total number of rows in the table
    return m_fieldEntries.size();
  }
  
  public Object[] getFieldEntry(int rowIdx)
  {
    return (Object[])m_fieldEntries.get(rowIdx);
  }
  
  public void setFieldEntryAt(int idx, Object[] fieldsData)
  {
    m_fieldEntries.set(idx, fieldsData);
    fireTableDataChanged();
  }

} // HistogramRangesTableModel
