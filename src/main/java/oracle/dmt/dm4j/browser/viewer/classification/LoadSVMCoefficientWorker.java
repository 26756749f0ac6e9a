/*
 * Loads an SVMCoefficientTableModel for one classification model, target value and condition map
 * in construct, then hands the outcome to each registered SVMCoefficientLoadedListener in
 * finished. A count of loads in progress is shared by all instances of this class. It sets running
 * state 2 on the thread manager at the first construct and removes it at the last finished, so
 * each construct must be paired with a later finished.
 */
package oracle.dmt.dm4j.browser.viewer.classification;

import java.util.HashMap;

import javax.datamining.supervised.classification.ClassificationModel;
import javax.swing.event.EventListenerList;

import oracle.dmt.dm4j.browser.worker.SwingWorker;
import oracle.dmt.dm4j.browser.worker.ThreadState;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;

public class LoadSVMCoefficientWorker extends SwingWorker implements ThreadState {
  /**
   * Each construct increments this count and each finished decrements it, so an unpaired call
   * leaves it off zero and running state 2 stuck or cleared early.
   */
  private static int s_thread = 0;
  private EventListenerList listenerList = new EventListenerList();;

  private ClassificationModel m_miningModel = null;
  private Object m_targetValue = null;
  private HashMap m_condition = null;
  private SVMCoefficientTableModel m_tableModel = null;

  public LoadSVMCoefficientWorker(WorkerThreadManager threadManager,
      ClassificationModel miningModel, Object targetValue, HashMap condition) {
    super(threadManager);

    m_miningModel = miningModel;
    m_targetValue = targetValue;
    m_condition = condition;
  }

  public void addSVMCoefficientLoadedListener(SVMCoefficientLoadedListener listener) {
    listenerList.add(SVMCoefficientLoadedListener.class, listener);
  }

  public void removeSVMCoefficientLoadedListener(SVMCoefficientLoadedListener listener) {
    listenerList.remove(SVMCoefficientLoadedListener.class, listener);
  }

  public Object construct() {
    try {
      if (s_thread == 0) {
        m_threadManager.setRunningState(2);
      }
      s_thread++;

      m_tableModel = new SVMCoefficientTableModel();
      m_tableModel.load(m_miningModel, m_targetValue, m_condition);
    } catch (Exception e) {
      // When the load throws, construct returns null rather than a partly filled model.
      m_tableModel = null;
      e.printStackTrace();
    }
    return m_tableModel;
  }

  public void finished() {
    s_thread--;

    if (s_thread == 0) {
      m_threadManager.removeRunningState(2);
    }

    Object listeners[] = listenerList.getListenerList();
    // Entries come in class/listener pairs, so stepping by two from the end notifies the most
    // recently added listener first, each with its own new event.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == SVMCoefficientLoadedListener.class) {
        ((SVMCoefficientLoadedListener) listeners[i + 1])
            .svmCoefficientLoaded(createValueEvent());
      }
    }
  }
}
