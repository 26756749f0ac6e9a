package oracle.dmt.dm4j.datasources;

import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.bali.ewt.event.Cancelable;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.LongRunningProcess;

/**
 * Long-running task that gathers top-N statistics for several categoric columns and then builds
 * their view definition.
 */
public class DiscretizeTopNArray extends LongRunningProcess implements
    Cancelable
{
  /* flag indicates if this is cancelled */
  protected boolean m_canceled = false;

  /* model to manage user interaction */
  protected CategoricDiscretizeDataSource m_model;

  /* Name Column Map of user specified attributes */
  protected Hashtable m_namesRows = null;

  protected boolean m_bCleanUp = true;

  public DiscretizeTopNArray(CategoricDiscretizeDataSource model,
                             Hashtable namesRows)
  {
    m_model = model;
    m_namesRows = namesRows;
  }

  public void setCleanupFlag(boolean bclean)
  {
    m_bCleanUp = bclean;
  }

  /**
   * runs in a separate thread, can operate on DOM and WFC. Always check for
   * the cancelled flag in between major steps an delay the earliest possible
   * departure from this method (run) after the cancelled flag has been set to
   * true. For the when each row in m_namesRows, we need another datastructure
   * with numarray of corresponding rows in order to pull a view
   */
  public void run()
  {
    Connection conn = null;
    try
    {
      conn = DM4JConnectionManager.getDbConnection();
      // rows stays empty when the map is empty. The loop then never runs and arraycopy copies
      // zero elements.
      int[] rows = new int[0];
      if (!m_namesRows.isEmpty())
      {
        rows = new int[m_namesRows.size()];
      }
      
      int realElem = 0;
      Vector stringElem = new Vector();
      Enumeration e = m_namesRows.keys();
      while (e.hasMoreElements())
      {
        String name = (String) e.nextElement();
        Integer boxedRow = (Integer) m_namesRows.get(name);
        // Entries without a row index are skipped, so realElem can end up smaller than the map
        // size.
        if (boxedRow == null)
          continue;
        int row = boxedRow.intValue();
        rows[realElem++] = row;
        stringElem.add(name);        
      }
      // The array is trimmed to the rows actually filled. For example, with 3 names and one null
      // row, rows2 has length 2.
      int[] rows2 = new int[realElem];
      System.arraycopy(rows, 0, rows2, 0, realElem);
      m_model.getTopNStats(conn, stringElem, m_namesRows, null);
      m_model.getViewDefinition(conn, rows2, m_bCleanUp);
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
      // The progress bar is marked done in finally, so it is reached on success, on failure, and
      // on an early return.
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
