/*
 * Serves the task list from ActivityTaskManager as a name and status table. Rows change only when
 * load replaces the list, so callers load and then fire a data-changed event.
 */
package oracle.dmt.dm4j.browser.viewer.task;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.activity.task.ActivityTask;
import oracle.dmt.dm4j.activity.task.ActivityTaskManager;

public class ActiveActivitiesTableModel
  extends TasksTableModel {
  
  private String[] _columnNames = {
    DM4JResourceUtilities.getUIString("TASK_COLUMN_NAME"),
    DM4JResourceUtilities.getUIString("TASK_COLUMN_STATUS")
  }; 
  
  public void load() {
    _tasks = ActivityTaskManager.getInstance().getTasks();
  }
  
  public int getColumnCount() {
    return _columnNames.length;
  }
  
  /**
   * Counts the list from the most recent load.
   */
  public int getRowCount() {
    return _tasks.size();
  }
  
  public String getColumnName(int col) {
    return _columnNames[col];
  }
  
  /**
   * Column 0 returns the task itself so callers can read its name. Column 1 adds progress only for
   * running tasks that are not cancelling, for example the state text plus " (40%)" at progress
   * 40.
   */
  public Object getValueAt(int row, int col) {
    Object value = null;
    ActivityTask nextTask = (ActivityTask)_tasks.get(row);
    switch (col) {
      case 0:
        value = nextTask;
        break;
      case 1:
        value = nextTask.getStateString(); 
        if (nextTask.getIsRunning() && !nextTask.getIsCancelling()) {
          value = ((String)value) + " (" + nextTask.getProgress() + "%)";
        }
        break;
      default:
        value = DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE");
    }
    return value; 
  }
}
