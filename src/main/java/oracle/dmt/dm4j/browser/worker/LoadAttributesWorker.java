package oracle.dmt.dm4j.browser.worker;

import java.util.EventObject;

import javax.datamining.base.BuildSettings;
import javax.datamining.base.Model;
import javax.swing.event.EventListenerList;

import oracle.dmt.dm4j.browser.table.AttributeTableModel;
import oracle.dmt.dm4j.browser.worker.listener.AttributesLoadedListener;

/**
 * Worker thread for loading a list of attributes.
 */
public class LoadAttributesWorker extends SwingWorker implements ThreadState {
  //--------------------------------------------------------------------------------
  // Class fields
  //--------------------------------------------------------------------------------
  private static int s_thread = 0;

  //--------------------------------------------------------------------------------
  // Instance fields
  //--------------------------------------------------------------------------------
  private EventListenerList listenerList = new EventListenerList();
  /**
   * Taken from the model once, in the constructor.
   */
  private BuildSettings m_mfs;
  private Model m_model;
  private AttributeTableModel m_tableModel = null;
  
  //--------------------------------------------------------------------------------
  // Constructors
  //--------------------------------------------------------------------------------
  /**
   * Constructor
   * @param pool The <tt>WorkerThreadManager</tt>
   * @param model The <tt>Model</tt> whose attributes are loaded.
   */
  LoadAttributesWorker(WorkerThreadManager pool, Model model) {
    super(pool);
    
    // Save fields
    m_model = model;
    // A null model throws here, on the calling thread, before the worker ever runs.
    m_mfs = m_model.getBuildSettings();
  }

  //--------------------------------------------------------------------------------
  // Event
  //--------------------------------------------------------------------------------
  /**
   * Adds a listener to the worker thread.
   * @param l The listener to add.
   */
  public void addAttributesLoadedListener(AttributesLoadedListener l) {
    // finished() notifies only entries registered under AttributesLoadedListener.class.
    listenerList.add(AttributesLoadedListener.class, l);
  }

  /**
   * Removes a listener to the worker thread.
   * @param l The listener to remove.
   */
  public void removeAttributesLoadedListener(AttributesLoadedListener l) {
    // Removal matches on both the class and the listener. It only affects entries registered under
    // AttributesLoadedListener.class.
    listenerList.remove(AttributesLoadedListener.class, l);
  }

  //--------------------------------------------------------------------------------
  // Overridden methods
  //--------------------------------------------------------------------------------
  /**
   * Loads the attribute table model.
   *
   * @return The <tt>AttributeTableModel</tt> for the <tt>Model</tt>
   */
  public Object construct() {
    try {
      if (s_thread == 0) {
        // Only the first overlapping attribute load of this class sets running state 2.
        m_threadManager.setRunningState(LIST);
      }
      s_thread++;
      // The model is assigned before load(), so a failing load() still returns this model.
      m_tableModel = new AttributeTableModel();
      m_tableModel.load(m_model);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return m_tableModel;
  }

  /**
   * Notify listeners that the attributes have been loaded.
   */
  public void finished() {
    // Pairs with the increment in construct(). State 2 is removed only when this class's counter
    // reaches zero.
    s_thread--;
    if (s_thread == 0) {
      m_threadManager.removeRunningState(LIST);
    }
    // The array alternates class and listener, scanned from the end in steps of 2.
    Object[] listeners = listenerList.getListenerList();
    for (int i = listeners.length-2; i>=0; i-=2) {
      if (listeners[i] == AttributesLoadedListener.class ) {
        ((AttributesLoadedListener)listeners[i+1]).tableLoaded(new EventObject(getValue()));
      }
    }
  }
}
