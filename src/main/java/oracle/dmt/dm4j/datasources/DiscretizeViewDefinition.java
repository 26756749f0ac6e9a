package oracle.dmt.dm4j.datasources;

import java.sql.Connection;

import oracle.bali.ewt.event.Cancelable;
import oracle.dmt.dm4j.browser.LongRunningProcess;

/**
 * Long-running task that fetches a named view definition. It uses a connection supplied by the
 * caller but closes it itself.
 */
public class DiscretizeViewDefinition extends LongRunningProcess implements
    Cancelable
{
  /* flag indicates if this is cancelled */
  protected boolean m_canceled = false;

  /* connection previously established */
  protected Connection m_conn;

  /* model to manage user interaction */
  protected CategoricDiscretizeDataSource m_model;

  /* user specified view name, always internal */
  protected String m_viewName;

  protected Object m_resultView;

  public DiscretizeViewDefinition(Connection connection,
                                  CategoricDiscretizeDataSource model,
                                  String viewName)
  {
    // This task takes ownership of the connection: run() closes it in finally whatever the
    // outcome, so the caller must not reuse it afterwards.
    m_conn = connection;
    m_model = model;
    m_viewName = viewName;
  }

  /**
   * runs in a separate thread, can operate on DOM and WFC. Always check for
   * the cancelled flag in between major steps an delay the earliest possible
   * departure from this method (run) after the cancelled flag has been set to
   * true.
   */
  public void run()
  {
    try
    {
      m_resultView = m_model.getViewDefinition(m_viewName);

      getProgressBar().setDoneStatus();
    }
    catch (Exception e)
    {
      // On failure the result is set to a plain placeholder Object rather than left null. Callers
      // of getView() can tell failure apart only by type or by the stored exception.
      m_resultView = new Object();
      setException(e);
      getProgressBar().setDoneStatus();
    }
    finally
    {
      try
      {
        if (m_conn != null)
        {
          m_conn.close();
        }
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

  /**
   * Returns null until run() has finished.
   */
  public Object getView()
  {
    return m_resultView;
  }

}
