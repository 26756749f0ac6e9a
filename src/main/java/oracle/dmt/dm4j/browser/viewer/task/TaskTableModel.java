/*
 * Loads the task list from the database into four columns (name, type, state, end date) and finds
 * a task's row by name. load opens a connection, reads the tasks as hashtables and closes the
 * connection even on failure. It then fills one row per task and sets a date comparator on column
 * 3, so sorting that column orders by time.
 */
package oracle.dmt.dm4j.browser.viewer.task;

import java.sql.Connection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.bali.share.sort.DateComparator;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.table.Dm4jSortableTwoDModel;
import oracle.dmt.dm4j.datasources.DMEMetadata;

public class TaskTableModel extends Dm4jSortableTwoDModel {
    
    private TaskTableModel m_tableModel = null;
    /* 
     * Loads the data into the table model.
     * 
     */
    @Override
    public void load(Object filterObj) throws Exception {
        BrowserFrame.getMainFrame();
        Vector tasks = null;
        Connection con = null;
        // get the tasks from db
        try {
            con = DM4JConnectionManager.getDbConnection();
            tasks = DMEMetadata.getInstance().getTasks(con);
        }
        finally {
            try {
                // Close errors are swallowed so that an exception thrown by getTasks is the one
                // that reaches the caller, not one thrown by close.
                if (con != null) con.close();
            }
            catch (Exception e) {}
        }

        
        int nCols = 4;

        // add the appropriate columns
        addColumns(0, nCols);
        // add rows of data

        addRows(0, tasks.size()); 
        Enumeration e = tasks.elements();
        int i = 0;
        int j = 0;
        Hashtable h = null;
        while (e.hasMoreElements()) {
           h = (Hashtable) e.nextElement();
           j = 0;
           // This column order must match TaskTable's column names and its date painter on column
           // 3.
           setData(j++, i, h.get("TASK_NAME"));
           setData(j++, i, h.get("TASK_TYPE"));
           setData(j++, i, h.get("TASK_STATE"));
           setData(j++, i, (Date) h.get("TASK_DATE"));
            i++;
        }
        setColumnComparator(3, DateComparator.getComparator());
        
    }
    /**
     * Scans every row and keeps the last one whose name equals modelName; with no match or no rows
     * it returns 0. Example: names A, B, A with modelName A give 2.
     */
    public int findSelectionIndex (String modelName) {
        int nRows = getRowCount();
        int selectedRow = 0;
        for (int i = 0; i < nRows; i++) {
            if (((String)getData(0,i)).equals(modelName)) {
                selectedRow = i;
            }
        }
        return selectedRow;
    }
}
