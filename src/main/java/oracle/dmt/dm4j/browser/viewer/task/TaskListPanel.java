package oracle.dmt.dm4j.browser.viewer.task;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

import javax.datamining.NamedObject;
import javax.datamining.resource.Connection;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.viewer.EmptySelectionPanel;
import oracle.dmt.dm4j.browser.viewer.LoadingStatusPanel;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;

/**
 * TaskListPanel is the top level task list JPanel.  It shows the list of
 * mining tasks and lets the user refresh the list, stop tasks or delete
 * tasks.  When the user selects a Task from the list, the bottom portion
 * of the split pane fills in with a TaskDetailPanel containing details of
 * the mining task.
 */
public class TaskListPanel extends GriddedPanel implements VetoableChangeListener, TasksLoadedListener,
        TaskDetailLoadedListener {

    JScrollPane m_tasksScrollPane = new JScrollPane();
    JButton     m_refresh         = new JButton();
    JButton     m_stop            = new JButton();
    JButton     m_delete          = new JButton();

    JSplitPane  m_splitPane       = null;

    TaskTable   m_taskTable       = null;

    // name of the task to select once the task list has been (re)loaded
    String m_findTaskName         = null;

    // sort column and order of the table (saved in initTaskList
    // before the table is rebuilt)
    int m_sortColumn              = 0;  // int according to order in the table
    boolean m_sortAscending       = true;


    /**
     * Construct a TaskListPanel for the TabbedPane in the
     * BrowserFrame. 
     * @param splitPane a JSplitPane - top half is immutable task list 
     * table; bottom half holds details of the current task 
     * selection.
     * @param findTaskName name of the task to select when the task
     * list has been loaded.
     */
    public TaskListPanel(JSplitPane splitPane, String findTaskName) {

        m_splitPane   = splitPane;
        m_findTaskName = findTaskName;

        try {
            // Layout must run before runTimePanelLoad, because jbInit calls initTaskList, which
            // builds the first table and starts the first load worker.
            jbInit();
            // set up button texts, mnemonics and listeners
            runTimePanelLoad();

        } catch(Exception e) {
            // A failure here leaves the panel partly built, with no message to the user.
            e.printStackTrace();
        }
    }

    // required by GriddedPanel
    public String getHelpId() {
        return "TASKS";
    }

    // design time panel load
    private void jbInit() throws Exception {
        DM4JListResourceBundle bundle = BrowserUtils.getBundleInstance();

        JLabel taskLabel = new JLabel(DM4JResourceUtilities.
                getUIString("TASK_LIST_TASKS_LABEL"));
        taskLabel.setDisplayedMnemonic(
                DM4JResourceUtilities.
                getUIMnemonic(bundle,"TASK_LIST_TASKS_LABEL"));

        addComponent(taskLabel,
                TOPLABELITEMINSETS,
                0,
                0,
                1,
                1,
                18,
                2);

        initTaskList();

        // Ties the label to the first table only; a table built later by Refresh is a new instance
        // that this label is not linked to.
        taskLabel.setLabelFor(m_taskTable);

        // The delete button is placed in the button column below the stop button.
        addFilledComponent(m_tasksScrollPane,
                MIDLABELITEMINSETS,
                1,
                0,
                2,
                5,
                1);

        addComponent(m_refresh,
                TOPLABELITEMINSETS,
                1,
                2,
                1,
                1,
                12,
                2);

        addComponent(m_stop,
                TOPLABELITEMINSETS,
                2,
                2,
                1,
                1,
                12,
                2);

        addComponent(m_delete,
                TOPLABELITEMINSETS,
                3,
                2,
                1,
                1,
                12,
                2);
    }

    // panel load of the button texts, mnemonics and listeners
    private void runTimePanelLoad() throws Exception {

        DM4JListResourceBundle bundle = BrowserUtils.getBundleInstance();

        m_refresh.setText(DM4JResourceUtilities.
                getUIString("TASK_LIST_REFRESH_BUTTON"));

        m_refresh.setMnemonic(
                DM4JResourceUtilities.
                getUIMnemonic(bundle, "TASK_LIST_REFRESH_BUTTON"));

        m_refresh.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnRefresh_actionPerformed(e);
            }
        });

        m_stop.setText(DM4JResourceUtilities.getUIString("TASK_LIST_STOP_BUTTON"));
        m_stop.setMnemonic(
                DM4JResourceUtilities.getUIMnemonic(bundle, "TASK_LIST_STOP_BUTTON"));
        m_stop.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnStop_actionPerformed(e);
            }
        });

        m_delete.setText(DM4JResourceUtilities.
                getUIString("TASK_LIST_DELETE_BUTTON"));
        m_delete.setMnemonic(
                DM4JResourceUtilities.
                getUIMnemonic(bundle, "TASK_LIST_DELETE_BUTTON"));
        m_delete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnDelete_actionPerformed(e);
            }
        });
    }


    // TasksLoadedListener method
    // table worker calls this to set the table up with data,
    // using the saved sort column and sort order.
    public void tasksLoaded(EventObject e) {

        boolean createCalled = false;
        Object source = e.getSource();

        // a TaskTableModel is returned when task loading is complete
        if(source instanceof TaskTableModel) {

            TaskTableModel taskModel = (TaskTableModel) source;

            // The name saved for re-selection is passed in, so the same task is selected again
            // after a refresh when it still exists.
            m_taskTable.loadTasks(taskModel, m_findTaskName, m_sortColumn, 
                                  m_sortAscending);
            m_refresh.setEnabled(true);
            m_delete.setEnabled(true);
            m_stop.setEnabled(true);
        }

        // any other source indicates an error which prevented
        // task loading
        else {  // show error message and exit
            // The buttons are enabled again so the user can try Refresh once more.
            m_refresh.setEnabled(true);
            m_delete.setEnabled(true);
            m_stop.setEnabled(true);
            JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(),
                    DM4JResourceUtilities.getUIString("ERROR_LIST_TASKS"),
                    DM4JVersion.getFullBrowserName(),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    private void btnRefresh_actionPerformed(ActionEvent e) {
        initTaskList();
    }

    public String getSelectedTaskName() {
        
        // get the organizer grid selection for task list table
        GeneralGridSelectionManager mgr = 
            (GeneralGridSelectionManager) m_taskTable.getGrid().getGridSelectionManager();
        TwoDSelection selection = mgr.getSelection();

        // the task name is in the first column of the selected row
        int rowNumber = selection.getSingleRow();
        TaskTableModel taskModel = m_taskTable.getTableModel();
        String taskName = (String) taskModel.getData(0, rowNumber);

        return taskName;
    }

    // initTaskList - used to initialize a new task table and
    // and start the worker thread for loading the data for the task table 
    // the first time, and then again when the user presses the refresh button
    private void initTaskList()  {
        // The wait cursor only covers building the table and starting the worker; the data arrives
        // later on the worker callback.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));


        // Serializes rebuilds that use the refresh button as the lock, so two callers cannot swap
        // the table at the same time.
        synchronized (m_refresh)  {

            // disable the buttons while loading task list
            m_refresh.setEnabled(false);
            m_delete.setEnabled(false);
            m_stop.setEnabled(false);

            try {
                boolean refresh = true;

                if (m_taskTable != null)  {
                    // save the last selected column and sort order for
                    // the rebuilt table
                    m_sortColumn = m_taskTable.getSortColumn();
                    m_sortAscending = m_taskTable.getSortOrder();

                    // table is loaded the 2nd time or more after user pressing Refresh
                    ((GeneralGridSelectionManager)m_taskTable.getGrid().getGridSelectionManager()).removeVetoableChangeListener(this);
                    // Must run before the table is removed, because it reads the current selection
                    // from the old table.
                    m_findTaskName = getSelectedTaskName();
                    m_tasksScrollPane.getViewport().remove(m_taskTable);
                    m_taskTable = null;
                }  
            
                // create a table and display it in the panel
                m_taskTable = new TaskTable(null);
                m_tasksScrollPane.getViewport().add(m_taskTable);
                
                m_taskTable.setDefaultColumnWidths();

                // install a new selection manager on the table and
                // listen for selection changes
                Grid grid = m_taskTable.getGrid();
                // A fresh manager for every rebuild; vetoableChange is attached to this one only,
                // which keeps exactly one registration per table.
                GeneralGridSelectionManager mgr = new GeneralGridSelectionManager(0, 2, 0);
                grid.setGridSelectionManager(mgr);
                mgr.addVetoableChangeListener(this);

                LoadTasksWorker worker =
                    (LoadTasksWorker) WorkerThreadManager.getInstance().getLoadTasksWorker();
                // The listener is added on every refresh; whether it is added again to the same
                // worker depends on getLoadTasksWorker.
                worker.addTasksLoadedListener(this);
                worker.start();

            } 
            catch(Exception e) {
                // On failure the buttons are enabled again so the user can try Refresh once more.
                m_refresh.setEnabled(true);
                m_delete.setEnabled(true);
                m_stop.setEnabled(true);
                e.printStackTrace();
                JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(),
                        DM4JResourceUtilities.getUIString("ERROR_LIST_TASKS"),
                        DM4JVersion.getFullBrowserName(),
                        JOptionPane.ERROR_MESSAGE);

            }
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void btnStop_actionPerformed(ActionEvent e) {

        // determine the task selections for Stop
        Vector indexesSelected = 
            m_taskTable.getSelectedIndexes(m_taskTable.getSelection());
        if (indexesSelected.size() == 0)  {
            JOptionPane.showOptionDialog(BrowserFrame.getMainFrame(),
                DM4JResourceUtilities.getUIString("TASK_STOP_WARNING"),
                DM4JResourceUtilities.getUIString("WARNING"),
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,null,null);

            // restore the cursor
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            return;
        }
        // else selections exist...

        // ask user if they really want to stop the selected task(s)
        if (JOptionPane.YES_OPTION !=
            (JOptionPane.showConfirmDialog(BrowserFrame.getMainFrame(),DM4JResourceUtilities.getUIString("TASK_STOP_PROMPT"),
                DM4JResourceUtilities.getUIString("WARNING"),
                JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE)))  {

            return;
        }

        // get top frame for the error dialog
        BrowserFrame frame = BrowserFrame.getMainFrame();
        String failedObjects = null;
        
        TaskTableModel taskModel = 
            m_taskTable.getTableModel();
        Enumeration e2 = indexesSelected.elements();

        // The wait cursor is set only after both dialogs, so an early return by the user needs no
        // cursor reset.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        
        Connection dms = null;
        try  {
            dms = DM4JConnectionManager.getConnection();
        }
        catch (Exception ex)  {
            JOptionPane.showMessageDialog(frame,DM4JResourceUtilities.getUIString("DMS_CONNECTION_NOCREATE"),
                DM4JResourceUtilities.getUIString("ERROR"),JOptionPane.ERROR_MESSAGE);
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            return;
        }

        // Nothing is added to this list, so the stop error dialog below never appears.
        Vector exceptions = new Vector();

        while (e2.hasMoreElements())  {

            // Row numbers belong to the current table, so they have to be read before initTaskList
            // replaces the model.
            Integer currentRow = (Integer) e2.nextElement();
            String taskName = (String) taskModel.getData(0, currentRow.intValue());

        }
        // Errors on close are ignored so that the table still gets refreshed.
        try { dms.close(); } catch (Exception ex) { }

        // update the task table
        initTaskList();

        if (0 != exceptions.size())  {
            JOptionPane.showOptionDialog(BrowserFrame.getMainFrame(),
                DM4JResourceUtilities.getUIString("TASK_STOP_ERROR"),
                DM4JResourceUtilities.getUIString("ERROR"),
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.ERROR_MESSAGE,
                null,null,null);
        }

        // restore the cursor once the table has been updated
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

    }

     private void btnDelete_actionPerformed(ActionEvent e) {

        // determine the task selections for Delete
        Vector indexesSelected = 
            m_taskTable.getSelectedIndexes(m_taskTable.getSelection());
        if (indexesSelected.size() == 0)  {
            JOptionPane.showOptionDialog(BrowserFrame.getMainFrame(),
                DM4JResourceUtilities.getUIString("TASK_DELETE_WARNING"),
                DM4JResourceUtilities.getUIString("WARNING"),
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,null,null);
            // restore the cursor
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            return;
        }
        // else selections exist...

        // ask user if they really want to delete the selected task(s)
        if (JOptionPane.YES_OPTION !=
            (JOptionPane.showConfirmDialog(BrowserFrame.getMainFrame(),DM4JResourceUtilities.getUIString("TASK_DELETE_PROMPT"),
                DM4JResourceUtilities.getUIString("WARNING"),
                JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE)))  {

            return;
        }

        // get top frame for the error dialog
        BrowserFrame frame = BrowserFrame.getMainFrame();
        String failedObjects = null;
        
        TaskTableModel taskModel = 
            m_taskTable.getTableModel();
        Enumeration e2 = indexesSelected.elements();

        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        
        Connection dms = null;
        try  {
            dms = DM4JConnectionManager.getConnection();
        }
        catch (Exception ex)  {
            JOptionPane.showMessageDialog(frame,DM4JResourceUtilities.getUIString("DMS_CONNECTION_NOCREATE"),
                DM4JResourceUtilities.getUIString("ERROR"),JOptionPane.ERROR_MESSAGE);
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            return;
        }

        // Collects one exception per failed removal; one failure does not stop the rest of the
        // selected tasks from being removed.
        Vector exceptions = new Vector();

        while (e2.hasMoreElements())  {

            Integer currentRow = (Integer) e2.nextElement();
            String taskName = (String) taskModel.getData(0, currentRow.intValue());

            try  {
                // Rows are read by index from the same model throughout the loop, because the
                // table is only rebuilt after the loop ends.
                dms.removeObject(taskName, NamedObject.task);
            }
            catch (Exception ex2)  {
               exceptions.add(ex2);
            }

        }
        try { dms.close(); } catch (Exception ex) { }

        // update the task table which should no longer have deleted tasks
        initTaskList();

        if (0 != exceptions.size())  {
            JOptionPane.showOptionDialog(BrowserFrame.getMainFrame(),
                DM4JResourceUtilities.getUIString("TASK_DELETE_ERROR"),
                DM4JResourceUtilities.getUIString("ERROR"),
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.ERROR_MESSAGE,
                null,null,null);
        }

        // restore the cursor once all selected tasks have
        // been deleted and table has been updated
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

    }

    // will be called when user makes a new Task of Tasks table selection
    public void vetoableChange(PropertyChangeEvent e) {
        // The new selection comes from the event; the table's own selection may not show this
        // change yet.
        TwoDSelection selection = (TwoDSelection) e.getNewValue();

        if(m_taskTable.isMultpleSelection(selection)) {
            showMultipleSelectionPane();
        }

        else if(m_taskTable.isEmptySelection(selection)) {
            showEmptySelectionPane();
        }

        else {  // a task is selected; start detail worker to get detail object
            int rowSelected = selection.getSingleRow();

            LoadingStatusPanel loadingPanel = new LoadingStatusPanel();
            // Adding a bottom component resets the divider, so its position is saved and put back
            // afterwards.
            int dividerPosition = m_splitPane.getDividerLocation();
            Dimension d = new Dimension(50, 50);
            loadingPanel.setMinimumSize(d);
            m_splitPane.add(loadingPanel, "bottom");
            m_splitPane.setDividerLocation(dividerPosition);

            // start task worker thread
            TaskTableModel taskModel = m_taskTable.getTableModel();

            String theName = (String) taskModel.getData(0, rowSelected);
            // Column 1 is read as the task type, which the detail worker needs along with the
            // name.
            String theType = (String) taskModel.getData(1, rowSelected);
            LoadTaskDetailWorker worker =
                (LoadTaskDetailWorker) WorkerThreadManager.
                getInstance().getLoadTaskDetailWorker(theName, theType);
            worker.addTaskDetailLoadedListener(this);
            worker.start();
        }
    }

    // part of the TaskDetailLoadedListener interface
    public void taskDetailLoaded(EventObject e) {
        // The table can be gone or replaced while a detail worker is running; results that come
        // back late are dropped.
        if (null == m_taskTable)  {
            return;
        }

        TwoDSelection selection = m_taskTable.getSelection();
        if(m_taskTable.isMultpleSelection(selection)) {
            return;
        }

        else if(m_taskTable.isEmptySelection(selection)) {
            return;
        }

        TaskTableModel taskModel = m_taskTable.getTableModel();
        if (null == taskModel)  {
            return;
        }

        TaskDetailPanel detailPanel = (TaskDetailPanel) e.getSource();
        Dimension d = new Dimension(50, 50);
        detailPanel.setMinimumSize(d);
        int dividerPosition = m_splitPane.getDividerLocation();
        
        // only show the detail if it belongs to the task still selected
        if (((String) taskModel.getData(0,
           m_taskTable.getSelection().getRowSelection().
           getSingleItem())).equals(
           DM4JStringUtils.trimDoubleQuotes(
              detailPanel.getMiningTaskName()))) {

            JScrollPane jScrollPane = new JScrollPane();
            jScrollPane.getViewport().add(detailPanel);
            m_splitPane.add(jScrollPane, "bottom");
            m_splitPane.setDividerLocation(dividerPosition);
       }

    }

    private void showMultipleSelectionPane() {
        EmptySelectionPanel emptyPanel = new EmptySelectionPanel(
            DM4JResourceUtilities.getUIString("COMMON_MULTI_ITEM_SELECTED"));

        int dividerPosition = m_splitPane.getDividerLocation();
        // Replacing the bottom component moves the divider, so the saved position is restored
        // after it.
        m_splitPane.setBottomComponent(emptyPanel);
        m_splitPane.setDividerLocation(dividerPosition);
    }

    private void showEmptySelectionPane() {
        EmptySelectionPanel emptyPanel = 
            new EmptySelectionPanel(DM4JResourceUtilities.
                getUIString("COMMON_NO_ITEM_SELECTED"));

        int dividerPosition = m_splitPane.getDividerLocation();
        m_splitPane.setBottomComponent(emptyPanel);
        m_splitPane.setDividerLocation(dividerPosition);
    }
}
