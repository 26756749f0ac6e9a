package oracle.dmt.dm4j.datasources;

import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.bali.ewt.event.Cancelable;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.LongRunningProcess;

/*
 * This thread is responsible for query oracle database for the stats and set
 * the member data in the datasource object
 */
public class DiscretizeWinsorizeArray extends LongRunningProcess implements
    Cancelable
{
  /* flag indicates if this is cancelled */
  protected boolean m_canceled = false;

  /* model to manage user interaction */
  protected DiscretizeDataSource m_model;

  /* user specified bin_number */
  protected int m_binNumber;

  /* winsorize tail percent */
  protected double m_tailPercent;

  /* Name Column Map of user specified attributes */
  protected Hashtable m_namesRows = null;

  /* the table attributes that were not binned due to error */
  protected Hashtable m_failedAttributes = new Hashtable();

  /**
   * Returns the live map of column name to row for columns whose binning produced no ranges. It is
   * filled only by run().
   */
  public Hashtable getFailed()
  {
    return m_failedAttributes;
  }

  public DiscretizeWinsorizeArray(DiscretizeDataSource model,
                                  Hashtable namesRows, int bin_number, 
                                  double tailPercent)
  {
    m_model = model;
    m_namesRows = namesRows;
    m_binNumber = bin_number;
    m_tailPercent = tailPercent;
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
      int[] rows = new int[0];
      // rows stays empty for an empty map. The loop never touches it and the arraycopy copies
      // nothing in that case.
      if (!m_namesRows.isEmpty())
      {
        rows = new int[m_namesRows.size()];
      }
      new Vector();
      int realElem = 0;

      Enumeration e = m_namesRows.keys();
      while (e.hasMoreElements())
      {
        String name = (String) e.nextElement();
        Integer boxedRow = (Integer) m_namesRows.get(name);
        // Entries with a null row are skipped entirely, so they are neither binned nor included in
        // the view.
        if (boxedRow == null)
          continue;
        int row = boxedRow.intValue();
        rows[realElem++] = row;

        // Stats are computed one column at a time on the shared connection. An exception for one
        // column aborts the whole batch and skips the view build.
        double[] stats = m_model.getWinsorizedStats(conn, name, m_tailPercent);

        // When stats are null, nothing is stored and the column is not recorded as failed, yet its
        // row is still passed to the view build.
        if (stats != null)
        {
          // we must heck stats not null else, it would force a recalculation
          // later
          m_model.set1stOrderStatistics(row, stats);
          Vector binRanges = m_model.getEqualWidthBounds(stats, m_binNumber);
          m_model.setBinBounds(row, binRanges);

          // The null or empty bounds are still stored before the column is recorded as failed.
          if (binRanges == null || binRanges.size() == 0)
          {
            m_failedAttributes.put(name, boxedRow);
          }
        }
      }

      // The array is trimmed to the rows actually collected, because null entries may leave
      // trailing unused slots.
      int[] rows2 = new int[realElem];
      System.arraycopy(rows, 0, rows2, 0, realElem);
      m_model.getViewDefinition(conn, rows2, true);
      // finished the loop
      getProgressBar().setDoneStatus();      
    }
    catch (Exception e)
    {
      if (DiscretizeDataSource.isDebug())
      {
        e.printStackTrace();
      }
      setException(e);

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
   * Per-column worker that opens its own connection in the constructor, so a connection failure
   * surfaces only when run() executes.
   */
  class WinsorizeThread extends Thread
  {
    Connection m_conn;

    int m_row;

    String m_columnName;

    private boolean m_isConnected = false;

    WinsorizeThread(String name, int row)
    {
      m_columnName = name;
      m_row = row;
      try
      {
        m_conn = DM4JConnectionManager.getDbConnection();
        m_isConnected = true;
      }
      catch (Exception e)
      {
        System.out.println(e);
        m_isConnected = false;
      }
    }

    // winsorizes and bins a single column on its own connection
    public void run()
    {
      try
      {
        if (!m_isConnected)
        {
          // Without a connection, the column is marked unbinned instead of computed.
          m_model.markAttributeUnBinned(m_row);
          return;
        }
        double[] stats = m_model.getWinsorizedStats(m_conn, m_columnName, m_tailPercent);

        if (stats != null)
        {
          // we must heck stats not null else, it would force a recalculation
          // later
          m_model.set1stOrderStatistics(m_row, stats);
          Vector binRanges = m_model.getEqualWidthBounds(stats, m_binNumber);
          m_model.setBinBounds(m_row, binRanges);
        }
      }
      catch (Exception e)
      {
        // Errors are only printed here and not reported to the progress framework.
        System.out.println(e);
      }
      finally
      {
        try
        {
          if (m_conn != null)
            m_conn.close();
        }
        catch (Exception e)
        {
        }
      }
    }
  }
}
