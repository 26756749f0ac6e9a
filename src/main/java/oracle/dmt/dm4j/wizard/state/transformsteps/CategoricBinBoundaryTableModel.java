package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * <b>CategoricBinBoundaryTableModel</b> is the table model for the bin and value assignment table
 * for the custom categorical binning (categorical discretization)
 * 
 */
public class CategoricBinBoundaryTableModel extends AbstractTableModel
{

  /**
   * The columns of the table.
   */
  private static String[] columns = { ResourceUtilities
                                          .getUILabel("CUSTOM_BINNING_BIN_NUMBER"),
      ResourceUtilities
          .getUILabel("CUSTOM_BIN_VALUE"), };

  /**
   * The list of entries in the table.
   */
  private List m_fieldEntries = Collections.synchronizedList(new ArrayList(0));

  /**
   * CategoricBinBoundaryTableModel constructor. Creates an empty table model.
   */
  public CategoricBinBoundaryTableModel()
  {
    super();
  }

  /**
   * Checks whether the cell at the specified location is editable
   * 
   * @param row -
   *          row id
   * @param column -
   *          column id
   */
  public boolean isCellEditable(int row,
      int column)
  {
    return false;
  }

  /**
   * Checks whether the contents of the specified column can be edited by the user.
   * 
   * @param column
   *            The column to be checked.
   * @return false because the categorical bin boundary table contents are never editable by the
   *         user.
   */
  public boolean isColumnEditable(int column)
  {
    return false;
  }

  /**
   * Adds the specified field entry.
   * 
   * @param fieldEntry
   */
  public void addEntry(CategoricBinBoundary fieldEntry)
  {
    boolean mergedField = false;

    for (int i = 0; i < this.getRowCount(); i++)
    {
      CategoricBinBoundary eachField = (CategoricBinBoundary) m_fieldEntries
          .get(i);

      // if the field value exists, merge the values into the same
      if (0 == fieldEntry.getBinCategory().compareTo(
          eachField.getBinCategory()))
      {
        Vector fieldValues = eachField.getBinVectorValues();

        // An existing bin with the same category has its values replaced, not appended: the old
        // values are cleared before the new ones are copied in.
        fieldValues.clear();

        Vector newFieldValues = fieldEntry.getBinVectorValues();

        // merge the new values into the vector of field values
        for (int j = 0; j < newFieldValues.size(); j++)
        {
          fieldValues.add(newFieldValues.elementAt(j));
        }

        // The first matching category ends the search, so a category appears in at most one row
        // when all rows come through this method.
        mergedField = true;
        break;
      }
    }
    // Only a category not yet in the table adds a new row, at the end.
    if (!mergedField)
    {
      m_fieldEntries.add(fieldEntry);
    }

    this.fireTableDataChanged();
  }

  /**
   * Adds the specified field entry at the specified index.
   * 
   * @param index
   * @param fieldEntry
   */
  public void addEntry(int index,
      CategoricBinBoundary fieldEntry)
  {
    // No merge with an existing category happens here, so this path can produce two rows with the
    // same category.
    m_fieldEntries.add(index, fieldEntry);
    this.fireTableDataChanged();
  }

  /**
   * Deletes the specified entry.
   * 
   * @param index
   */
  public void deleteEntry(int index)
  {
    m_fieldEntries.remove(index);
    this.fireTableRowsDeleted(index, index);
  }

  public void deleteAllEntries()
  {
    // An empty table returns early, because deleteEntries would read indices[0] of an empty array
    // when firing the row event.
    int count = this.getRowCount();

    if (count == 0)
    {
      return;
    }

    int[] indices = new int[count];

    for (int i = 0; i < count; i++)
    {
      indices[i] = i;
    }
    this.deleteEntries(indices);
  }

  /**
   * Deletes the specified entries.
   * 
   * @param indices
   *            The row position to the elements to remove.
   */
  public void deleteEntries(int[] indices)
  {
    // A contiguous ascending run such as {2,3,4} allows a single rows-deleted event. Any gap or
    // reordering, such as {2,4}, falls back to a full data-changed event.
    boolean consecutive = true;

    for (int i = 0; i < indices.length; i++)
    {
      if (i < indices.length - 1)
      {
        if (indices[i] + 1 != indices[i + 1])
        {
          consecutive = false;
          break;
        }
      }
    }
    // Removal runs from the last index to the first so earlier removals do not shift the positions
    // of rows still to be removed. This assumes the indices are in ascending order.
    for (int i = indices.length - 1; i >= 0; i--)
    {
      m_fieldEntries.remove(indices[i]);
    }
    if (consecutive)
    {
      this.fireTableRowsDeleted(indices[0],
          indices[indices.length - 1]);
    }
    else
    {
      this.fireTableDataChanged();
    }
  }

  /**
   * Returns the value at the specified location.
   * 
   * @param row -
   *          row id
   * @param col -
   *          column id
   */
  public Object getValueAt(int row,
      int col)
  {
    CategoricBinBoundary fieldEntry = (CategoricBinBoundary) m_fieldEntries
        .get(row);

    return fieldEntry.getObject(col);
  }

  /**
   * Sets the value at the specified location.
   * 
   * @param aValue -
   *          the new value
   * @param row -
   *          row id
   * @param col -
   *          column id
   */
  public void setValueAt(Object aValue,
      int row,
      int col)
  {
    CategoricBinBoundary fieldEntry = (CategoricBinBoundary) m_fieldEntries
        .get(row);

    fieldEntry.setObject(aValue, col);
    this.fireTableCellUpdated(row, col);
  }

  /**
   * Returns the number of columns of the table.
   */
  public int getColumnCount()
  {
    return columns.length;
  }

  /**
   * @see javax.swing.JTable#getColumnName(int)
   */
  public String getColumnName(int column)
  {
    return columns[column];
  }

  /**
   * Returns the number of rows in the table.
   */
  public int getRowCount()
  {
    return m_fieldEntries.size();
  }

  /**
   * Gets the field entry at the specified position.
   * 
   * @param rowPosition
   * @return CategoricBinBoundary
   */
  public CategoricBinBoundary getFieldEntry(int rowPosition)
  {
    return (CategoricBinBoundary) m_fieldEntries.get(rowPosition);
  }

  /**
   * Sets the field entry at the specified position.
   * 
   * @param rowPosition
   * @param categoricBinData
   */
  public void setFieldEntryAt(int rowPosition,
      CategoricBinBoundary categoricBinData)
  {
    m_fieldEntries.set(rowPosition, categoricBinData);
    this.fireTableDataChanged();
  }

  /**
   * Get the distinct values for the categorical field not currently assigned to any bin
   * 
   * @param dataFieldDistinctValues
   * 
   */
  public Vector getUnAssignedDistictValues(Vector dataFieldDistinctValues)
  {
    Vector unAssignedDistictValues = new Vector();

    // add all values for the field to the unassigned vector
    // the unassigned vector will be manipulated until it will have only the
    // values unassigned to any bin
    unAssignedDistictValues.addAll(dataFieldDistinctValues);

    for (int i = 0; i < this.getRowCount(); i++)
    {
      CategoricBinBoundary categoricBinData = this.getFieldEntry(i);

      // get the values in the bin
      Vector binVectorValues = categoricBinData.getBinVectorValues();

      for (int j = 0; j < binVectorValues.size(); j++)
      {
        String binValue = (String) binVectorValues.elementAt(j);

        // now compare the bin value from the bin entry with the values in the
        // unassigned vector
        // if they are equal, the value is removed from the unassigned vector
        for (int m = unAssignedDistictValues.size() - 1; m > -1; m--)
        {
          String unAssignedValue = (String) unAssignedDistictValues
              .elementAt(m);

          // The match uses compareTo, so it is exact and case-sensitive. A null bin value would
          // throw here.
          if (0 == binValue.compareTo(unAssignedValue))
          {
            unAssignedDistictValues.remove(m);
            break;
          }
        }
      }
    }
    return unAssignedDistictValues;
  }

  /**
   * Get the position of a given bin
   * 
   * @param binName
   * 
   */
  public int getBinCategoryPosition(String binName)
  {
    int binPos = -1;

    for (int i = 0; i < this.getRowCount(); i++)
    {
      CategoricBinBoundary categoricBinData = this.getFieldEntry(i);

      // Returns the first row whose category equals binName exactly, or -1 if none matches.
      if (0 == binName.compareTo(categoricBinData.getBinCategory()))
      {
        binPos = i;
        break;
      }
    }
    return binPos;
  }

  /**
   * Removes the given value from the bins and deletes bins left without values.
   * 
   * @param binValue
   * 
   */
  public void removeValueFromEntry(String binValue)
  {
    for (int i = 0; i < this.getRowCount(); i++)
    {
      CategoricBinBoundary categoricBinBoundary = this.getFieldEntry(i);

      // get the vector of values for the current bin
      Vector binValues = categoricBinBoundary.getBinVectorValues();

      // Only the first occurrence of binValue in each bin is removed.
      for (int k = 0; k < binValues.size(); k++)
      {
        // for each value, compare with the given value
        // if they are the same then remove it from the bin values
        if (0 == binValue.compareTo((String) binValues.elementAt(k)))
        {
          binValues.removeElementAt(k);
          break;
        }
      }
      // if the bin has no more values, delete it
      if (binValues.size() == 0)
      {
        // After a row is deleted, i still advances. The row that shifts into position i is
        // therefore skipped on this pass and keeps its copy of the value.
        this.deleteEntry(i);
      }
    }
  }
}
