package oracle.dmt.dm4j.browser.worker;

import java.util.EventObject;

import javax.datamining.attributeimportance.AttributeImportanceModel;
import javax.swing.event.EventListenerList;

import oracle.dmt.dm4j.browser.viewer.attributeImportance.RankTableModel;
import oracle.dmt.dm4j.browser.worker.listener.AIAttributesLoadedListener;
import oracle.dss.graph.Graph;

/**
 * Worker thread for loading attribute importance models.
 */
public class LoadAIAttributesWorker extends SwingWorker implements ThreadState {
  //--------------------------------------------------------------------------------
  // Class fields
  //--------------------------------------------------------------------------------
  private static int s_thread = 0;

  //--------------------------------------------------------------------------------
  // Instance fields
  //--------------------------------------------------------------------------------
  private EventListenerList listenerList = new EventListenerList();
  /**
   * The model whose attribute rankings are loaded into the table model.
   */
  private AttributeImportanceModel m_aim;
  private String m_sortColumn;
  private boolean m_ascending;
  private RankTableModel m_tableModel = null;
  private Graph m_histogram = null;
  /**
   * The default of 100 is always replaced by the count passed to the constructor.
   */
  private int m_attrCount = 100;

  //--------------------------------------------------------------------------------
  // Constructors
  //--------------------------------------------------------------------------------
  /**
   * Constructor
   * 
   * @param pool          The <tt>WorkerThreadManager</tt>
   * @param aim           The <tt>AttributeImportanceModel</tt>
   * @param sortColumn    The column on which to sort
   * @param ascending     true = ascending; false = descending
   * @param histogram     A histogram to be refreshed
   * @param count         The number of records to display
   */
  LoadAIAttributesWorker( WorkerThreadManager pool, 
                        AttributeImportanceModel aim, 
                        String sortColumn,
                        boolean ascending,
                        Graph histogram,
                        int count) {
    super(pool);
    m_aim = aim;
    m_sortColumn = sortColumn;
    m_ascending = ascending;
    m_histogram = histogram;
    m_attrCount = count;
  }

  //--------------------------------------------------------------------------------
  // Event
  //--------------------------------------------------------------------------------
  /**
   * Adds a listener to the worker thread.
   * @param l The listener to add.
   */
  public void addAIAttributesLoadedListener(AIAttributesLoadedListener l) {
    listenerList.add(AIAttributesLoadedListener.class, l);
  }

  /**
   * Removes a listener to the worker thread.
   * @param l The listener to remove.
   */
  public void removeAIAttributesLoadedListener(AIAttributesLoadedListener l) {
    listenerList.remove(AIAttributesLoadedListener.class, l);
  }

  //--------------------------------------------------------------------------------
  // Overridden methods
  //--------------------------------------------------------------------------------
  /**
   * Loads the attribute rankings table model.
   *
   * @return The <tt>RankTableModel</tt> for the <tt>AttributeImportanceModel</tt>
   */
  public Object construct() {
    // The running counter and the state flag are shared only among workers of this class. Other
    // classes keep their own counters but use the same state value 2.
    try {
      if (s_thread == 0) {
        // Only the first of several overlapping attribute-importance loads sets running state 2.
        m_threadManager.setRunningState(LIST);
      }
      s_thread++;
      // The model is assigned before load() runs. If load() throws, this possibly partly loaded
      // model is still returned, not null.
      m_tableModel = new RankTableModel();
      m_tableModel.load(m_aim, m_sortColumn, m_ascending, m_histogram, m_attrCount);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return m_tableModel;
  }

  /**
   * Notify listeners that the attribute rankings have been loaded.
   */
  public void finished() {
    // Pairs with the increment in construct(). State 2 is removed only when this class's counter
    // returns to zero.
    s_thread--;
    if (s_thread == 0) {
      m_threadManager.removeRunningState(LIST);
    }
    // The listener array alternates class and listener entries, so stepping by 2 from the end
    // notifies the most recently added listener first.
    Object[] listeners = listenerList.getListenerList();
    for (int i = listeners.length-2; i>=0; i-=2) {
      if (listeners[i] == AIAttributesLoadedListener.class ) {
        ((AIAttributesLoadedListener)listeners[i+1]).attributesLoaded(new EventObject(getValue()));
      }
    }
  }
}
