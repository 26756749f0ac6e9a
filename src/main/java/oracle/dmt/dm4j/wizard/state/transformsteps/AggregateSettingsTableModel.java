package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import oracle.dmt.dm4j.browser.BrowserUtils;

/**
 * A table model for all the Aggreate settings for all the aggregate methods.
 *
 */
public class AggregateSettingsTableModel extends AbstractTableModel
{
  /**
   * Holds AggregateSettingsEntry objects in row order; each row shows one entry's name and
   * expression.
   */
  private ArrayList m_fieldEntries = new ArrayList(0); //list of FieldEntries

  private String[] columns = new String[2];

    /**
     * Default constructor.
     */
    public AggregateSettingsTableModel()
    {
      super();
      BrowserUtils.getBundleInstance();
      columns[0] = "Name";
      columns[1] = "Expression";

    }

    /**
     * Adds an entry to the model.
     *
     * @param:  fieldEntry an AggregateSettingsEntry to be added
     *
    */
    public void addEntry(AggregateSettingsEntry fieldEntry)
    {
      m_fieldEntries.add( fieldEntry );
      fireTableDataChanged();

    }

    /**
     * deletes the entry at the request indice from the model.
     *
     * @param:  int row to be deleted
     *
     */
    public void deleteEntry( int index )
    {
        m_fieldEntries.remove( index );
        fireTableRowsDeleted(index, index );
    }

    /**
     * deletes entries from the model.
     *
     * @param:  int[] rows to be deleted
     *
     */
    public void deleteEntries( int[] requested )
    {
        //First determine whether or not the selected indices are all consecutive
        boolean isContiguous = true;
        for( int i = 0; i < requested.length; i++)
        {
            if(i < requested.length - 1)
            {
                if((requested[i] + 1) != requested[i+1])
                {
                    isContiguous = false;
                    break;
                }
            }
        }

        //Delete the selected items
        for( int i = requested.length - 1; i >= 0; i-- )
        {
            m_fieldEntries.remove( requested[i] );
        }
        if (isContiguous)
        {
            // An empty array passes the contiguity check and would fail here on requested[0].
            fireTableRowsDeleted(requested[0] ,requested[requested.length - 1]);
        }
        else
        {
            fireTableDataChanged();
        }

    }

    public Object getValueAt( int row, int column )
    {
      AggregateSettingsEntry entry = (AggregateSettingsEntry)m_fieldEntries.get( row );
        // Any column other than 0 returns the expression.
        if( 0 == column )
        {
            return entry.getName();
        }
        else
        {
            return entry.getValue();
        }
    }


    /**
     * @return the number of columns in the model.  A
     * AbstractTableModel subclass must implement this method.}
     */
    public int getColumnCount()
    {
        return columns.length;
    }

    /**
     * @return the name of the column at columnIndex.  This is used
     * to initialize the table's column header name.  Note: this name does
     * not need to be unique; two columns in a table can have the same name.}
     */
    public String getColumnName(int column)
    {
      return columns[column];
    }

    /**
     * @return the number of rows in the model.  A
     * AbstractTableModel subclass must implement this method.
     */
    public int getRowCount()
    {
        return m_fieldEntries.size();
    }

    /**
     * Gets the field entry at the requested index.
     *
     * @param: index the index for the requested field entry
     *
     */
    public AggregateSettingsEntry getFieldEntry( int index )
    {
        return (AggregateSettingsEntry)m_fieldEntries.get(index);
    }

    /**
     * Gets the entire list of entries in the model.
     *
     */
    public AggregateSettingsEntry[] getFieldEntries()
    {
        AggregateSettingsEntry fieldEntries[] =
          new AggregateSettingsEntry[ m_fieldEntries.size() ];
        // Returns a new array each call, but it holds the same entry objects as the model.
        return (AggregateSettingsEntry[])m_fieldEntries.toArray( fieldEntries );
    }

    /**
     * Returns only the field names.
     */
    public String[] getFieldNames()
    {
      int size = m_fieldEntries.size();
      String[] names = new String[size];
      for( int i=0; i < size; i++ )
      {
        names[i] = (String)getValueAt(i, 0);
      }
      return names;
    }

    /**
     * Sets a new field entry at the requested index, removing the previous
     * field entry.
     *
     * @param: index the index for the entry to be replaced
     *
     * @param: fieldEntry the entry to be inserted
     *
     */
    public void setFieldEntryAt( int index, AggregateSettingsEntry fieldEntry )
    {
        // Replaces the entry object itself; callers editing an entry in place get no table event.
        m_fieldEntries.set( index, fieldEntry );
        fireTableDataChanged();
    }
}
