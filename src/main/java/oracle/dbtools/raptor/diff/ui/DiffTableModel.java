/*
 * Table model holding one DiffObject per row and mapping its fields to six fixed column positions,
 * while column names are added by the caller. Only column 0, the include flag, is editable, and
 * writing it sets the object's script flag. Rows are added and cleared without events, so callers
 * fire a change afterwards.
 */
package oracle.dbtools.raptor.diff.ui;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import oracle.dbtools.raptor.diff.core.DiffObject;

class DiffTableModel extends AbstractTableModel {
 
    
 
  private static final long serialVersionUID = 1L;

    /**
     * Column positions used by getValueAt; the caller's addColumn order must match them, since
     * names and values are stored separately.
     */
    static public final int SCRIPT_INDEX = 0;
    static public final int TYPE_INDEX = 1;
    static public final int OWNER_INDEX = 2;
    static public final int NAME_INDEX = 3;
    static public final int CHANGE_INDEX = 4;
    static public final int COUNT_INDEX = 5;

    /**
     * Holds the column names
     */
    protected ArrayList columnNames = new ArrayList();

    /**
     * Holds the rows, one diff object per row
     */
    protected Vector dataVector = new Vector();

    public DiffTableModel() {
        //default ctor
    }

    public Class getColumnClass(int columnIndex) {
        
        // Takes each column's class from the value in row 0, so it relies on the model holding at
        // least one row when asked.
        return getValueAt(0,columnIndex).getClass();
    }
    
    /**
     * Adds new column to the model
     */
    public void addColumn(Object columnName) {
        columnNames.add(columnName);
    }

    public String getColumnName(int column) {
        return columnNames.get(column).toString();
    }

    public int getColumnCount() {
        return columnNames.size();
    }

    public DiffObject getRow(int row){
        return (DiffObject)dataVector.get(row);
     }
    public int getRowCount() {
        return dataVector.size();
    }

    /**
     * Adds new row to the model
     */
    public void addRow(DiffObject rowData) {
        dataVector.add(rowData);
    }

    /**
     * Removes all rows from the model
     */
    public void clear() {
        // Swaps in a new vector and fires nothing; the caller notifies listeners after refilling.
        dataVector = new Vector();
    }

    public boolean isCellEditable(int row, int col){
        if(col<1)
            return true;
        else    
            return false;
    }
    /**
     * Ignores the column argument and always sets the script flag from a Boolean, matching
     * isCellEditable, which allows edits only in column 0.
     */
    public void setValueAt(Object aValue, int row, int column) {
        ((DiffObject)dataVector.get(row)).setScript(((Boolean)aValue).booleanValue());
        fireTableCellUpdated(row,column);
    }
    public Object getValueAt(int rowIndex, int columnIndex) {
        DiffObject row = (DiffObject)dataVector.get(rowIndex);
        switch (columnIndex) {
        case SCRIPT_INDEX:
            
            return  row.isScript();

        
        case TYPE_INDEX:
            return  row.getType();
        case OWNER_INDEX:
            return  row.getOwner();
        case NAME_INDEX:
            return  row.getName();

        case CHANGE_INDEX:
            return  row.getChange();
        case COUNT_INDEX:
            return  row.getDiffCount();

        // Any column index past 5 yields a placeholder object.
        default:
            return  new Object();

        }
    }

}
