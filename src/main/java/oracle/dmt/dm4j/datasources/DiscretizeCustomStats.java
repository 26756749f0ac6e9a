package oracle.dmt.dm4j.datasources;

import java.sql.Connection;

import oracle.bali.ewt.event.Cancelable;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.LongRunningProcess;

/**
 * This class is used to run a cancelable process to calculate the custom stats
 * for a numeric distribution.
 * It also runs as a separate thread to create the view definition.
 * @see DiscretizeDataSource#getCustomStats(Connection, String, double, double)
 * @see DiscretizeDataSource#getSingleNumericAttributeViewDefinition(Connection, int, boolean)
 */
public class DiscretizeCustomStats extends LongRunningProcess implements Cancelable {

  protected boolean m_canceled = false;

  protected DiscretizeDataSource m_model;
  private String m_columnName;
  private double m_lowerBound;
  private double m_upperBound;
  private double[] m_stats = null;
  private int m_row;


  public DiscretizeCustomStats(DiscretizeDataSource model, String columnName, double lowerBound, double upperBound, int row) {
    m_model = model;
    m_columnName = columnName;
    m_lowerBound = lowerBound;
    m_upperBound = upperBound;
    m_row = row;
  }

  public void run() {
    Connection conn = null;
    try {
      // This task opens its own connection and closes it in finally, so the model must not keep
      // it.
      conn = DM4JConnectionManager.getDbConnection();
      m_stats = m_model.getCustomStats(conn, m_columnName, m_lowerBound, m_upperBound);

      // With no statistics the row keeps its old values, but the view definition is still rebuilt.
      if (m_stats != null){
        m_model.set1stOrderStatistics(m_row, m_stats);
      }

      // now set the view definition
      m_model.getSingleNumericAttributeViewDefinition(conn,m_row, true);
      this.getProgressBar().setDoneStatus();
    } catch (Exception ex) {
        if (DiscretizeDataSource.isDebug()) ex.printStackTrace();
      setException(ex);
      this.getProgressBar().setDoneStatus();
    } finally {
      try {
           // Close errors are dropped so they cannot replace the exception recorded in the catch.
           if (conn!=null) {
            try {
              conn.close();
            } catch (Exception ex) {}
           }
         } catch (Exception ex2){}
    }
  }

  public boolean isCancelled() {
    return m_canceled;
  }

  public void cancel() {
    m_canceled = true;
  }

  /**
   * Null until run() finishes, and also when the model returned no statistics.
   */
  public double[] getCustomStats(){
    return m_stats;
  }

}
