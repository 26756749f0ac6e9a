package oracle.dbtools.raptor.utils;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of the model it wraps; getTableModel() hands back the wrapped
 * model, whose data is what gets exported.
 */
public class TableSorter extends AbstractTableModel {
    /**
     * Row count, values and column names are all read from this model as they are, in its row
     * order.
     */
    private final TableModel m_model;

    public TableSorter(TableModel model) {
        m_model = model;
    }

    /**
     * Export uses this wrapped model.
     */
    public TableModel getTableModel() {
        return m_model;
    }

    public int getRowCount() {
        return m_model.getRowCount();
    }

    public int getColumnCount() {
        return m_model.getColumnCount();
    }

    public Object getValueAt(int row, int column) {
        return m_model.getValueAt(row, column);
    }

    @Override
    public String getColumnName(int column) {
        return m_model.getColumnName(column);
    }
}
