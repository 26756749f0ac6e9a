package oracle.dmt.dm4j.datasources;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

import oracle.bali.ewt.event.Cancelable;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.wizard.state.transformsteps.BinBoundary;
import oracle.dmt.dm4j.wizard.state.transformsteps.BinBoundaryTableModel;
import oracle.dmt.odm.binning.Bin;

/**
 * Long-running task that recomputes quantile bin boundaries for one numeric column and refills the
 * boundary table with them.
 */
public class DiscretizeQtileBounds extends LongRunningProcess implements
    Cancelable
{
  /* flag indicates if this is cancelled */
  protected boolean m_canceled = false;

  /* model to manage user interaction */
  protected DiscretizeDataSource m_model;

  /* user specified columnName, always internal */
  protected String m_columnName;

  /* user specified row number */
  protected int m_row;

  /* user specified bin_number */
  protected int m_binNumber;

  private BinBoundaryTableModel m_tableModel;

  private Vector m_attributeNames;

  private Hashtable m_columnNameIDMap;

  public DiscretizeQtileBounds(DiscretizeDataSource model,
                               BinBoundaryTableModel tableModel,
                               String columnName, int row, int binNumber)
  {
    m_model = model;
    m_columnName = columnName;
    m_row = row;
    m_binNumber = binNumber;
    m_tableModel = tableModel;
    m_attributeNames = new Vector();
    m_attributeNames.add(m_columnName);
    m_columnNameIDMap = new Hashtable();
    // The column name maps to its table row so the quantile query can store its results under that
    // row; getBinBounds reads them back by the same row.
    m_columnNameIDMap.put(m_columnName, new Integer(m_row));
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
      /*
       * clean up the vector (1st column is a string and therefore it will be
       * updated automatically)
       */
      m_tableModel.deleteAllEntries();
      m_model.getQtileStats(conn, m_attributeNames, m_columnNameIDMap, null,
          m_binNumber);
      // Each Bin adds one table entry numbered from 0 with its lower bound. The loop stops early
      // once cancel() is called, which can leave a partial table.
      Vector binBoundaries = m_model.getBinBounds(m_row);
      if (binBoundaries != null)
        for (int i = 0; i < binBoundaries.size() && !m_canceled; i++)
        {
          Bin bin = (Bin) binBoundaries.elementAt(i);
          BinBoundary newBoundary = new BinBoundary(new Integer(i),
              new Double(bin.getLowerBound()));
          m_tableModel.addEntry(newBoundary);
        }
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

      // The progress bar is marked done on both the success and the failure path, so the waiting
      // dialog always closes.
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

}
