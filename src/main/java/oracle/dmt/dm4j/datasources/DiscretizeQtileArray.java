/*
 * Computes quantile statistics and view definitions for a set of attribute rows as a cancellable
 * long-running process that uses one bin count for all of them. run opens its own connection and
 * collects row indices and names from m_namesRows. It asks the model for quantile stats on all
 * names in one call, then builds view definitions for those rows. The progress bar is marked done
 * on success and on failure.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.bali.ewt.event.Cancelable;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.LongRunningProcess;

public class DiscretizeQtileArray extends LongRunningProcess implements
    Cancelable
{
  /**
   * Set by cancel and reported by isCancelled.
   */
  protected boolean            m_canceled  = false;
  protected DiscretizeDataSource        m_model;
  protected int                m_binNumber;
  protected Hashtable          m_namesRows = null;
  // actually, it's a Hashtable of Integers

  /**
   * Constructor.
   * @param model 
   * @param namesRows
   * @param binNumber 
   */
  public DiscretizeQtileArray(DiscretizeDataSource model, Hashtable namesRows, int binNumber)
  {
    m_model = model;
    m_namesRows = namesRows;
    m_binNumber = binNumber;
  }

  /**
   * Method run.
   */
  @Override
  public void run()
  {
    Connection conn = null;
    
    try
    {
      conn = DM4JConnectionManager.getDbConnection();

      int[] numericCol = new int[0];
      int k = 0;

      // An empty map leaves numericCol empty. With no keys the copy below then copies zero
      // elements and does not fail.
      if (!m_namesRows.isEmpty())
      {
        numericCol = new int[m_namesRows.size()];
      }

      Vector names = new Vector();

      Integer index;
      String key;
      Enumeration keys = m_namesRows.keys();
      while (keys.hasMoreElements()) 
      {
        key = (String)keys.nextElement();
        index = (Integer)m_namesRows.get(key);
        if (index == null)
        {
          continue;
        }

        // numericCol and names are filled in the same order, so position i of realNumericCol
        // matches name i.
        numericCol[k++] = index.intValue();
        names.add(key);
      }

      // Trimmed to k so only filled slots reach the model; k is below the map size only when a key
      // had no index.
      int[] realNumericCol = new int[k];

      System.arraycopy(numericCol, 0, realNumericCol, 0, k);

      // Every name shares the single m_binNumber.
      m_model.getQtileStats(conn, names, m_namesRows, null, m_binNumber);
      
      m_model.getViewDefinition(conn, realNumericCol, true);

      getProgressBar().setDoneStatus();

    } catch (Exception ex)
    {
      if (DiscretizeDataSource.isDebug())
        ex.printStackTrace();
      // The exception is kept for the caller to inspect, and the bar is still marked done, as on
      // success.
      setException(ex);
      getProgressBar().setDoneStatus();
    }
    finally
    {
      try
      {
        // This connection belongs to run and is closed whatever the outcome.
        if (conn != null)
          conn.close();
      } catch (Exception ignore) {}
    }
  }

  /**
   * Method isCancelled.
   */
  public boolean isCancelled()
  {
    return m_canceled;
  }

  /**
   * Method cancel.
   */
  public void cancel()
  {
    m_canceled = true;
  }

}
