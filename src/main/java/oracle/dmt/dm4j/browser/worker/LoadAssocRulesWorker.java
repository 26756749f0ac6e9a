package oracle.dmt.dm4j.browser.worker;

import java.util.EventObject;

import javax.datamining.association.AssociationModel;
import javax.swing.event.EventListenerList;

import oracle.dmt.dm4j.browser.viewer.association.RulesTableModel;
import oracle.dmt.dm4j.browser.worker.listener.AssocRulesLoadedListener;

/**
 * Worker thread for loading association rules.
 */
public class LoadAssocRulesWorker extends SwingWorker implements ThreadState {
  //--------------------------------------------------------------------------------
  // Class fields
  //--------------------------------------------------------------------------------
  private static int s_thread = 0;

  //--------------------------------------------------------------------------------
  // Instance fields
  //--------------------------------------------------------------------------------
  private EventListenerList listenerList = new EventListenerList();
  /**
   * The association model whose rules are loaded.
   */
  private AssociationModel m_arm;
  private int m_rows;
  private String[] m_betweenAttrs;
  private String[] m_andAttrs;
  private int m_sortColumnIdx;
  private boolean m_ascending;
  private RulesTableModel m_tableModel = null;
  /**
   * Passed as the last argument of RulesTableModel.load.
   */
  private String _realAttributeName;

  /**
   * Minimum support and confidence are kept as Double objects and passed to load() as they are.
   */
  Double m_minSupport;
  Double m_minConfidence;
  
  //--------------------------------------------------------------------------------
  // Constructors
  //--------------------------------------------------------------------------------
  /**
   * Constructor
   * 
   * @param pool          The <tt>WorkerThreadManager</tt>
   * @param arm           The <tt>AssociationModel</tt>
   * @param rows          Number of rows
   * @param minSupport    Minimum value of support
   * @param minConfidence Minimum value of confidence
   * @param betweenAttrs  Attributes between which to search
   * @param andAttrs      Attributes in any order to search
   * @param ascending     true = ascending; false = descending
   */
  LoadAssocRulesWorker( WorkerThreadManager pool, 
                        AssociationModel arm, 
                        int rows,
                        Double minSupport,
                        Double minConfidence,
                        String[] betweenAttrs,
                        String[] andAttrs,
                        int sortColumnIdx,
                        boolean ascending,
                        String realAttributeName) {

    // Unlike the other arguments, sortColumnIdx sorts by column index rather than by column name.
    super(pool);
    
    m_arm = arm;
    m_rows = rows;
    m_minSupport = minSupport;
    m_minConfidence = minConfidence;
    m_betweenAttrs = betweenAttrs;
    m_andAttrs = andAttrs;
    m_sortColumnIdx = sortColumnIdx;
    m_ascending = ascending;
    _realAttributeName = realAttributeName;
  }

  //--------------------------------------------------------------------------------
  // Event
  //--------------------------------------------------------------------------------
  /**
   * Adds a listener to the worker thread.
   * @param l The listener to add.
   */
  public void addAssocRulesLoadedListener(AssocRulesLoadedListener l) {
    listenerList.add(AssocRulesLoadedListener.class, l);
  }

  /**
   * Removes a listener to the worker thread.
   * @param l The listener to remove.
   */
  public void removeAssocRulesLoadedListener(AssocRulesLoadedListener l) {
    listenerList.remove(AssocRulesLoadedListener.class, l);
  }

  //--------------------------------------------------------------------------------
  // Overridden methods
  //--------------------------------------------------------------------------------
  /**
   * Loads the association rules table model.
   *
   * @return The <tt>RulesTableModel</tt> for the <tt>AssociationModel</tt>
   */
  public Object construct() {
    try {
      if (s_thread == 0) {
        // Only the first overlapping rules load of this class sets running state 2.
        m_threadManager.setRunningState(LIST);
      }
      s_thread++;
      // The model is assigned before load(), so an exception in load() still returns this model
      // rather than null.
      m_tableModel = new RulesTableModel();
      // The argument order must match RulesTableModel.load: rows, the two thresholds, the two
      // attribute arrays, sort index, direction, then the attribute name.
      m_tableModel.load(m_arm, m_rows, m_minSupport, m_minConfidence, m_betweenAttrs, m_andAttrs,
                        m_sortColumnIdx, m_ascending,_realAttributeName);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return m_tableModel;
  }

  /**
   * Notify listeners that the association rules have been loaded.
   */
  public void finished() {
    // The counter is decremented once per finished worker. State 2 is cleared when it returns to
    // zero.
    s_thread--;
    if (s_thread == 0) {
      m_threadManager.removeRunningState(LIST);
    }
    // Pairs of class and listener are visited from the end, newest listener first.
    Object[] listeners = listenerList.getListenerList();
    for (int i = listeners.length-2; i>=0; i-=2) {
      if (listeners[i] == AssocRulesLoadedListener.class ) {
        ((AssocRulesLoadedListener)listeners[i+1]).rulesLoaded(new EventObject(getValue()));
      }
    }
  }
}
