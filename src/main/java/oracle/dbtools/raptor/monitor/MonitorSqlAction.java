package oracle.dbtools.raptor.monitor;

import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;

/**
 * The object action that opens the SQL monitor's report of the session of the chosen connection.
 */
public class MonitorSqlAction extends AbstractMenuAction
{
  @Override
  public void launch()
  {
    String connName = getDBObject().getConnectionName();
    try
    {
      // The connection is looked up by the name of the chosen object; any failure goes to
      // ExceptionHandler.
      MonitorSql.monitor(connName, Connections.getInstance().getConnection(connName));
    }
    catch (Exception e)
    {
      ExceptionHandler.handleException(e);
    }
  }

  /**
   * Arguments are ignored.
   */
  @Override
  public void setArgs(String args)
  {
  }
}
