package oracle.dmt.dm4j.browser.viewer.classification;


import javax.datamining.supervised.classification.ClassificationModel;
import javax.swing.event.EventListenerList;

import oracle.dmt.dm4j.browser.worker.SwingWorker;
import oracle.dmt.dm4j.browser.worker.ThreadState;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;

/**
 * Worker thread for loading detail rules for ABN
 *
 */
public class LoadABNDetailRulesWorker extends SwingWorker implements ThreadState
{
  /**
   * Counts workers of this class that have started but not finished, so running state 2 is set by
   * the first and cleared by the last. It is a plain static int, so the count is correct only
   * while construct and finished are not run at the same time on different threads.
   */
  private static int s_thread = 0;

  /**
   * Event Listener list for this thread worker
   */
  private EventListenerList listenerList = new EventListenerList();

  private ClassificationModel m_miningModel = null;
  private DetailRulesTableModel m_tableModel = null;
  private int m_columnCount = 0;

  /** Constructor for this thread worker
   */
  public LoadABNDetailRulesWorker( WorkerThreadManager threadManager, ClassificationModel miningModel, int columnCount)
  {
    super(threadManager);
    m_miningModel = miningModel;
    m_columnCount = columnCount; 
  }

  /**
   * Add a listener
   *
   * @param listener Listener
   */
  public void addDetailRulesLoadedListener (DetailRulesLoadedListener listener)
  {
    listenerList.add(DetailRulesLoadedListener.class, listener);
  }

  /**
   * Remove a listener
   *
   * @param listener Listener
   */
  public void removeDetailRulesLoadedListener (DetailRulesLoadedListener listener)
  {
    listenerList.remove(DetailRulesLoadedListener.class, listener);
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
      // Only the first worker in a batch turns on running state 2; later ones just raise the
      // count.
      if (s_thread == 0)
      {
        m_threadManager.setRunningState(2);
      }
      ++s_thread;

      // create the table model
      m_tableModel = new DetailRulesTableModel(m_columnCount, 0);
      m_tableModel.load(m_miningModel);
    }
    catch (Exception e)
    {
      // On failure, listeners still get an event, but its source is null.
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
    // Each finished call must pair with one construct call, or state 2 is never cleared or is
    // cleared early.
    --s_thread;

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
      if (listeners[i] == DetailRulesLoadedListener.class)
      {
        ((DetailRulesLoadedListener) listeners[i + 1]).detailRulesLoaded(createValueEvent());
      }
    }
  }
}
