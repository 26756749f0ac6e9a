/*
 * Shows the tasks held by ActivityTaskManager in a Swing table that reloads every second while the
 * table is attached to a displayed hierarchy. A placeholder model with one loading row is shown
 * first. A thread started from addNotify loads the real model and installs it on the event queue.
 * Later reloads run on the event queue and restore the selection by task name. A popup menu and
 * double click act on the selected rows: view locates the activity in the main browser frame,
 * while remove and cancel ask for confirmation, call the manager and then reload.
 */
package oracle.dmt.dm4j.browser.viewer.task;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.activity.task.ActivityTask;
import oracle.dmt.dm4j.activity.task.ActivityTaskManager;
import oracle.dmt.dm4j.browser.BrowserFrame;

public class ActiveActivitiesTable
  extends JTable {
  
  /**
   * Null until the first refresh; that null is what makes refresh take the first-load branch
   * instead of the reload branch.
   */
  private ActiveActivitiesTableModel _model = null;
  /**
   * Replaced on each addNotify and interrupted by removeNotify.
   */
  private Thread _monitorThread = null;
  /**
   * Held around each model load together with reading or restoring the selection, so a reload from
   * the monitor ticks and a reload after stop or remove cannot interleave.
   */
  private Object _refreshLock = new Object();
  
  public ActiveActivitiesTable() {
    super();
    setShowHorizontalLines(false);
    setShowVerticalLines(false);
    // Placeholder until the monitor thread installs the task model.
    setModel(new LoadingTasksModel());
    setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    // Double click opens the selected activity. The popup trigger is checked on both press and
    // release because platforms differ in which event carries it.
    class MenuListener
      extends MouseAdapter {
      
      public void mouseClicked(MouseEvent e) { 
        if (e.getClickCount() == 2) {
          view_actionPerformed();
        }
      }
      
      public void mousePressed(MouseEvent e) {
     	  if (e.isPopupTrigger()) {
	       doPopup(e);
        }
      }
      
      public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
          doPopup(e);
        }
      }
      
      private void doPopup(MouseEvent e) {
        int rowNum = rowAtPoint(e.getPoint());
        // A right click on an unselected row selects just that row, while a click inside an
        // existing multi-row selection keeps it, so the menu acts on the rows under the pointer.
        if (!isRowSelected(rowNum)) {
          changeSelection(rowNum, 0, false, false);
        }
        JPopupMenu menu = createContextMenu();
        menu.show(ActiveActivitiesTable.this, e.getX(), e.getY());
      } 
    }
    MenuListener listener = new MenuListener();
    addMouseListener(listener);
  }
  
  public void addNotify() {
    super.addNotify();
    // Each attach to a displayed hierarchy starts its own monitor thread.
    startMonitor();
  }
  
  public void removeNotify() {
    super.removeNotify();
    /* make sure our monitoring thread is never left running */
    if (_monitorThread != null) {
      _monitorThread.interrupt();
    }
  }
  
  private void startMonitor() {
    _monitorThread = new Thread("ActiveActivitiesMonitor") {
      public void run() {
        // The loop ends on the flag check or on an interrupt during sleep; catching the exception
        // clears the flag, so the break is what stops the loop then.
        while (!Thread.currentThread().isInterrupted()) {
          refresh(ActiveActivitiesTable.this);
          try {
            sleep(1000);
          } catch (InterruptedException ie) {
            /* interrupted while sleeping, so terminate */
            break;
          }
        }
      }
    };
    _monitorThread.start();
  }
  
  /**
   * Runs on the monitor thread: the first load runs off the event thread, while later reloads and
   * table updates are posted to the event queue.
   */
  public void refresh(final ActiveActivitiesTable table) {
    // Skips the refresh once removeNotify has interrupted this thread.
    if (Thread.currentThread().isInterrupted()) {
      return;
    }
    // On the first tick the load runs on the monitor thread and only the model swap goes to the
    // event queue. From the second tick on, each tick posts one reload to the event queue.
    if (_model == null) {
      _model = new ActiveActivitiesTableModel();
      synchronized (_refreshLock) {
        _model.load();
        EventQueue.invokeLater(new Runnable() {
          public void run() {
            // Swapping in the two-column task model replaces the single loading column.
            table.setModel(_model);
            _model.fireTableDataChanged();
            /* attach the new column headers to the enclosing scroll pane */
            configureEnclosingScrollPane();
          }
        });
      }
    } else {
      EventQueue.invokeLater(new Runnable() {
        public void run() {
          synchronized (_refreshLock) {
            // Names are saved rather than row indexes because rows can shift when tasks are added
            // or removed. fireTableDataChanged clears the selection, so it is restored afterwards.
            String[] selection = table.getSelection();
            _model.load();
            _model.fireTableDataChanged();
            table.setSelection(selection);
          }
        }
      });
    }
  }
  
  /**
   * Maps each selected row to the name of the task in column 0 and returns an empty array when
   * nothing is selected. This needs the task model to be installed, since column 0 must hold an
   * ActivityTask.
   */
  private String[] getSelection() {
    ActivityTask currTask = null;
    Object currTaskLock = null;
    String[] selection;
    synchronized (_refreshLock) {
      int[] selectedRows = getSelectedRows();
      selection = new String[selectedRows.length];
      for (int i = 0; i < selectedRows.length; i++) {
        selection[i] = ((ActivityTask)getValueAt(selectedRows[i], 0)).getName();
      }
    }
    return selection;
  }
  
  /**
   * Compares each row's task name, ignoring case, against every saved name and adds each match to
   * the selection. For example, saved names {"a","c"} over rows a, b, c select rows 0 and 2.
   */
  private void setSelection(String[] selection) {
    synchronized (_refreshLock) {
      for (int i = 0; i < getRowCount(); i++) {
        String nextTask = ((ActivityTask)getValueAt(i, 0)).getName();
        for (int j = 0; j < selection.length; j++) {
          if (nextTask.equalsIgnoreCase(selection[j])) {
            changeSelection(i, 0, true, false);
          }
        }
      }
    }
  }
  
  /**
   * A new menu is built on each popup so the enabled states match the current selection.
   */
  private JPopupMenu createContextMenu() {
    JPopupMenu menu = new JPopupMenu();
    JMenuItem view = new JMenuItem(DM4JResourceUtilities.getActivityUIString("ACTIVITY_MONITOR_MENU_VIEW"));
    view.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        view_actionPerformed();
      }
    });
    JMenuItem remove = new JMenuItem(DM4JResourceUtilities.getActivityUIString("ACTIVITY_MONITOR_MENU_REMOVE"));
    remove.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        delete_actionPerformed();
      }
    });
    JMenuItem cancel = new JMenuItem(DM4JResourceUtilities.getActivityUIString("ACTIVITY_MONITOR_MENU_CANCEL"));
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        stop_actionPerformed();
      }
    });   
    menu.add(view);
    menu.addSeparator();
    menu.add(remove);
    menu.add(cancel);
    /* set enabled state */
    int numSelected = getSelectedRowCount();
    // View needs exactly one selected row; remove and cancel need at least one. With two rows
    // selected, view is disabled and the other two items are enabled.
    if (numSelected != 1) {
      view.setEnabled(false);
    }
    if (numSelected < 1) {
      remove.setEnabled(false);
      cancel.setEnabled(false);
    }
    return menu;
  }
  
  private void view_actionPerformed() {
    int[] selectedRows = getSelectedRows();
    // The double-click path reaches here whatever the selection count, so the count is checked
    // again.
    if (selectedRows.length != 1) {
      return;
    }
    // The task's activity type is mapped to a browser item type, and the activity is then found by
    // name.
    AbstractActivity activity = 
      ((ActivityTask)getValueAt(getSelectedRow(), 0)).getActivity();
    BrowserFrame browserFrame = BrowserFrame.getMainFrame();
    browserFrame.findComponent(ActivityUtils.mapActivityTypeToItemType(activity.getType()),
                               activity.getName(), true);
  }
  
  private void stop_actionPerformed() {    
    // The names are captured before the dialogs so the same rows can be reselected after the
    // reload.
    String[] selection = getSelection();
    BrowserFrame  mainFrame = BrowserFrame.getMainFrame();
    if (selection.length == 0) {
      JOptionPane.showOptionDialog(mainFrame, 
                                   DM4JResourceUtilities.getUIString("TASK_STOP_WARNING"), 
                                   DM4JResourceUtilities.getUIString("WARNING"), 
                                   JOptionPane.DEFAULT_OPTION, 
                                   JOptionPane.WARNING_MESSAGE, null, null, null);
      return;
    }
    /* verify that the processing is to take place */
    if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(mainFrame, 
                                           DM4JResourceUtilities.getActivityUIString("ACTIVITY_MONITOR_CANCEL_CONFIRM"), 
                                           DM4JResourceUtilities.getUIString("WARNING"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)) {
      return;
    }
    /* have to redetermine selection requirement */
    String[] currentSelection = getSelection();
    ActivityTaskManager manager = ActivityTaskManager.getInstance();
    for (int i = 0; i < currentSelection.length; i++){
      manager.stop(currentSelection[i]);
    }
    // Reloads at once so the new states show without waiting for the next monitor tick.
    ActiveActivitiesTableModel model = (ActiveActivitiesTableModel)getModel(); 
    synchronized (_refreshLock) {
      model.load();
      model.fireTableDataChanged();
      setSelection(selection);
    }
  }
  
  /**
   * Follows the same flow as stop but calls manager.remove. A false result for any name is
   * recorded, and the loop still tries the remaining names.
   */
  private void delete_actionPerformed() {
    String[] selection = getSelection();
    BrowserFrame mainFrame = BrowserFrame.getMainFrame();
    if (selection.length == 0) {
      JOptionPane.showOptionDialog(mainFrame, 
                                   DM4JResourceUtilities.getUIString("TASK_DELETE_WARNING"),
                                   DM4JResourceUtilities.getUIString("WARNING"), 
                                   JOptionPane.DEFAULT_OPTION, 
                                   JOptionPane.WARNING_MESSAGE, null, null, null);
      return;
    }
    /* verify that the processing is to take place */
    if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(mainFrame, 
                                           DM4JResourceUtilities.getActivityUIString("ACTIVITY_MONITOR_REMOVE_CONFIRM"), 
                                           DM4JResourceUtilities.getUIString("WARNING"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)) {
      return;
    }
    /* have to redetermine selection requirement */
    String[] currentSelection = getSelection();
    ActivityTaskManager manager = ActivityTaskManager.getInstance();
    boolean error = false;
    for (int i = 0; i < currentSelection.length; i++){
      if (!manager.remove(currentSelection[i])) {
        error = true;
      }
    }
    ActiveActivitiesTableModel model = (ActiveActivitiesTableModel)getModel();
    synchronized (_refreshLock) {
      model.load();
      model.fireTableDataChanged();
      setSelection(selection);
    }
    // One warning covers all failed removals and is shown after the reload, so the table already
    // reflects what was removed.
    if (error) {
      JOptionPane.showOptionDialog(mainFrame, 
                                   DM4JResourceUtilities.getActivityUIString("ACTIVITY_MONITOR_REMOVE_WARNING"),
                                   DM4JResourceUtilities.getUIString("ERROR"), 
                                   JOptionPane.DEFAULT_OPTION, 
                                   JOptionPane.WARNING_MESSAGE, null, null, null);
    }
  }
  
  /* placeholder model shown until the task list has been loaded */
  class LoadingTasksModel
    extends AbstractTableModel {
    
    /**
     * One column and one row holding the loading text.
     */
    private String[] columnNames = 
      { DM4JResourceUtilities.getActivityUIString("TASK_NAME") };
    
    private String[] _data =
      { DM4JResourceUtilities.getUIString("COMMON_LOADING") };
    
    public int getColumnCount() {
      return columnNames.length;
    }
    
    public int getRowCount () {
      return _data.length;
    }
    
    public String getColumnName (int col) {
      return columnNames[col];
    }
    
    public Object getValueAt(int row, int col) {
      Object value = null;
      switch (col) {
        case 0:
          value = _data[row];
          break;
        case 1:
          value = "";
          break;
        default:
          value = DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE");
          break;
      }
      return value;
    }
  }
}
