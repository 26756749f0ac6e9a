package oracle.dmt.dm4j.browser.viewer.classification;

import java.util.HashMap;

import javax.datamining.supervised.classification.ClassificationModel;
import javax.swing.event.EventListenerList;

import oracle.dmt.dm4j.browser.worker.SwingWorker;
import oracle.dmt.dm4j.browser.worker.ThreadState;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;

/**
 * Worker thread for loading Naive Bayes pair probabilities
 *
 */
public class LoadNBPairProbabilitiesWorker extends SwingWorker implements ThreadState
{
  /**
   * This per-class count of in-flight pair-probability loads decides when running state 2 is set
   * and cleared.
   */
  private static int s_thread = 0;

  /**
   * Event Listener list for this thread worker
   */
  private EventListenerList listenerList = new EventListenerList();

  private ClassificationModel m_miningModel = null;
  private Object m_targetValue = null;
  private NBPairProbabilitiesTableModel m_tableModel = null;
  private HashMap m_condition = null;

  /** Constructor for this thread worker
   */
  public LoadNBPairProbabilitiesWorker( WorkerThreadManager threadManager, ClassificationModel miningModel, Object targetValue, HashMap condition)
  {
    super( threadManager);
    m_miningModel = miningModel;
    m_targetValue = targetValue;
    m_condition = condition;

  }

  /**
   * Add a listener
   *
   * @param listener Listener
   */
  public void addNBPairProbabilitiesLoadedListener (NBPairProbabilitiesLoadedListener listener)
  {
    listenerList.add(NBPairProbabilitiesLoadedListener.class, listener);
  }

  /**
   * Remove a listener
   *
   * @param listener Listener
   */
  public void removeNBPairProbabilitiesLoadedListener(NBPairProbabilitiesLoadedListener listener)
  {
    listenerList.remove(NBPairProbabilitiesLoadedListener.class, listener);
  }

  /**
   * Compute the value to be returned by the construct method.
   *
   * @return Calculated value
   */
  public Object construct()
  {
    try
    {
      if (s_thread == 0)
      {
        // Only the first worker in flight sets state 2; later workers just raise the count.
        m_threadManager.setRunningState(2);
      }
      ++s_thread;

      // create the table model
      m_tableModel = new NBPairProbabilitiesTableModel();
      // Target value and condition are forwarded as given; their meaning is left to
      // NBPairProbabilitiesTableModel.
      m_tableModel.load(m_miningModel,m_targetValue, m_condition);
    }
    catch (Exception e)
    {
      // On any exception the result is null, which listeners receive as the event source.
      m_tableModel = null;
      e.printStackTrace();
    }

    return m_tableModel;
  }

  /**
   * Fire notification events
   */
  public void finished()
  {
    --s_thread;

    if (s_thread == 0)
    {
      // State 2 is cleared only when this class's count reaches zero, independent of the other
      // worker classes.
      m_threadManager.removeRunningState(2);
    }

    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();

    // Process the listeners last to first, notifying
    // those that are interested in this event

    for (int i = listeners.length - 2; i >= 0; i -= 2)
    {
      // Entries are class and listener pairs, walked from the end, so the newest listener is
      // notified first.
      if (listeners[i] == NBPairProbabilitiesLoadedListener.class)
      {
        ((NBPairProbabilitiesLoadedListener) listeners[i + 1]).pairProbabilitiesLoaded(createValueEvent());
      }
    }
  }
}
