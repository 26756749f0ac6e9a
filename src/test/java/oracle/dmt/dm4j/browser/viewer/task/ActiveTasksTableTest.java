package oracle.dmt.dm4j.browser.viewer.task;

import static org.junit.Assert.assertEquals;

import oracle.dmt.dm4j.DM4JResourceUtilities;

import org.junit.Test;

/**
 * The texts of the active tasks pane: its placeholder column while the tasks load, and the title
 * of the progress shown while tasks are deleted.
 */
public class ActiveTasksTableTest
{
  @Test
  public void deletingTasksProgressAndLoadingColumnHaveTheirOwnTexts()
  {
    assertEquals("Deleting Tasks", DM4JResourceUtilities.getActivityUIString("TASK_DELETING_TASKS"));
    assertEquals("Name", new ActiveTasksTable().getColumnName(0));
    assertEquals("Name", new ActiveActivitiesTable().getColumnName(0));
  }
}
