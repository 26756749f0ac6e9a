package oracle.dmt.dm4j.datasources;

import java.sql.Connection;

import oracle.bali.ewt.event.Cancelable;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.LongRunningProcess;

/*
 * This thread is responsible for querying the oracle database for the
 * winsorized stats of a single column
 */
public class DiscretizeWinsorizeStats extends LongRunningProcess implements
    Cancelable
{
  /* flag indicates if this is cancelled */
  protected boolean m_canceled = false;

  /* model to manage user interaction */
  protected DiscretizeDataSource m_model;

  /* user specified columnName, always internal */
  protected String m_columnName;

  /* winsorize tail percent */
  protected double m_tailPercent;

  /**
   * Stays null until run() succeeds, and also stays null when the model returns no stats.
   */
  protected double[] m_stats = null;

  public DiscretizeWinsorizeStats(DiscretizeDataSource model,
                                      String columnName, double tailPercent)
  {
    m_model = model;
    m_columnName = columnName;
    m_tailPercent = tailPercent;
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
      m_stats = m_model.getWinsorizedStats(conn, m_columnName, m_tailPercent);

      getProgressBar().setDoneStatus();
    }
    catch (Exception e)
    {
      setException(e);
      // Done status is set on failure as well, so callers waiting on the progress bar are
      // released. The error is available through the stored exception.
      getProgressBar().setDoneStatus();
    }
    finally
    {
      try
      {
        if (conn != null)
          conn.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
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

  /*
   * returns the calculated winsorized stats for a single column
   */
  public double[] getWinsorizedStats()
  {
    return m_stats;
  }

}
