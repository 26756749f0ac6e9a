package oracle.dmt.dm4j.browser.worker;

import java.util.EventObject;

import javax.swing.event.EventListenerList;

import oracle.dmt.dm4j.browser.viewer.results.apply.ApplyOutputTableModel;
import oracle.dmt.dm4j.browser.worker.listener.ApplyOutputLoadedListener;
import oracle.dmt.jdm.jdmresult.OraMiningApplyResult;

/**
 * Worker thread for loading apply output.
 */
public class LoadApplyOutputWorker extends SwingWorker implements ThreadState {
  //--------------------------------------------------------------------------------
  // Class fields
  //--------------------------------------------------------------------------------
  private static int s_thread = 0;

  //--------------------------------------------------------------------------------
  // Instance fields
  //--------------------------------------------------------------------------------
  private EventListenerList listenerList = new EventListenerList();
  /**
   * The apply result whose rows are loaded into the table model.
   */
  private OraMiningApplyResult m_mar;
  /**
   * The number of rows handed to ApplyOutputTableModel.load together with the column subset.
   */
  private int m_rows;
  private String[] m_columns;
  private String m_sortColumn;
  private boolean m_ascending;
  private ApplyOutputTableModel m_tableModel = null;

  //--------------------------------------------------------------------------------
  // Constructors
  //--------------------------------------------------------------------------------
  /**
   * Constructor
   * 
   * @param pool          The <tt>WorkerThreadManager</tt>
   * @param mar           The <tt>OraMiningApplyResult</tt>
   * @param rows          Number of rows in the column subset
   * @param columns       Array of columns to include in the output
   * @param sortColumn    The column on which to sort
   * @param ascending     true = ascending; false = descending
   */
  LoadApplyOutputWorker(WorkerThreadManager pool, 
                        OraMiningApplyResult mar, 
                        int rows,
                        String[] columns,
                        String sortColumn,
                        boolean ascending) {

    super(pool);
    
    m_mar = mar;
    m_rows = rows;
    m_columns = columns;
    m_sortColumn = sortColumn;
    m_ascending = ascending;
  }

  //--------------------------------------------------------------------------------
  // Event
  //--------------------------------------------------------------------------------
  /**
   * Adds a listener to the worker thread.
   * @param l The listener to add.
   */
  public void addApplyOutputLoadedListener(ApplyOutputLoadedListener l) {
    listenerList.add(ApplyOutputLoadedListener.class, l);
  }

  /**
   * Removes a listener to the worker thread.
   * @param l The listener to remove.
   */
  public void removeApplyOutputLoadedListener(ApplyOutputLoadedListener l) {
    listenerList.remove(ApplyOutputLoadedListener.class, l);
  }

  //--------------------------------------------------------------------------------
  // Overridden methods
  //--------------------------------------------------------------------------------
  /**
   * Loads the apply results table model.
   *
   * @return The <tt>ApplyOutputTableModel</tt> for the <tt>OraMiningApplyResult</tt>
   */
  public Object construct() {
    try {
      // The static counter counts only apply-output loads. The first one sets running state 2.
      if (s_thread == 0) {
        m_threadManager.setRunningState(LIST);
      }
      s_thread++;
      // The model is assigned before load(). If load() throws, the new, possibly partly filled
      // model is still returned.
      m_tableModel = new ApplyOutputTableModel();
      m_tableModel.load(m_mar, m_rows, m_columns, m_sortColumn, m_ascending);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return m_tableModel;
  }

  /**
   * Notify listeners that the apply results value have been loaded.
   */
  public void finished() {
    // Pairs with the increment in construct(). Running state 2 is removed only when this class's
    // counter returns to zero.
    s_thread--;
    if (s_thread == 0) {
      m_threadManager.removeRunningState(LIST);
    }
    // The listener array alternates class and listener. Iterating backward from length-2 notifies
    // later registrations first.
    Object[] listeners = listenerList.getListenerList();
    for (int i = listeners.length-2; i>=0; i-=2) {
      if (listeners[i] == ApplyOutputLoadedListener.class ) {
        ((ApplyOutputLoadedListener)listeners[i+1]).tableLoaded(new EventObject(getValue()));
      }
    }
  }
}
