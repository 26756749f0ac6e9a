package oracle.dmt.dm4j.browser.viewer.clustering;

import java.util.Vector;

import javax.datamining.clustering.ClusteringModel;
import javax.swing.JLabel;
import javax.swing.event.EventListenerList;

import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.browser.worker.SwingWorker;
import oracle.dmt.dm4j.browser.worker.ThreadState;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;

/**
 * The LoadClustersWorker is responsible for loading the ClustersTableModel in a seperate thread.
 */
public class LoadClustersWorker extends SwingWorker implements ThreadState {
  /**
   * The count is per class and kept apart from LoadClusteringRulesWorker, but both use running
   * state 2, so one worker finishing can clear the state while the other is still running.
   */
  private static int s_thread = 0;

  private EventListenerList listenerList = new EventListenerList();

  private ClusteringModel         m_miningModel        = null;
  private ClustersTableModel            m_tableModel         = null;
  private int                     m_columnCount        = 0;
  private boolean                 m_leavesOnly         = false;
  private ClusteringModelViewer   m_viewer             = null;
  private JLabel                  m_labelCountLeafs;



  /**
   * Creates a new LoadClustersWorker
   * @param threadManager The worker thread manager
   * @param modelViewer The model viewer
   * @param labelCountLeafs The label of count of leaf cluster
   * @param columnCount Number of columns
   * @param leavesOnly Show leaf cluster only
   */
  public LoadClustersWorker(WorkerThreadManager threadManager,
                            ClusteringModelViewer modelViewer,
                            JLabel    labelCountLeafs,
			    int columnCount,
                           boolean leavesOnly) {
    super(threadManager);
    m_miningModel = modelViewer.getMiningModel();
    m_columnCount = columnCount;
    m_leavesOnly = leavesOnly;
    m_viewer = modelViewer;
    m_labelCountLeafs=labelCountLeafs;
  }
  /**
   * Add a listener to be notified when the clusters have been loaded
   * @param listener The listener.
   */
  public void addClustersLoadedListener(ClustersLoadedListener listener) {
    listenerList.add(ClustersLoadedListener.class,listener);
  }
  /**
   * Remove a listener to be notified when the clusters table have been loaded
   * @param listener The listener.
   */
  public void removeClustersLoadedListener(ClustersLoadedListener listener) {
    listenerList.remove(ClustersLoadedListener.class,listener);
  }

  /**
   * Construct a background thread to load the table model
   * @return A ClustersTableModel, or null if loading failed
   */

  public Object construct() {
    try {
      if (s_thread == 0)
      {
	m_threadManager.setRunningState(2);
      }
      s_thread++;
      Vector allClusters = m_viewer.getClusters();
      // The constructor's first argument is the row count, so columnCount is passed as the rows
      // and 0 as the columns.
      m_tableModel = new ClustersTableModel(m_columnCount, 0);
      m_tableModel.load(allClusters, m_miningModel, m_leavesOnly);
      // This label is set from the worker thread, not the event thread; its text is the number of
      // leaf clusters whatever mode is shown.
      m_labelCountLeafs.setText( DM4JNumericFormat.format(m_miningModel.getLeafClusters().size()));	
    } catch(Exception e) {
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
    // Pairs of class and listener are read from the end, so the listener added last is called
    // first.
    for (int i = listeners.length-2; i>=0; i-=2) {
      if (listeners[i]==ClustersLoadedListener.class) {
        ((ClustersLoadedListener)listeners[i+1]).clustersLoaded(createValueEvent());
      }
    }
  }
}
