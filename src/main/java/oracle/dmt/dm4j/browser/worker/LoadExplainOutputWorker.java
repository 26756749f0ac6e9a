package oracle.dmt.dm4j.browser.worker;

import java.util.EventObject;

import javax.swing.event.EventListenerList;

import oracle.dmt.dm4j.browser.viewer.results.apply.ExplainRankTableModel;
import oracle.dmt.dm4j.browser.worker.listener.ExplainOutputLoadedListener;
import oracle.dmt.jdm.jdmresult.OraMiningExplainResult;
import oracle.dss.graph.Graph;

/**
 * Worker that loads an explain result into an ExplainRankTableModel and refreshes the given
 * histogram.
 */
public class LoadExplainOutputWorker extends SwingWorker implements ThreadState {
  //--------------------------------------------------------------------------------
  // Class fields
  //--------------------------------------------------------------------------------
  private static int s_thread = 0;

  //--------------------------------------------------------------------------------
  // Instance fields
  //--------------------------------------------------------------------------------
  private EventListenerList listenerList = new EventListenerList();
  /**
   * The explain result that is loaded into the table model.
   */
  private OraMiningExplainResult m_mar;
  private String m_sortColumn;
  private boolean m_ascending;
  private ExplainRankTableModel m_tableModel = null;
  /**
   * The histogram is passed to load() to be refreshed. It may be null if the caller supplies none.
   */
  private Graph m_histogram = null;

  //--------------------------------------------------------------------------------
  // Constructors
  //--------------------------------------------------------------------------------
  /**
   * Constructor
   * 
   * @param pool          The <tt>WorkerThreadManager</tt>
   * @param mar           The <tt>OraMiningExplainResult</tt>
   * @param sortColumn    The column on which to sort
   * @param ascending     true = ascending; false = descending
   * @param histogram     A histogram to be refreshed
   */
  LoadExplainOutputWorker(WorkerThreadManager pool, 
                        OraMiningExplainResult mar, 
                        String sortColumn,
                        boolean ascending,
                        Graph histogram) {
    super(pool);
    m_mar = mar;
    m_sortColumn = sortColumn;
    m_ascending = ascending;
    m_histogram = histogram;
  }

  //--------------------------------------------------------------------------------
  // Event
  //--------------------------------------------------------------------------------
  /**
   * Adds a listener to the worker thread.
   * @param l The listener to add.
   */
  public void addExplainOutputLoadedListener(ExplainOutputLoadedListener l) {
    listenerList.add(ExplainOutputLoadedListener.class, l);
  }

  /**
   * Removes a listener to the worker thread.
   * @param l The listener to remove.
   */
  public void removeExplainOutputLoadedListener(ExplainOutputLoadedListener l) {
    listenerList.remove(ExplainOutputLoadedListener.class, l);
  }

  //--------------------------------------------------------------------------------
  // Overridden methods
  //--------------------------------------------------------------------------------
  /**
   * Loads the explain results table model.
   *
   * @return The <tt>ExplainRankTableModel</tt> for the <tt>OraMiningExplainResult</tt>
   */
  public Object construct() {
    try {
      // Only the first overlapping explain load of this class sets running state 2.
      if (s_thread == 0) {
        m_threadManager.setRunningState(LIST);
      }
      s_thread++;
      // The model is assigned before load(), so if load() throws, the new, possibly partly loaded
      // model is still returned.
      m_tableModel = new ExplainRankTableModel();
      m_tableModel.load(m_mar, m_sortColumn, m_ascending, m_histogram);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return m_tableModel;
  }

  /**
   * Notify listeners that the explain results value have been loaded.
   */
  public void finished() {
    // Running state 2 is cleared only when the last explain loader of this class finishes.
    s_thread--;
    if (s_thread == 0) {
      m_threadManager.removeRunningState(LIST);
    }
    // The array alternates class and listener. Iterating backward from length-2 notifies later
    // registrations first.
    Object[] listeners = listenerList.getListenerList();
    for (int i = listeners.length-2; i>=0; i-=2) {
      if (listeners[i] == ExplainOutputLoadedListener.class ) {
        ((ExplainOutputLoadedListener)listeners[i+1]).tableLoaded(new EventObject(getValue()));
      }
    }
  }
}
