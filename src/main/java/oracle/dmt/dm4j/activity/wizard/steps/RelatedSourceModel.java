/*
 * Table model behind the selected related-tables list. It keeps one RelatedTableDescriptor per
 * table in its own vector instead of DefaultTableModel's data, showing a name column and an
 * editable relationship column that reports whether the descriptor is defined.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import oracle.dmt.dm4j.activity.data.Table;

public class RelatedSourceModel extends DefaultTableModel
{
    public static final int NAME_COLUMN = 0;
    public static final int RELATIONSHIP_COLUMN = 1;
    public static final int COLUMN_COUNT = 2;

    private String[] columns = {"Name", "Relationship"};

    /**
     * Holds RelatedTableDescriptor objects; getTables returns this vector itself.
     */
    private Vector _tables;

    public RelatedSourceModel() {
        super();
        _tables = new Vector();
    }

    public int getColumnCount() {
        return COLUMN_COUNT;
    }

    public int getRowCount() {
      // Null counts as zero rows, since the superclass constructor can call getRowCount before
      // _tables is assigned.
      return  _tables == null ? 0 : _tables.size();
    }

    public Vector getTables()
    {
      return _tables;
    }

    public Table getTable(int index) {
        RelatedTableDescriptor descriptor = 
            (RelatedTableDescriptor)_tables.get(index);

        return descriptor.getTable();
    }

    public String getColumnName(int column) {
        return columns[column];
    }

    public boolean isCellEditable(int row, int column) {
        if (column == RELATIONSHIP_COLUMN)
            return true;

        return false;
    }

    public Object getValueAt(int row, int column) {
        RelatedTableDescriptor descriptor = 
            (RelatedTableDescriptor)_tables.get(row);

        Object objToReturn = null;

        if (column == NAME_COLUMN) {
            objToReturn = descriptor.getTable().getFullName();
        } else if (column == RELATIONSHIP_COLUMN) {
            // Returns the Boolean from isDefined, not a relationship name.
            objToReturn = descriptor.isDefined();
        }

        return objToReturn;
    }

    public void setValueAt(Object value, int row, int column) {
        // Values are not stored through the model
    }

    public void removeTables(Vector indexes)
    {
      int index;

      // Indexes must be ascending; going from the last one back keeps earlier indexes valid, so
      // [1, 3] removes row 3 and then row 1.
      for (int i = indexes.size()-1; i >= 0; i--)
      {
        index = ((Integer)indexes.get(i)).intValue();
        _tables.remove(index);
        fireTableRowsDeleted(index, index);
      }
    }

    public void addTables(Vector tables)
    {
      int startRow = getRowCount();

      for (int i = 0; i < tables.size(); i++)
        _tables.add(new RelatedTableDescriptor((Table)tables.get(i)));

      // One event covers the whole batch: with 4 rows and 2 added it reports rows 4 to 5, and an
      // empty vector fires nothing.
      if (tables.size() > 0)
        fireTableRowsInserted(startRow, startRow + tables.size() - 1);
    }
}
