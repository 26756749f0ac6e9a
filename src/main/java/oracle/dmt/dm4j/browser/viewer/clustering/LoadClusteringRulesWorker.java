package oracle.dmt.dm4j.browser.viewer.clustering;

import java.util.EventObject;

import javax.datamining.clustering.ClusteringModel;
import javax.swing.event.EventListenerList;

import oracle.dmt.dm4j.browser.worker.SwingWorker;
import oracle.dmt.dm4j.browser.worker.ThreadState;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;

/**
 * The LoadClusteringRulesWorker is responsible for loading the RulesTableModel in a seperate thread.
 */
public class LoadClusteringRulesWorker extends SwingWorker implements ThreadState {
  /**
   * The thread counter is shared by all workers of this class, so the running state is set by the
   * first one to start and removed by the last one to finish.
   */
  private static int s_thread = 0;

  private EventListenerList listenerList = new EventListenerList();

  private ClusteringModel         m_miningModel=null;
  private RulesTableModel                      m_tableModel=null;
  private boolean                 m_leafsOnly=false;
  private boolean                 m_limitTopAttributes=false;
  private int                     m_topAttributes=0;

  /**
   * Creates a new LoadClusteringRulesWorker
   * @param threadManager The worker thread manager
   * @param miningModel The clustering model
   * @param leavesOnly Only display leaf rules
   * @param limitTopAttributes Only display TopAttributes
   * @param topAttributes The number of top attributes
   */

  public LoadClusteringRulesWorker(WorkerThreadManager threadManager,
                                ClusteringModel  miningModel,
                                boolean           leavesOnly,
                                boolean           limitTopAttributes,
                                int               topAttributes) {
    super(threadManager);
    m_miningModel=miningModel;
    m_leafsOnly = leavesOnly;
    m_limitTopAttributes=limitTopAttributes;
    m_topAttributes=topAttributes;
  }
 /**
   * Add a listener to be notified when the rules table has been loaded
   * @param listener The listener.
   */
  public void addClusteringRulesLoadedListener(ClusteringRulesLoadedListener listener) {
    listenerList.add(ClusteringRulesLoadedListener.class,listener);
  }
  /**
   * Remove a listener to be notified when the rules table has been loaded
   * @param listener The listener.
   */
  public void removeClusteringRulesLoadedListener(ClusteringRulesLoadedListener listener) {
    listenerList.remove(ClusteringRulesLoadedListener.class,listener);
  }

  /**
   * Construct a background thread to load the table model
   * @return A RulesTableModel, or null if loading failed
   */

  public Object construct() {
    try {
      // The counter is not synchronized; this relies on construct and finished not overlapping
      // between threads.
      if (s_thread == 0)
      {
	m_threadManager.setRunningState(2);
      }
      s_thread++;
      m_tableModel=new RulesTableModel();
      m_tableModel.load(m_miningModel, m_leafsOnly, m_limitTopAttributes, m_topAttributes);
    } catch (Exception e) {
      // On failure listeners still get notified, but the event source is null.
      m_tableModel=null;
      e.printStackTrace();
    }
    return m_tableModel;
 }
  /**
   * Notify the listeners that loading of the table model has finished
   */
 public void finished() {
    s_thread--;
    if (s_thread == 0)
    {
      m_threadManager.removeRunningState(2);
    }	
    Object[] listeners = listenerList.getListenerList();
    EventObject event = createValueEvent();
    // EventListenerList stores pairs of class and listener, so the loop steps by two and goes
    // backwards to notify the most recently added listener first.
    for (int i = listeners.length-2; i>=0; i-=2) {
      if (listeners[i]==ClusteringRulesLoadedListener.class) {
        ((ClusteringRulesLoadedListener)listeners[i+1]).rulesLoaded(event);
      }
    }
  }
}
