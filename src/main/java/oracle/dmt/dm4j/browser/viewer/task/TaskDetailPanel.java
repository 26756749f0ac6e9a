package oracle.dmt.dm4j.browser.viewer.task;

import javax.datamining.base.Task;

import oracle.dmt.dm4j.browser.GriddedPanel;

public abstract class TaskDetailPanel extends GriddedPanel {


  protected Task m_taskObject = null;



//----------------------------------------------------------------------------
/**
 * Method Description    : Constructor
 *
 * Parameters:
 * @param iMiningTask    : Mining Task
 *
 * Side Effects          : None
 *
**/
  public TaskDetailPanel( Task iMiningTask) {
    // The task is stored as given. Both accessors below return it or read it with no null check.
    m_taskObject = iMiningTask;
  }


  // Accessibility methods for derived clases
  protected Task getMiningTask() {
    return m_taskObject;
  }
  protected String getMiningTaskName() {
    // This throws NullPointerException if the panel was built with a null task.
    return m_taskObject.getName();
  }

} // End TaskDetailPanel Class
