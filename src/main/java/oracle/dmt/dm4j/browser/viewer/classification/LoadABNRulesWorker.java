package oracle.dmt.dm4j.browser.viewer.classification;


import javax.datamining.supervised.classification.ClassificationModel;
import javax.swing.event.EventListenerList;

import oracle.dmt.dm4j.browser.worker.SwingWorker;
import oracle.dmt.dm4j.browser.worker.ThreadState;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;

/**
 * Worker thread for loading rules for ABN
 *
 */
public class LoadABNRulesWorker extends SwingWorker implements ThreadState
{
  /**
   * Counts workers of this class that are in flight; running state 2 is on while it is above zero.
   * This count is not shared with the other worker classes.
   */
  private static int s_thread = 0;

  /**
   * Event Listener list for this thread worker
   */
  private EventListenerList listenerList = new EventListenerList();

  private ClassificationModel m_miningModel = null;
  private RulesTableModel m_tableModel = null;

  /** Constructor for this thread worker
   */
  public LoadABNRulesWorker( WorkerThreadManager threadManager, ClassificationModel miningModel)
  {
    super( threadManager);
    m_miningModel = miningModel;
  }

  /**
   * Add a listener
   *
   * @param listener Listener
   */
  public void addABNRulesLoadedListener (ABNRulesLoadedListener listener)
  {
    listenerList.add(ABNRulesLoadedListener.class, listener);
  }

  /**
   * Remove a listener
   *
   * @param listener Listener
   */
  public void removeABNRulesLoadedListener(ABNRulesLoadedListener listener)
  {
    listenerList.remove(ABNRulesLoadedListener.class, listener);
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
        // Only the first worker in flight sets running state 2.
        m_threadManager.setRunningState(2);
      }
      ++s_thread;

      // create the table model
      m_tableModel = new RulesTableModel();
      m_tableModel.load(m_miningModel);

    }
    catch (Exception e)
    {
      // On failure the value becomes null, and listeners are still told with a null event source.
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

    // State 2 is cleared only when the last worker of this class finishes, even if other worker
    // classes have set it.
    if (s_thread == 0)
    {
      m_threadManager.removeRunningState(2);
    }

    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();

    // Process the listeners last to first, notifying
    // those that are interested in this event

    for (int i = listeners.length - 2; i >= 0; i -= 2)
    {
      if (listeners[i] == ABNRulesLoadedListener.class)
      {
        ((ABNRulesLoadedListener) listeners[i + 1]).rulesLoaded(createValueEvent());
      }
    }
  }
}
