/*
 * Shows the task list as a four-column spread table (name, type, status, end time) and re-sorts it
 * when a column header is pressed. The constructor sets the column names and the selection
 * manager, and shows a loading status. loadTasks then installs a TaskTableModel, sorts it, wires
 * the header to SortHandler, paints column 3 as dates and reselects a named row. The header
 * handler exists only after loadTasks, which also sets the m_tableModel it reads. SortHandler
 * shares m_sortColumn and m_sortAscending with the getters.
 */
package oracle.dmt.dm4j.browser.viewer.task;

import java.awt.event.MouseEvent;
import java.text.DateFormat;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.header.HeaderItemInputHandler;
import oracle.bali.ewt.painter.FormatPainter;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTable;

public final class TaskTable extends Dm4jSpreadTable {
    private LoadTasksWorker m_worker = null;

    /**
     * Last column sorted by a header press. It stays 0 until a press happens, because loadTasks
     * never writes it.
     */
    private int m_sortColumn = 0;

    /**
     * Flipped on every header press, so the first press after construction sorts descending.
     */
    private boolean m_sortAscending = true;

    private String[] m_columnNames =
    {
        DM4JResourceUtilities.getUIString("TASK_COLUMN_NAME"),
        DM4JResourceUtilities.getUIString("TASK_COLUMN_TYPE"),
        DM4JResourceUtilities.getUIString("TASK_COLUMN_STATUS"),
        DM4JResourceUtilities.getUIString("TASK_COLUMN_ENDTIME")
    };

    /**
     * Widths for the four columns, in the same order as m_columnNames.
     */
    private int[] m_colWidths =
    {
        40, 15, 15, 30
    };

    private TaskTableModel m_tableModel;
    
    /**
     * Sorts the model on a header press and keeps the same task selected; every other mouse event
     * is ignored.
     */
    private class SortHandler implements HeaderItemInputHandler {

        TaskTableModel model = null;
        
        public SortHandler (TaskTableModel model) {
            super();
            this.model = model;
        }
        public void mouseClicked(MouseEvent event, Header header, int column) {
        }

        public void mouseDragged(MouseEvent event, Header header, int column) {
        }

        public void mouseEntered(MouseEvent event, Header header, int column) {
        }

        public void mouseExited(MouseEvent event, Header header, int column) {
        }

        public void mouseMoved(MouseEvent event, Header header, int column) {
        }

        public void mousePressed(MouseEvent event, Header header, int column) {
            TwoDSelection src;
            src = ((GeneralGridSelectionManager)getGrid().getGridSelectionManager()).getSelection();
            int selectedRow = src.getSingleRow();
            // The selected task's name is read before sorting, because the sort reorders the rows
            // and the old index would then point at another task.
            String idx = (String) m_tableModel.getData(0, selectedRow);
            m_sortColumn = column;
            // The order flips on every press, whatever column is pressed. Pressing Name and then
            // Type gives descending and then ascending, not ascending for the newly pressed
            // column.
            m_sortAscending = ! m_sortAscending;
            model.sort(column, m_sortAscending);
            // findSelectionIndex returns the row holding that name, or 0 when no row matches.
            int newSelectedRow = model.findSelectionIndex(idx);
            TwoDSelection dest = new TwoDSelection(newSelectedRow, true);
            // Selection failures are ignored; the view still scrolls to the row.
            try {
                setSelection(dest);
            } catch (Exception e) {
            }
            setFirstRowOnScreen(newSelectedRow);
        }

        public void mouseReleased(MouseEvent event, Header header, int column)
        {
        }
        
    }
    
    public TaskTable(Object dataSource) {
        super(dataSource);
        setColumnNames(m_columnNames);
        getGrid().setGridSelectionManager(new
            GeneralGridSelectionManager(0, 2, 0));

        try
        {
            // A failure here is printed, not thrown, so the table is still constructed.
            displayLoadingStatus();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Set width of columns to default value as defined in m_colWidths.
     */
    public void setDefaultColumnWidths()
    {
        try
        {
            setColumnWidths(m_colWidths, true);
        }
        catch (Exception e)
        {
            // eat the exceptions
        }
    }

    /**
     * Gets the table model
     *
     * @return TaskTableModel
     */
    public TaskTableModel getTableModel()
    {
        return m_tableModel;
    }
    /**
     * Gets the sort order
     *
     * @return true if sorted ascending
     */

    public boolean getSortOrder()
    {
        return m_sortAscending;
    }
    public int getSortColumn ()
    {
        return m_sortColumn;
    }
    
    public void loadTasks(TaskTableModel model, String selectedItem, int sortColumn, boolean ascending) {
        setVerticalSeparatorsVisible(true);
        // The model is sorted before setModels, so the first display already shows the requested
        // order. This call does not update m_sortColumn or m_sortAscending.
        m_tableModel = model;
        m_tableModel.sort(sortColumn, ascending);
        setModels(m_tableModel, getColModel(), null);

        // set up sortable columns
        Header header = getColumnHeader();
        // A null header selection manager keeps presses from selecting header columns, so they
        // only reach SortHandler.
        header.setHeaderSelectionManager
        (GeneralHeaderSelectionManager.
         getNullHeaderSelectionManager());
        header.setItemInputHandler(new SortHandler(m_tableModel));
        // Columns can't be reordered, so column 3 stays the end-time column that the date painter
        // and the model's date comparator both refer to.
        header.setCanMoveItems(false);
        DateFormat df = DateFormat.getDateTimeInstance
        (DateFormat.SHORT, DateFormat.SHORT);
        FormatPainter fp = new FormatPainter(df);
        getGrid().setColumnPainter(3, fp);
        // With no rows there is nothing to select. Otherwise the row named selectedItem, or row 0
        // when no row has that name, is scrolled to and selected.
        if (m_tableModel.getRowCount() != 0) {
            int selectedRow = m_tableModel.findSelectionIndex(selectedItem);
            TwoDSelection ts = new TwoDSelection(selectedRow, true);
            setFirstRowOnScreen(selectedRow);
            try {
                setSelection(ts);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        try {
            setColumnWidths(m_colWidths, true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
