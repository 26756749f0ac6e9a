package oracle.dmt.dm4j.datasources;

import oracle.bali.ewt.event.Cancelable;
import oracle.dmt.dm4j.browser.LongRunningProcess;

/**
 * This class is used to run a cancelable process to calculate the top n distinct values
 * of the distinct values for a categorical distribution.
 * @see CategoricDiscretizeDataSource#getTopNStats(int, int)
 *
 */
public class DiscretizeCategoricCustomStats extends LongRunningProcess implements Cancelable {

  protected boolean m_canceled = false;

  protected CategoricDiscretizeDataSource m_model;

  protected int m_numberOfBins;
  protected int m_row;

  public DiscretizeCategoricCustomStats(CategoricDiscretizeDataSource model, int numberOfBins, int row) {
    m_model = model;
    m_row = row;
    m_numberOfBins = numberOfBins;
  }

  public void run() {
    try {
      // Results are stored in the model. Nothing is returned here.
      m_model.getTopNStats(m_numberOfBins, m_row);
      this.getProgressBar().setDoneStatus();
    } catch (Exception ex) {
        // Stack traces print only in debug mode. The exception is kept for the caller.
        if (DiscretizeDataSource.isDebug()) ex.printStackTrace();
      setException(ex);
    } finally {
      // The finally marks the bar done even on failure. After success it is marked done twice.
      this.getProgressBar().setDoneStatus();
    }
  }

  public boolean isCancelled() {
    return m_canceled;
  }

  public void cancel() {
    m_canceled = true;
  }
}
