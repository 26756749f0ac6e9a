/*
 * Abstract Swing table model over a vector of tasks. Subclasses supply the columns and cell
 * values, while the row count and the name lookup come from the vector.
 */
package oracle.dmt.dm4j.browser.viewer.task;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public abstract class TasksTableModel extends AbstractTableModel
{
    protected Vector _tasks = new Vector();
    protected int _maxAge = 0;

    public abstract String getColumnName(int nr);
    public abstract int getColumnCount();
    public abstract Object getValueAt(int rowIndex, int columnIndex);

    public int getRowCount()
    {
        return _tasks.size();
    }

    /**
     * Returns the first index whose element's toString equals taskName, skipping nulls, or -1 when
     * the vector is empty or nothing matches.
     */
    public int findTaskIndex(String taskName)
    {
        if (_tasks.size() == 0) return -1;
        for (int idx = 0; idx < _tasks.size(); idx++)
        {
            Object obj = _tasks.get(idx);
            if (obj != null && obj.toString().equals(taskName)) return idx;
        }

        return -1;
    }
}
