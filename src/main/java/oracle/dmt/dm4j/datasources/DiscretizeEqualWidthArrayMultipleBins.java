/*
 * Cancelable task that bins several numeric attributes with equal width, each with its own bin
 * count, then builds one view definition covering all of their rows. One hashtable maps names to
 * table rows and another maps names to bin counts. calculate walks the names and computes
 * statistics one attribute at a time. It then passes the collected rows to getViewDefinition on
 * the caller's connection, which is not closed here.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.bali.ewt.event.Cancelable;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.browser.ProgressBar;

/**
 * This class is used to run a cancelable process to calculate an equal width array
 * for multiple numeric variables which have specific numbers of bins specified by
 * the users.
 * @see DiscretizeDataSource#getEqualWidthStats
 */
public class DiscretizeEqualWidthArrayMultipleBins extends LongRunningProcess
    implements Cancelable {
    private Connection m_conn;

    protected boolean m_canceled = false;

    protected DiscretizeDataSource m_model;

    protected Hashtable m_namesBins;

    protected Hashtable m_namesRows = null;

    public DiscretizeEqualWidthArrayMultipleBins(Connection conn,
                                                 DiscretizeDataSource model,
                                                 Hashtable namesRows,
                                                 Hashtable namesBins) {
        m_conn = conn;
        m_model = model;
        m_namesRows = namesRows;
        m_namesBins = namesBins;
    }

    public void run() {
        calculate();
    }
    /**
     * Tolerates a missing progress bar, so calculate can also be called directly rather than
     * through run.
     */
    private void setDoneStatus() {
        ProgressBar progressBar = this.getProgressBar();
        if (progressBar != null) {
            progressBar.setDoneStatus();
        }
    }

    public void calculate() {
      try {
        String name = null;

        Integer rowj = null;

        Enumeration en = m_namesRows.keys();

        Vector rowVector =  new Vector();
        while (en.hasMoreElements()) {
          name = (String) en.nextElement();
          rowj = (Integer) m_namesRows.get(name);
          if (rowj == null)
            continue;
          rowVector.add(rowj);
          Vector nameVector = new Vector();
          nameVector.add(name);

          // Every name with a row must also have a bin count; a missing one fails the unboxing
          // below, and the whole calculation ends in setException.
          Integer bins = (Integer)m_namesBins.get(name);

          m_model.getEqualWidthStats(nameVector, m_namesRows, null, bins.intValue(),
                                     true);

        }
        // Rows follow the hashtable's enumeration order, which is unspecified.
        int[] rows = new int[rowVector.size()];
        for (int i = 0, n = rowVector.size(); i < n; i++)
          rows[i] = ((Integer)rowVector.elementAt(i)).intValue();

        m_model.getViewDefinition(m_conn, rows, false);
        this.setDoneStatus();
      } catch (Exception e) {
        if (DiscretizeDataSource.isDebug())
          e.printStackTrace();
        setException(e);
        this.setDoneStatus();
      }
    }


    public boolean isCancelled() {
        return m_canceled;
    }

    public void cancel() {
        m_canceled = true;
    }
}
