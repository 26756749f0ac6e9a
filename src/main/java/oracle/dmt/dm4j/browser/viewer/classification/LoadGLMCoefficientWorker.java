package oracle.dmt.dm4j.browser.viewer.classification;

import java.util.EventObject;
import java.util.HashMap;

import javax.datamining.base.Model;
import javax.swing.event.EventListenerList;

import oracle.dmt.dm4j.browser.worker.SwingWorker;
import oracle.dmt.dm4j.browser.worker.ThreadState;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;

/**
 * Worker thread for loading GLM coefficients
 *
 */
public class LoadGLMCoefficientWorker extends SwingWorker implements ThreadState
{
  /**
   * This per-class count of in-flight coefficient loads decides when running state 2 is set and
   * cleared.
   */
  private static int s_thread = 0;

  /**
   * Event Listener list for this thread worker
   */
  private EventListenerList listenerList = new EventListenerList();

  private Model m_miningModel = null;
  private Object m_targetValue = null;
  private HashMap m_condition = null;
  private GLMCoefficientTableModel m_tableModel = null;

  /** Constructor for this thread worker
   */
  public LoadGLMCoefficientWorker( WorkerThreadManager threadManager, Model miningModel, Object targetValue, HashMap condition)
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
  public void addGLMCoefficientLoadedListener (GLMCoefficientLoadedListener listener)
  {
    listenerList.add(GLMCoefficientLoadedListener.class, listener);
  }

  /**
   * Remove a listener
   *
   * @param listener Listener
   */
  public void removeGLMCoefficientLoadedListener(GLMCoefficientLoadedListener listener)
  {
    listenerList.remove(GLMCoefficientLoadedListener.class, listener);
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
        // Only the first worker in flight sets state 2; the count below tracks the rest.
        m_threadManager.setRunningState(2);
      }
      ++s_thread;

      // create the table model
      m_tableModel = new GLMCoefficientTableModel();
      // Target value and condition are passed through as given, including null, to the table
      // model.
      m_tableModel.load(m_miningModel,m_targetValue,m_condition);

    }
    catch (Exception e)
    {
      // A failed load notifies no listeners, rather than handing them the partly filled model.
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

    // State 2 is cleared when this class's count reaches zero, even if workers of other classes
    // are still running.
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
      // The listener list holds class and listener pairs, so the class is at even indices and the
      // listener follows it.
      if (listeners[i] == GLMCoefficientLoadedListener.class && getValue() != null)
      {
        ((GLMCoefficientLoadedListener) listeners[i + 1]).glmCoefficientLoaded(new EventObject( getValue()));
      }
    }
  }
}
