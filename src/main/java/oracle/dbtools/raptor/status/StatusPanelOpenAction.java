/*
 * Menu action that opens a new status editor for the action's database object; exceptions thrown
 * while opening are caught here, and setArgs ignores its arguments.
 */
package oracle.dbtools.raptor.status;

import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;

public class StatusPanelOpenAction extends AbstractMenuAction
{

  @Override
  public void launch()
  {
    try
    {
      StatusEditor.openNewEditor(getDBObject());
    }
    catch (Exception e)
    {
    }
  }

  @Override
  public void setArgs(String args)
  {
  }

}
