/*
 * Loads an SVM regression model's coefficients into an SVMRegCoefficientTableModel through the
 * SwingWorker base, then tells registered listeners. construct builds and loads the table model
 * from the mining model and the condition map, and returns null if loading throws. finished
 * notifies every SVMRegCoefficientLoadedListener. A static counter shared by all instances sets
 * running state 2 on the thread manager when the first worker starts and clears it when the count
 * returns to zero.
 */
package oracle.dmt.dm4j.browser.viewer.regression;

import java.util.HashMap;

import javax.datamining.supervised.regression.RegressionModel;
import javax.swing.event.EventListenerList;

import oracle.dmt.dm4j.browser.worker.SwingWorker;
import oracle.dmt.dm4j.browser.worker.ThreadState;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;

public class LoadSVMRegCoefficientWorker extends SwingWorker implements ThreadState
{
  /**
   * Count of workers between construct and finished across all instances; construct raises it and
   * finished lowers it, so the two calls must pair.
   */
  private static int s_thread = 0;
  private EventListenerList listenerList = new EventListenerList();
  private RegressionModel m_miningModel = null;
  private HashMap m_condition = null;
  private SVMRegCoefficientTableModel m_tableModel = null;

  public LoadSVMRegCoefficientWorker(WorkerThreadManager threadManager,
                                   RegressionModel miningModel,HashMap condition)
  {
    super(threadManager);
    m_miningModel = miningModel;
    m_condition = condition;
  }//End LoadSVMRegCoefficientWorker()

  public void addSVMRegCoefficientLoadedListener(SVMRegCoefficientLoadedListener listener)
  {
    listenerList.add(SVMRegCoefficientLoadedListener.class,listener);
  }//End addSVMRegCoefficientLoadedListener()

  public void removeSVMRegCoefficientLoadedListener(SVMRegCoefficientLoadedListener listener)
  {
    listenerList.remove(SVMRegCoefficientLoadedListener.class,listener);
  }//End removeSVMRegCoefficientLoadedListener()

  public Object construct()
  {
    try
    {
      //The SVMRegCoefficientTableModel loads the coefficients
      //and updates the associated table model.
      if (s_thread == 0)
      {
        m_threadManager.setRunningState(2);
      }
      s_thread++;
      m_tableModel = new SVMRegCoefficientTableModel();
      m_tableModel.load(m_miningModel,m_condition);
    }
    catch (Exception e)
    {
      m_tableModel   = null;
      e.printStackTrace();
    }
    return m_tableModel;
  }//End construct()

  public void finished()
  {
    s_thread--;
    if (s_thread == 0)
    {
      m_threadManager.removeRunningState(2);
    }
    Object[] listeners = listenerList.getListenerList();
    // The listener list stores each class and listener as a pair, so the loop steps by two from
    // the last pair backwards.
    for(int i = listeners.length-2;i>=0;i-=2)
    {
      if(listeners[i] == SVMRegCoefficientLoadedListener.class)
      {
        ((SVMRegCoefficientLoadedListener)listeners[i+1]).svmRegCoefficientLoaded(createValueEvent());
      }
    }
  }//End finished()

}
