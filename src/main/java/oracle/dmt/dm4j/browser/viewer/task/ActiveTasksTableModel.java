/*
 * A table model that lists tasks as rows with a name and a state, read through DMEMetadata. load
 * replaces the whole list with the result of getTasks, which passes the finished-task age from
 * user preferences to the query and wraps each result row. Column 0 maps to the name, column 1 to
 * the state, and any other column to a "not available" string.
 */
package oracle.dmt.dm4j.browser.viewer.task;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.datasources.DMEMetadata;

/**
 * Table Model for displaying tasks.
 */
public class ActiveTasksTableModel extends TasksTableModel
{

  private String[]  _columnNames = 
  {
    DM4JResourceUtilities.getUIString("TASK_COLUMN_NAME"), 
    DM4JResourceUtilities.getUIString("TASK_COLUMN_STATUS") };

  /**
   * Replaces the list on each call; getTasks returns null when no main frame exists.
   */
  public void load(Connection connection)
  {
    _tasks = getTasks(connection);
  }

  public int getColumnCount()
  {
    return _columnNames.length;
  }

  public int getRowCount()
  {
    return _tasks.size();
  }

  public String getColumnName(int col)
  {
    return _columnNames[col];
  }

  public Object getValueAt(int row, int col)
  {
    String value = null;
    
    // The row index is used directly against the list from the last load.
    TaskItemInfo taskInfo = (TaskItemInfo)_tasks.get(row);
    switch (col)
    {
      case 0:
        value = taskInfo.getName();
        break;
      case 1:
        value = taskInfo.getState();
        break;
      default:
        value = DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE"); //$NON-NLS-1$
        break;
    }

    return value;
  }
  
  public Vector getTasks(Connection connection)
  {
    Vector            tasks = new Vector();
    Hashtable         row = null;
    String            taskName = null;
    String            taskState = null;

    // The age is read again on every load, so a change to the preference takes effect at the next
    // poll.
    _maxAge = UserPreferences.getInstance().getFinishedTasksAge();
    
    try 
    {
      BrowserFrame frame = BrowserFrame.getMainFrame();
      if (null == frame) return null;

      // Each result row is a Hashtable keyed by the column names TASK_NAME and TASK_STATE.
      for (Iterator iter = DMEMetadata.getInstance().getTasks(connection, new Integer(_maxAge)).iterator();
           iter.hasNext();)
      {
        row = (Hashtable)iter.next();
        taskName = (String)row.get("TASK_NAME");
        taskState = (String)row.get("TASK_STATE");
        tasks.add(new TaskItemInfo(taskName, taskState));
      }

    } catch (Exception e)
    {
      // A failing query is printed, and the tasks read before the failure, possibly none, are
      // returned.
      e.printStackTrace();
    }
    return tasks;
  }
  
  class TaskItemInfo 
  {
    private String        _name = null;
    private String        _state = null;
    
    TaskItemInfo(String name, String state)
    {
      _name = name;
      _state = state;
    }
    
    public String getName()
    {
      return _name;
    }
    
    public String getState()
    {
      return _state;
    }
    
    public String toString()
    {
      return getName();
    }
  }

}
