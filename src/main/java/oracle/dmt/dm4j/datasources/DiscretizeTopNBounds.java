package oracle.dmt.dm4j.datasources;

import java.sql.Connection;

import oracle.bali.ewt.event.Cancelable;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.LongRunningProcess;

/**
 * Long-running task that rebuilds the view definition for a single categoric column row and always
 * cleans up.
 */
public class DiscretizeTopNBounds extends LongRunningProcess implements
    Cancelable
{
  /* flag indicates if this is cancelled */
  protected boolean m_canceled = false;

  /* model to manage user interaction */
  protected CategoricDiscretizeDataSource m_model;

  /* row of the user specified attribute */
  protected int m_row;

  public DiscretizeTopNBounds(CategoricDiscretizeDataSource model, int row)
  {
    m_model = model;
    m_row = row;
  }

  /**
   * runs in a separate thread, can operate on DOM and WFC. Always check for
   * the cancelled flag in between major steps an delay the earliest possible
   * departure from this method (run) after the cancelled flag has been set to
   * true.
   */
  public void run()
  {
    Connection conn = null;
    try
    {
      conn = DM4JConnectionManager.getDbConnection();
      // A one-element array is passed because getViewDefinition takes a set of rows.
      int rows[] = { m_row };
      m_model.getViewDefinition(conn, rows, true);
    }
    catch (Exception e)
    {
      if (DiscretizeDataSource.isDebug())
      {
        e.printStackTrace();
      }
      setException(e);
    }
    finally
    {
      getProgressBar().setDoneStatus();
      try
      {
        if (conn != null)
          conn.close();
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * @return true if this thread has been cancelled
   */
  public boolean isCancelled()
  {
    return m_canceled;
  }

  /**
   * Cancel this thread.
   */
  public void cancel()
  {
    m_canceled = true;
  }
}
