package oracle.dmt.dm4j.activity.wizard.steps;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import oracle.dmt.dm4j.activity.data.Table;

/**
 * Table model for the build and apply tables.
 */
public class ApplySourceTableModel extends DefaultTableModel {
    // Column indexes in the model
    public static final int BUILD_DATA_COLUMN = 0;
    /**
     * These indexes must match the order of the header names below.
     */
    public static final int APPLY_DATA_COLUMN = 1;
    public static final int EDIT_DATA_COLUMN = 2;
    public static final int COLUMN_COUNT = 3;

    // Column headers
    private String 
        columns[] =
        { "Build Data", "Apply Data", "" };

    /*A vector containing RelatedApplyTableDescriptor objects*/
    private Vector _tables = null; 

    
    /**
     *Constructor 
     */
    public ApplySourceTableModel() {
        _tables = new Vector();
    }
    /**
     * Get the number of columns
     */
    public int getColumnCount() {
        return COLUMN_COUNT;
    }

    /**
     * Get the number of rows.
     */
    public int getRowCount() {
        // Null-safe because DefaultTableModel's constructor can ask for the row count before this
        // class's constructor has set _tables.
        return _tables == null ? 0 : _tables.size();
    }

    /**
     * Get the table descriptions vector
     * @return Vector of RelatedApplyTableDescriptor objects
     */
    public Vector getTables() {
        return _tables;
    }
    
    /**
     * Get the build table at the given index
     * @param index index
     * @return Build table object
     */
    public Table getTable(int index) {
        RelatedApplyTableDescriptor tableDesc = (RelatedApplyTableDescriptor)_tables.get(index);
        return tableDesc.getTable();
    }

    /**
     * Get the name of a column.
     * 
     * @param col The column
     */
    public String getColumnName(int col) {
        return columns[col];
    }

    /** 
     * Is the cell editable ?
     */
    public boolean isCellEditable(int row, int col) {
        if (col == EDIT_DATA_COLUMN)
            return true;
        else
            return false;
    }

    /**
     * Get the value at the given location.
     * 
     * @param row The row where the cell is located
     * @param col The column where the cell is located
     * @return The object record at the specified location
     */
    public Object getValueAt(int row, int col) {
        RelatedApplyTableDescriptor tableDesc = (RelatedApplyTableDescriptor)_tables.get(row);
        Object value = null;
        if (col == BUILD_DATA_COLUMN) {
            value = tableDesc.getTable().getFullName();
        } else if (col == APPLY_DATA_COLUMN) {
            // Assumes every descriptor has an apply table; a null one throws NullPointerException
            // here.
            value = tableDesc.getApplyTable().getFullName();
        } else if (col == EDIT_DATA_COLUMN) {
            value = tableDesc.isDefined();
        }
        return value;
    }

    /**
     * Set the value at the given location.
     * 
     * @param value The object to be set for the given location
     * @param row The row where the cell is located
     * @param col The column where the cell is located
     */
    public void setValueAt(Object value, int row, int col) {
        RelatedApplyTableDescriptor tableDesc = (RelatedApplyTableDescriptor)_tables.get(row);
        // The build column is read-only; an attempt to set it is only logged and ignored.
        if (col == BUILD_DATA_COLUMN)
            new Exception("Build table is immutable, cannot set").printStackTrace();
        else if (col == APPLY_DATA_COLUMN) {
            // Setting the apply table also marks the row as defined.
            tableDesc.setApplyTable((Table)value);
            tableDesc.setDefined(true);
        }
    }

    /**
     * Remove the tables at the specified rows.
     * 
     * @param indexes Vector of integer row indexes
     */
    public void removeTables(Vector indexes) {
        // Rows are removed from the highest position down so earlier removals do not shift later
        // indexes, which assumes the indexes are in ascending order, as getSelectedRows gives
        // them.
        for (int i = indexes.size() - 1; i >= 0; i--) {
            int index = ((Integer)indexes.get(i)).intValue();
            _tables.remove(index);
            fireTableRowsDeleted(index, index);
        }
    }

    /**
     * Add the given tables at the end.
     * 
     * @param tables Vector of RelatedApplyTableDescriptor objects
     */
    public void addTables(Vector tables) {
        // The first new row index is taken before adding, e.g. 3 rows plus 2 added fires inserted
        // rows 3 to 4.
        int index = getRowCount();
        for(int i = 0; i < tables.size(); i++) {
            _tables.add((RelatedApplyTableDescriptor)tables.get(i));
        }
        if (!tables.isEmpty())
            fireTableRowsInserted(index, index + tables.size() - 1);
    }

}
