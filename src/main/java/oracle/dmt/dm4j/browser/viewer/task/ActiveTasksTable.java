/*
 * A Swing table that lists data-mining tasks and keeps the list current by polling the database
 * from a background thread once a second. Until the monitor thread installs an
 * ActiveTasksTableModel on the event thread, a one-row placeholder model is shown; later passes
 * reload that model on the event thread and reselect the previously selected task names. One lock
 * object guards the monitoring connection and every reload, and removeNotify interrupts the thread
 * and closes that connection. Double-click and a context menu lead to the view and stop actions,
 * and stop and delete run their per-task work under a ProgressBar before reloading the table.
 */
package oracle.dmt.dm4j.browser.viewer.task;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.util.Vector;

import javax.datamining.NamedObject;
import javax.datamining.base.Task;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.jdm.base.OraTask;

/**
 * Table of active tasks.
 */
public class ActiveTasksTable extends JTable
{

  /**
   * Created once by the monitor thread on its first pass; while it is null, the loop takes the
   * create-and-install branch instead of the reload branch.
   */
  private ActiveTasksTableModel _model = null;
  /**
   * Started from addNotify and interrupted from removeNotify; the loop checks the interrupt flag
   * before each step.
   */
  private Thread                _monitorThread = null;
  /**
   * Progress dialog for the current stop or delete; the background Runnable reads this field for
   * cancel checks and updates, so it is assigned before start is called.
   */
  private ProgressBar           _progress = null;

  /**
   * Connection opened by the monitor thread and used by every reload; removeNotify closes it and
   * sets it to null, so each reload tests for null inside the lock.
   */
  private Connection      _dbConn = null;
  /**
   * Java monitors are reentrant, so getSelection and setSelection can lock again when called from
   * inside an existing synchronized block on this object.
   */
  private Object          _refreshLock = new Object(); // prevent the task table data from changing

  public ActiveTasksTable()
  {
    super();
    this.setShowHorizontalLines(false);
    this.setShowVerticalLines(false);
    // Placeholder model with a single "loading" row; findTask returns false while it is installed.
    this.setModel(new LoadingTasksModel());
    
    this.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    
    // allow double-click
    class MenuListener extends MouseAdapter
    {
      @Override
      public void mouseClicked(MouseEvent event)
      {
        // view_actionPerformed itself ignores the double-click unless exactly one row is selected.
        if (event.getClickCount() == 2)
          view_actionPerformed();
      }

      @Override
      public void mousePressed(MouseEvent event)
      {
        // The popup trigger is tested on both press and release because platforms differ on which
        // of the two events carries it.
        if (event.isPopupTrigger())
          doPopup(event);
      }

      @Override
      public void mouseReleased(MouseEvent event)
      {
        if (event.isPopupTrigger())
          doPopup(event);
      }

      private void doPopup(MouseEvent event)
      {
        // The menu is shown on the table that the main frame holds, while the row is found from
        // this table's geometry.
        ActiveTasksTable activeTasksTable = BrowserFrame.getMainFrame().getActiveTasksTable();
        int row = rowAtPoint(event.getPoint());
        // Right-clicking an unselected row replaces the selection with that row; right-clicking
        // inside an existing multi-row selection keeps it, so the menu acts on all of those rows.
        if (!activeTasksTable.isRowSelected(row))
          activeTasksTable.changeSelection(row, 0, false, false);
        
        // The menu is rebuilt on each trigger so its enabled states match the current selection
        // count.
        JPopupMenu popup = createContextMenu();
        popup.show(activeTasksTable, event.getX(), event.getY());
      }
    }

    this.addMouseListener(new MenuListener());
  }
  
  /**
   * Find the named task in the table.
   * 
   * @param taskName - the name of the task
   * @return true if the task was found
   */
  public boolean findTask(String taskName)
  {
    // The placeholder model is still installed, so there are no task rows to search.
    if (!(getModel() instanceof ActiveTasksTableModel))
    {
      return false;
    }
    
    int       idx = 0;
    boolean   found = false;
    String[]  sel= null;

    // The selection is saved first because the reload below fires a full data change, which makes
    // JTable clear its selection.
    sel = getSelection();
    found = findAndSelectTask(taskName);
    
    // A miss may only mean the task appeared after the last poll, so the model is reloaded now
    // instead of waiting for the next one-second pass.
    if (!found)
    {
      ActiveTasksTableModel model = (ActiveTasksTableModel)getModel();

      synchronized (_refreshLock)
      {
        if (null != _dbConn)
        {
          model.load(_dbConn);
          model.fireTableDataChanged();
        }
      }
      
      found = findAndSelectTask(taskName);
      if (!found) // couldn't find it - restore selection
      {
        // The second search also failed, so the pre-search selection is reselected by name against
        // the freshly loaded rows.
        setSelection(sel);
      }
      
    }

    return found;
  }
  
  // search over rows in table to find task, and select if found
  // returns true if the task was found.
  private boolean findAndSelectTask(String taskName)
  {
    boolean found = false;
    for (int idx = 0; idx < getRowCount(); idx++)
    {
      // Column 0 holds the task name as the metadata saves it (without quotes). Names are
      // compared ignoring case, and only the first match is selected.
      String rowTaskName = (String)getValueAt(idx, 0);
      if (rowTaskName.equalsIgnoreCase(DMEMetadata.fixObjectNameWhenSave(taskName)))
      {
        // With toggle and extend both false, changeSelection replaces the whole selection with
        // this single row.
        changeSelection(idx, 0 ,false ,false);
        found = true;
        break;
      }
    }
    return found;
  }
  
  @Override
  public void addNotify()
  {
    super.addNotify();
    // Each addNotify starts a new monitor thread.
    startMonitor();
  }
  
  @Override
  public void removeNotify()
  {
    super.removeNotify();
    // The interrupt ends the monitor loop at its next flag check, or at once if the thread is in
    // sleep.
    if (null != _monitorThread)
      _monitorThread.interrupt();
    
    // close out the connection used for monitoring
    if (_dbConn != null)
    {
      try
      {
        // Closing under the lock waits for any reload in progress, and setting the field to null
        // makes every later reload skip its database work.
        synchronized (_refreshLock)
        {
          _dbConn.close();
          _dbConn = null;
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * thread monitors the database for updates to the 
   * task table model.
   */
  private void startMonitor()
  {
    // The poll loop keeps running until the thread is interrupted or the connection fails to open
    // before the first pass.
    _monitorThread = new Thread("ODMActiveTaskMonitor")
    {

      @Override
      public void run()
      {
        // get a connection used for monitoring
        _dbConn = getMonitorConnection();
        
        // continuously run until we're told to stop
        while (true)
        {
          if (isInterrupted())
            return;

          // construct the new model if necessary
          if (_model == null)
          {
            // On the first pass the model is created and loaded here, then installed on the event
            // thread. Later passes reload it on the event thread.
            _model = new ActiveTasksTableModel();
            if (isInterrupted())
              return;
            // The first load runs on this background thread while holding the lock; only
            // installing the model is handed to the event thread.
            synchronized (_refreshLock)
            {
              if (null != _dbConn)
              {
                _model.load(_dbConn);
                // setModel and the change event touch Swing state, so they are queued to the event
                // dispatch thread.
                SwingUtilities.invokeLater(new Runnable()
                {
                  public void run()
                  {
                    setModel(_model);
                    _model.fireTableDataChanged();
                    // JTable's configureEnclosingScrollPane puts the new model's column header
                    // into the enclosing scroll pane.
                    configureEnclosingScrollPane();
                  }
                });
              }
            }
          }
          else
          {
            if (isInterrupted())
              return;
            // Later passes queue the whole reload onto the event thread, so the query runs there
            // while holding the lock; names are captured before it because the change event clears
            // the selection.
            SwingUtilities.invokeLater(new Runnable()
            {
              public void run()
              {
                synchronized (_refreshLock)
                {
                  if (null != _dbConn)
                  {
                    String[] selectedTasks = getSelection();
                    _model.load(_dbConn);
                    _model.fireTableDataChanged();
                    setSelection(selectedTasks);
                  }
                }
              }
            });
          }

          // sleep for a while
          try
          {
            // A one-second poll interval; an interrupt while sleeping ends the thread here, and
            // one arriving between sleeps is caught by the flag checks.
            sleep(1000);
          }
          catch (InterruptedException e)
          {
            return;
          }
        }
      }
    };
    _monitorThread.start();
  }
  
  /**
   * Waits in 500 ms steps until the main frame exists, then opens a plain JDBC connection; it
   * returns null on interrupt or on a failed connection.
   */
  private Connection getMonitorConnection()
  {
    Connection      conn = null;
    BrowserFrame    frame = BrowserFrame.getMainFrame();
    
    while (null == frame)
    {
      frame = BrowserFrame.getMainFrame();
      if (null == frame)
      {
        try
        {
          Thread.sleep(500);
        }
        catch (InterruptedException e)
        {
          return null;
        }
      }
    }
    
    try
    {
      conn = DM4JConnectionManager.getDbConnection();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    
    return conn;
  }
  
  private String[] getSelection()
  {
    // The selection is captured as task names from column 0 rather than row indices because a
    // reload can reorder rows. For example, a task selected at row 3 that moves to row 1 after the
    // reload is still found by its name.
    synchronized (_refreshLock)
    {
      int[] selectedRows = getSelectedRows();
      String[] selectedStringTasks = new String[selectedRows.length];
      for (int idx=0; idx<selectedRows.length; idx++)
        selectedStringTasks[idx] = (String)getValueAt(selectedRows[idx],0);
      
      return selectedStringTasks;
    }
  }
  
  /**
   * set the selection to the specified named tasks. 
   * 
   * @param tasks - an array of task names to select
   */
  private void setSelection(String[] tasks)
  {
    // Each row is compared ignoring case against every given name, for rows × names comparisons.
    // toggle=true flips a matching row, which adds it to the selection because a full reload has
    // just cleared it.
    synchronized (_refreshLock)
    {
      // restore selections
      for (int idx=0; idx<getRowCount(); idx++)
      {
        String task = (String)getValueAt(idx, 0);
        for (int selIdx=0; selIdx<tasks.length; selIdx++)
        {
          if (task.equalsIgnoreCase(tasks[selIdx]))
          changeSelection(idx, 0, true, false);
        }
      }
    }
  }
  
  private JPopupMenu createContextMenu()
  {
    JPopupMenu popup = new JPopupMenu();
    // Menu labels come from the activity resource bundle by key.
    JMenuItem view = new JMenuItem(DM4JResourceUtilities.getActivityUIString("TASK_MENU_VIEW_TASK")); 

    // add action listener
    view.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        view_actionPerformed();
      }
    });

    
    JMenuItem delete = new JMenuItem(DM4JResourceUtilities.getActivityUIString("TASK_MENU_DELETE_TASK"));

    // add action listener
    delete.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        delete_actionPerformed();
      }
    });

    
    JMenuItem stop = new JMenuItem(DM4JResourceUtilities.getActivityUIString("TASK_MENU_STOP_TASK"));

    // add action listener
    stop.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        stop_actionPerformed();
      }
    });

    // The popup holds View, a separator and Stop.
    popup.add(view);
    popup.addSeparator();
    popup.add(stop);

    // enable view option if one task is selected
    int rows = this.getSelectedRowCount();
    // View needs exactly one selected row, so it is disabled for zero rows or for two or more.
    if (rows != 1)  
      view.setEnabled(false);
    
    // disable if no tasks are selected
    if (rows < 1)
    {
      delete.setEnabled(false);
      stop.setEnabled(false);
    }
  
    return popup;
  }

  /**
   * view currently selected task.
   *
   */
  private void view_actionPerformed()
  {
    // Returns silently unless exactly one row is selected.
    if (getSelectedRows().length != 1)
      return;

    int viewRow = getSelectedRow();
    String taskName = (String)getValueAt(viewRow, 0);

    BrowserFrame main = BrowserFrame.getMainFrame();
    // Passes the row's task name to the main frame's findComponent under the "TASKS" key.
    main.findComponent("TASKS", taskName, true); //$NON-NLS-1$
  }

  /**
   * stop selected tasks.
   *
   */
  private void stop_actionPerformed()
  {
    // save selected tasks
    final String[] selectedTasks = getSelection();

    final BrowserFrame app = BrowserFrame.getMainFrame();

    // Failures from the background Runnable collect here; the report below runs after start
    // returns and shows only the errors present at that point.
    final Vector errors = new Vector();

    // check to see if the selected num tasks == 0
    if (selectedTasks.length == 0)
    {
      // With nothing selected, the user sees a warning and no confirmation prompt is shown.
      JOptionPane.showOptionDialog(BrowserFrame.getMainFrame(),
                                   DM4JResourceUtilities.getUIString("TASK_STOP_WARNING"),
                                   DM4JResourceUtilities.getUIString("WARNING"),
                                   JOptionPane.DEFAULT_OPTION,
                                   JOptionPane.WARNING_MESSAGE,
                                   null, null, null);
      return;
    }

    // verify stop
    if (JOptionPane.showConfirmDialog(BrowserFrame.getMainFrame(), 
                                      DM4JResourceUtilities.getUIString("TASK_STOP_PROMPT"), //$NON-NLS-1$
                                      DM4JResourceUtilities.getUIString("WARNING"), //$NON-NLS-1$
                                      JOptionPane.YES_NO_OPTION,
                                      JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
    {
      return;
    }

    // run asychronously - if cancelled, we need to exit cleanly
    // catch cancel

    Runnable task = new Runnable()
    {
      public void run()
      {

        // Stays null until the JDM connection opens; the finally block closes it.
        javax.datamining.resource.Connection dmeConn = null;

        // Cancel is checked before connecting and before each task; a return from here still runs
        // the finally block, so the progress is marked done.
        try
        {
          // see if user has cancelled
          if (_progress.hasUserCancelled())
            return;

          // get a connection
          try
          {
            // This is a JDM connection, separate from the JDBC connection used for monitoring.
            dmeConn = DM4JConnectionManager.getConnection();
          }
          catch (Exception e)
          {
            JOptionPane.showMessageDialog(app,DM4JResourceUtilities.getUIString("DMS_CONNECTION_NOCREATE"),
                DM4JResourceUtilities.getUIString("ERROR"),
                JOptionPane.ERROR_MESSAGE);
            return;
          }

          for (int idx=0; idx < selectedTasks.length; idx++)
          {
            // get task and retrieve the execution handle and cancel it
            String taskName = selectedTasks[idx];

            // see if user has cancelled
            if (_progress.hasUserCancelled())
              return;

            try
            {
              _progress.updateProgress(
                  DM4JResourceUtilities.getActivityUIString("TASK_TERMINATING_TASKS"), //$NON-NLS-1$
                  DM4JResourceUtilities.getActivityUIString("TASK_TERMINATING_TASK") + taskName); //$NON-NLS-1$
              // Table names are in the form the metadata saves, so fixObjectNameWhenLoad converts
              // each one back before the task is retrieved and its execution handle terminated.
              Task stopTask = (Task)OraTask.retrieveObjectFromDatabase(dmeConn, DMEMetadata.fixObjectNameWhenLoad(taskName));
              stopTask.getExecutionHandle().terminate();
            }
            catch (Exception e)
            {
              // A failure on one task is recorded and the loop moves on to the next selected task.
              errors.add(e);
            }

          }
        }
        finally
        {
          try
          {
            dmeConn.close();
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          // Runs on every exit path, including cancel and a failed connection, so the dialog
          // always reaches its done state.
          _progress.setDoneStatus();
        }

      }
    };

    // The Runnable does the per-task work under the dialog, and _progress is assigned before start
    // so the Runnable can read it.
    _progress = new ProgressBar(app,DM4JResourceUtilities.getActivityUIString("TASK_TERMINATING_TASKS"),task,true); //$NON-NLS-1$
    _progress.start(DM4JResourceUtilities.getActivityUIString("TASK_TERMINATING_TASKS"), //$NON-NLS-1$
                    DM4JResourceUtilities.getActivityUIString("TASK_TERMINATING_TASK")); //$NON-NLS-1$

    // refresh
    ActiveTasksTableModel model = 
      (ActiveTasksTableModel)app.getActiveTasksTable().getModel();

    // Prevent any refresh of the task table while we are refreshing it
    synchronized (_refreshLock)
    {
      if (null != _dbConn)
      {
        // Reloading under the lock shows the new task states at once and reselects the stopped
        // tasks by name.
        model.load(_dbConn);
        model.fireTableDataChanged();
        setSelection(selectedTasks);
      }
    }
    

    // Any number of failures produces one generic error dialog.
    if (0 != errors.size())
    {
      // construct error string
      String errString = DM4JResourceUtilities.getUIString("TASK_STOP_ERROR"); //$NON-NLS-1$

      JOptionPane.showOptionDialog(BrowserFrame.getMainFrame(),
                                   errString,
 DM4JResourceUtilities.getUIString("ERROR"), //$NON-NLS-1$
                                   JOptionPane.DEFAULT_OPTION,
                                   JOptionPane.ERROR_MESSAGE,
                                   null, null, null);
    }

  }

  /**
   * delete selected tasks.
   *
   */
  private void delete_actionPerformed()
  {
    // save selected tasks
    final String[] selectedTasks = getSelection();

    final BrowserFrame app = BrowserFrame.getMainFrame();

    final Vector errors = new Vector();

    // check to see if the selected num tasks == 0
    if (selectedTasks.length == 0)
    {
      // With nothing selected, the user sees a warning and no confirmation prompt is shown.
      JOptionPane.showOptionDialog(BrowserFrame.getMainFrame(),
                                   DM4JResourceUtilities.getUIString("TASK_DELETE_WARNING"),//$NON-NLS-1$
                                   DM4JResourceUtilities.getUIString("WARNING"), //$NON-NLS-1$
                                   JOptionPane.DEFAULT_OPTION,
                                   JOptionPane.WARNING_MESSAGE,
                                   null, null, null);
      return;
    }

    // verify delete
    if (JOptionPane.showConfirmDialog(BrowserFrame.getMainFrame(), 
                                      DM4JResourceUtilities.getUIString("TASK_DELETE_PROMPT"), //$NON-NLS-1$
                                      DM4JResourceUtilities.getUIString("WARNING"), //$NON-NLS-1$
                                      JOptionPane.YES_NO_OPTION,
                                      JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
    {
      return;
    }

    // run asychronously - if cancelled, we need to exit cleanly
    // catch cancel
    Runnable task = new Runnable()
    {
      // Follows the same cancel, connect and per-task pattern as the stop action, with removal in
      // place of termination.
      public void run()
      {
        javax.datamining.resource.Connection dmeConn = null;

        try
        {
          // see if user has cancelled
          if (_progress.hasUserCancelled())
            return;

          // get a connection
          try
          {
            dmeConn = DM4JConnectionManager.getConnection();

          }
          catch (Exception e)
          {
            JOptionPane.showMessageDialog(app,DM4JResourceUtilities.getUIString("DMS_CONNECTION_NOCREATE"),
                DM4JResourceUtilities.getUIString("ERROR"),
                JOptionPane.ERROR_MESSAGE);
            return;
          }

          for (int idx=0; idx<selectedTasks.length; idx++)
          {
            // get task and remove it from the dme
            String taskName = selectedTasks[idx];

            // see if user has cancelled
            if (_progress.hasUserCancelled())
              return;

            try
            {
              _progress.updateProgress(
                  DM4JResourceUtilities.getActivityUIString("TASK_DELETING_TASKS"), //$NON-NLS-1$
                  DM4JResourceUtilities.getActivityUIString("TASK_TERMINATING_TASK") + taskName); //$NON-NLS-1$
              // The task name is passed to removeObject exactly as it appears in the table.
              dmeConn.removeObject(taskName, NamedObject.task);
            }
            catch (Exception e)
            {
              errors.add(e);
            }

          }

        }
        finally
        {
          try
          {
            dmeConn.close();
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          // Runs on every exit path, so the dialog always reaches its done state.
          _progress.setDoneStatus();
        }

      }
    };

    // The dialog uses the same title and message keys as the stop action.
    _progress = new ProgressBar(app,DM4JResourceUtilities.getActivityUIString("TASK_TERMINATING_TASKS"),task,true); //$NON-NLS-1$
    _progress.start(DM4JResourceUtilities.getActivityUIString("TASK_TERMINATING_TASKS"), //$NON-NLS-1$
                    DM4JResourceUtilities.getActivityUIString("TASK_TERMINATING_TASK")); //$NON-NLS-1$

    // refresh
    ActiveTasksTableModel model = 
      (ActiveTasksTableModel)app.getActiveTasksTable().getModel();
    synchronized (_refreshLock)
    {
      if (null != _dbConn)
      {
        // Reloading removes the deleted rows; setSelection then reselects any selected names that
        // are still listed.
        model.load(_dbConn);
        model.fireTableDataChanged();
        setSelection(selectedTasks);
      }
    }

    // Any number of failures produces one generic error dialog.
    if (0 != errors.size())
    {
      // construct error string
      String errString = DM4JResourceUtilities.getUIString("TASK_DELETE_ERROR");//$NON-NLS-1$

      JOptionPane.showOptionDialog(BrowserFrame.getMainFrame(),
                                   errString,
                                   DM4JResourceUtilities.getUIString("ERROR"),
                                   JOptionPane.DEFAULT_OPTION,
                                   JOptionPane.ERROR_MESSAGE,
                                   null, null, null);
    }

  }

  /**
   * Placeholder model with one column and one "loading" row; because getColumnCount is 1, only
   * case 0 of getValueAt is reached by the table.
   */
  class LoadingTasksModel extends AbstractTableModel
  {
    private String[] columnNames = 
    {
      DM4JResourceUtilities.getActivityUIString("TASK_NAME")}; //$NON-NLS-1$

    private String[] _data = 
    {
      DM4JResourceUtilities.getUIString("COMMON_LOADING")}; //$NON-NLS-1$

    public int getColumnCount()
    {
      return columnNames.length;
    }

    public int getRowCount()
    {
      return _data.length;
    }

    public String getColumnName(int col)
    {
      return columnNames[col];
    }

    public Object getValueAt(int row, int col)
    {
      String value = null;
      switch (col)
      {
      case 0:
        value = _data[row];
        break;
      case 1:
        value = ""; //$NON-NLS-1$
        break;
      default:
        value = DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE"); //$NON-NLS-1$
        break;
      }

      return value;
    }

  }

}
