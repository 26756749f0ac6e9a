/*
 * Computes quantile boundaries with a separate bin count per attribute, on a connection supplied
 * by the caller, who also closes it. calculate walks m_namesRows and runs the per-attribute
 * quantile step with the bin count from m_namesBins. It then builds view definitions for all
 * visited rows in one call. It runs through run under a progress bar or directly in silent mode,
 * and failures are stored with setException rather than thrown.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.bali.ewt.event.Cancelable;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.browser.ProgressBar;

public class DiscretizeQtileArrayMultipleBins extends LongRunningProcess implements
    Cancelable
{
  protected boolean            m_canceled  = false;
  // actually its a Hashtable keyed with the attribute name with Integer row
  // value
  protected Hashtable          m_namesRows = null;
  // actually its a Hashtable keyed with the attribute name with Integer bin
  // value
  protected Hashtable          m_namesBins;
  protected DiscretizeDataSource      m_model;
  /**
   * Supplied by the caller and not closed here.
   */
  private Connection           m_conn;

  /**
   * Constructor.
   * @param conn 
   * @param model 
   * @param namesRows 
   * @param namesBins 
   */
  public DiscretizeQtileArrayMultipleBins(Connection conn,
                                          DiscretizeDataSource model,
                                          Hashtable namesRows,
                                          Hashtable namesBins)
  {
    m_conn = conn;
    m_model = model;
    m_namesRows = namesRows;
    m_namesBins = namesBins;
  }

  @Override
  public void run()
  {
    calculate();
  }

  /**
   * Method setDoneStatus.
   */
  private void setDoneStatus()
  {
    // Silent callers never set a progress bar, so a null bar is skipped.
    ProgressBar bar = getProgressBar();
    if (bar != null)
    {
      bar.setDoneStatus();
    }
  }
  
  public void calculate()
  {
    try
    {
      Enumeration keys = m_namesRows.keys();
      Integer index;
      Integer binNumber;
      String key;
      Vector singleName;
      Vector rowList = new Vector();

      while (keys.hasMoreElements()) 
      {
        key = (String)keys.nextElement();
        index = (Integer)m_namesRows.get(key);
        if (index == null)
        {
          continue;
        }
        
        rowList.add(index);
        
        singleName = new Vector();
        singleName.add(key);
        // Each attribute gets its own bin count, looked up by the same name key as its row index.
        binNumber = (Integer)m_namesBins.get(key);

        // Transactional data with more than one metric goes through the transactional quantile
        // routine keyed by attribute name; otherwise stats are computed for a one-name list.
        if (m_model.isTransactional() && !m_model.isSingleMetric())
        {
          m_model.quantileBinningTXMultipleBins(m_conn, key, m_namesRows, null,binNumber);            
        }
        else
        { 
          m_model.getQtileStats(m_conn, singleName, m_namesRows, null, binNumber);
        }
      }

      int[] realRowList = new int[rowList.size()];

      for (int i = 0; i < rowList.size(); i++)
      {
        realRowList[i] = ((Integer)rowList.elementAt(i)).intValue();
      }     
      
      
      // View definitions are built once for every visited row, with false here where
      // DiscretizeQtileArray passes true.
      m_model.getViewDefinition(m_conn, realRowList, false);
      
      setDoneStatus();
    } catch (Exception ex)
    {
      if (DiscretizeDataSource.isDebug())
        ex.printStackTrace();
      // The exception is stored for the caller, which checks getException after the progress bar
      // returns and rolls back.
      setException(ex);
      setDoneStatus();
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
