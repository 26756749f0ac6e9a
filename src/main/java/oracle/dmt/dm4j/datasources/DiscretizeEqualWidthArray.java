/*
 * Cancelable background task that computes equal-width bins with one shared bin count for a set of
 * attribute names mapped to their table rows, then rebuilds the view definition for those rows. It
 * opens its own database connection for the view step and closes it when done.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.bali.ewt.event.Cancelable;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.LongRunningProcess;

/**
 * This class is used to run a cancelable process to calculate an equal width array
 * for a numeric distribution.
 * @see DiscretizeDataSource#getEqualWidthStats
 */
public class DiscretizeEqualWidthArray extends LongRunningProcess implements Cancelable {

  protected boolean m_canceled = false;

  protected DiscretizeDataSource m_model;

  protected int m_binNumber;

  protected Hashtable m_namesRows = null;

  public DiscretizeEqualWidthArray(DiscretizeDataSource model,
      Hashtable namesRows, int binNumber) {
    m_model = model;
    m_namesRows = namesRows;
    m_binNumber = binNumber;
  }

  public void run() {
    Connection cn = null;

    try {
      cn = DM4JConnectionManager.getDbConnection();

      int[] selectedRows = new int[0];

      // Sized for every entry up front; counter tracks how many rows were actually filled.
      if (!m_namesRows.isEmpty())  selectedRows = new int[m_namesRows.size()];

      int counter = 0;

      Vector names = new Vector();

      String name = null;

      Integer rowj = null;


      for (Enumeration en = m_namesRows.keys();en.hasMoreElements();){
        name = (String) en.nextElement();
        rowj = (Integer) m_namesRows.get(name);
        if (rowj == null) continue;
        int row = rowj.intValue();
        selectedRows[counter++] = row;
        names.add(name);
      }



      // Trims the array to the counter value, so only rows that were actually collected are passed
      // to getViewDefinition.
      int[] reducedArray = new int[counter];
      System.arraycopy(selectedRows, 0, reducedArray, 0, counter);

     // Bin statistics for the collected names are computed before the view definition is built
     // from them.
     m_model.getEqualWidthStats(names, m_namesRows, null, m_binNumber, true);

      // now set the view definition
      m_model.getViewDefinition(cn,reducedArray,true);

      this.getProgressBar().setDoneStatus();
    } catch (Exception ex) {
        if (DiscretizeDataSource.isDebug()) ex.printStackTrace();
      setException(ex);
      this.getProgressBar().setDoneStatus();
    } finally {
      try {
           // The connection is closed whether or not the work succeeded, and a failure while
           // closing is ignored.
           if (cn!=null) {
              cn.close();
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

}
