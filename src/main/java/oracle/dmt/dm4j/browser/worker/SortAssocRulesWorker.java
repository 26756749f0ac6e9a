package oracle.dmt.dm4j.browser.worker;

import java.util.EventObject;

import javax.datamining.association.AssociationModel;
import javax.datamining.association.RuleProperty;
import javax.swing.event.EventListenerList;

import oracle.dmt.dm4j.browser.viewer.association.RulesTableModel;
import oracle.dmt.dm4j.browser.worker.listener.AssocRulesLoadedListener;

/**
 * Rebuilds the association rules table with new sort criteria on a worker thread and hands the
 * model to AssocRulesLoadedListener instances.
 */
public class SortAssocRulesWorker extends SwingWorker implements ThreadState {
  /**
   * Shared count of running sort workers; LIST is set by the first and cleared when the last
   * finishes.
   */
  private static int s_thread = 0;
  private EventListenerList listenerList = new EventListenerList();
  private AssociationModel m_arm;
  private int m_rows;
  private String [] m_betweenAttrs;
  private String []     m_andAttrs;
  private RuleProperty [] m_criteria;
  private Boolean   [] m_ascending;
  private RulesTableModel m_tableModel = null;
  private Double m_minSupport;
  private Double m_minConfidence;
  private String _realAttributeName;

  /** Creates a new instance of SortAssocRulesWorker */
  SortAssocRulesWorker(
                       WorkerThreadManager threadManager,
                       AssociationModel arm,
                       int rows,
                       Double minSupport, Double minConfidence,
                       String [] betweenAttrs, String [] andAttrs,
                       RuleProperty [] criteria, Boolean [] ascending, String realAttributeName) {
    super(threadManager);
    m_arm = arm;
    m_rows = rows;
    m_betweenAttrs = betweenAttrs;
    m_andAttrs = andAttrs;
    m_criteria = criteria;
    m_ascending = ascending;
    m_minSupport = minSupport;
    m_minConfidence = minConfidence;
    _realAttributeName = realAttributeName;
  }

  /**
   * Add an AssocRulesLoadedListener to the list.  The command thread will
   * callback each listener when it's complete.
   */
  public void addAssocRulesLoadedListener(AssocRulesLoadedListener l) {
    listenerList.add(AssocRulesLoadedListener.class, l);
  }

  /**
   * Remove an AssocRulesLoadedListener from the list.
   */
  public void removeAssocRulesLoadedListener(AssocRulesLoadedListener l) {
    listenerList.remove(AssocRulesLoadedListener.class, l);
  }

  /**
   * Does the actual work.  Prepares table model after sorting and returns that to the
   * finished() method.
   */
  public Object construct() {
    try {
      if (s_thread == 0)
        m_threadManager.setRunningState(LIST);
      
      s_thread ++;
      
      // A fresh model is created on each run, so a failed load still returns a new, partly loaded
      // model rather than an earlier one.
      m_tableModel = new RulesTableModel();
      
      // load table model with new sorting criteria
      m_tableModel.load(m_arm, m_rows, m_minSupport, m_minConfidence, m_betweenAttrs, m_andAttrs, m_criteria, 
                        m_ascending, _realAttributeName);
    } catch (Exception e) {
      // The error is only printed; finished() still fires rulesLoaded with the model returned
      // below.
      e.printStackTrace();
    }
    
    return m_tableModel;
  }
  
  /**
   * After the worker thread completes, propagate event to all listeners.
   */
  public void finished() {
    // LIST is cleared only when no sort worker remains. Other worker classes that also set LIST
    // keep their own counts, so this can clear LIST while one of them is still running.
    s_thread --;
    if (s_thread == 0)
      m_threadManager.removeRunningState(LIST);
    
    Object [] listeners = listenerList.getListenerList();
    // Pairs of class and listener, walked last to first.
    for (int i=listeners.length-2; i>=0; i-=2) {
      if (listeners[i] == AssocRulesLoadedListener.class){
        ((AssocRulesLoadedListener)(listeners[i+1])).rulesLoaded(new EventObject(getValue()));
      }
    }
  }
}
