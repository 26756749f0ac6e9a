package oracle.dmt.dm4j.wizard.steps.commonsteps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * Read-only table model listing name/value statistics rows.
 */
public class StatisticsTableModel extends AbstractTableModel 
{

  /**
   * Holds one String[] per table row, indexed by column. The synchronized wrapper makes each
   * single add, remove or get atomic, but multi-step sequences such as deleteEntries are not
   * atomic as a whole.
   */
  private List m_fieldEntries = Collections.synchronizedList(new ArrayList(0));

  /**
   * Headers are resolved once, when the class loads. The column count is always 2, so every row
   * array needs at least two elements or getValueAt throws.
   */
  private static String [] columns =
      {
          ResourceUtilities.getUILabel("Name"),
          ResourceUtilities.getUILabel("Value")
       };

  // don't let the user modify this table
   public boolean isCellEditable(int row, int column)
   {
       return false;
   }

  // no columns are editable
   public boolean isColumnEditable(int column)
   {
      return false;
   }

  /**
   * Adds new entry to the entry list and repaints the table.
   * @param ent object to be added
   */
   public void addEntry(String[] ent)
   {
      m_fieldEntries.add(ent);
      fireTableDataChanged();
   }

   // add a new entry at the specified index
   public void addEntry(int row, String[] ent)
   {
      m_fieldEntries.add(row, ent);
      fireTableDataChanged();
   }

   // delete entry
   public void deleteEntry(int row)
   {
      m_fieldEntries.remove(row);
      fireTableRowsDeleted(row, row);
   }

   // delete all entries
   public void deleteAllEntries()
   {
      // Builds the indexes 0..cnt-1. They pass the sequence check, so one range-deleted event is
      // fired instead of a full data change.
      int cnt = getRowCount();
      if (cnt == 0)
         return;
      
      int[] rows = new int[cnt];
      for ( int i = 0; i < cnt; i++ )
         rows[i] = i;
      
      deleteEntries(rows);
   }

   // delete the entries at the specified row indexes
   public void deleteEntries(int[] rows)
   {
      // check if rows are in sequence
      boolean sequence = true;
      // Consecutive ascending indexes can be reported as one deleted range. Any gap falls back to
      // a full data-changed event. The rows array must not be empty.
      for (int i=0; i<rows.length; i++)
      {
         if (i < (rows.length - 1))
         {
            if ( ((rows[i] + 1) != rows[i+1]) )
            {
               sequence = false;
               break;
            }
         }
      }

      // Removes from the highest index down, so earlier removals do not shift indexes still
      // pending. This assumes rows is sorted ascending. Example: for {1,3}, removing 3 then 1
      // deletes both original rows, while removing 1 first would then hit the original row 4.
      for ( int i = rows.length-1; i >= 0; i-- )
      {        
         m_fieldEntries.remove(rows[i]);
      }

      if (sequence)
         fireTableRowsDeleted(rows[0], rows[rows.length-1]);
      else
         fireTableDataChanged();       
   }

   // returns value of the cell at the specified row and column
   public Object getValueAt(int row, int col)
   {
      String[] s = (String[]) m_fieldEntries.get(row);
      return s[col];
   }

  /**
   * Sets values for the specified row & column. 
    *
   * @param obj new value for cell
   * @param row index to row
   * @param col index to col of cell
   */
   public void setValueAt(Object obj, int row, int col)
   {    
      String[] s = (String[])(m_fieldEntries.get(row));
      // Stores obj.toString(), so a null obj throws. The row array is changed in place, so callers
      // holding it from getFieldEntry see the new value.
      s[col] = obj.toString();
      fireTableCellUpdated(row,col);
   }
      
   
  /**
   * @return number of column's in the table
   */
   public int getColumnCount()
   {
      return columns.length;
   }

  /**
   * @return number of rows in the table
   */
   public int getRowCount()
   {
      return m_fieldEntries.size();
   }

  /**
   * Returns column names
    *
   * @param col->index to the column
   * @return name of the column
   */
   public String getColumnName(int col)
   {
      return columns[col];
   }


  /**
   * Returns the entry at specified row
   * @param row -> index to the row
   * @return the field attribute entry
   */
   public String[] getFieldEntry(int row)
   {
      return (String[]) m_fieldEntries.get(row);
   }

  /**
   * Method implements put method for array list.
    *
   * @param row -> Index to the row
   * @param entry -> Object to be added at the row index
   */
   public void setFieldEntryAt(int row, String[] entry)
   {
      m_fieldEntries.set(row, entry);
      fireTableDataChanged();
   }

}
