package oracle.dmt.dm4j.browser.worker;

import java.util.EventObject;
import java.util.Vector;

import javax.swing.event.EventListenerList;

import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.worker.listener.ObjectsRemovedListener;

/**
 * Worker thread for removing schema objects.
 */
public class DropSchemaObjectsWorker extends SwingWorker implements ThreadState {
  //--------------------------------------------------------------------------------
  // Class fields
  //--------------------------------------------------------------------------------
  private static int s_thread = 0;

  //--------------------------------------------------------------------------------
  // Instance fields
  //--------------------------------------------------------------------------------
  private EventListenerList listenerList = new EventListenerList();
  /**
   * The selected tree nodes, passed unchanged to LeafNodeData.dropSchemaObjects when the worker
   * runs.
   */
  private Vector m_nodes = null;
  
  //--------------------------------------------------------------------------------
  // Constructors
  //--------------------------------------------------------------------------------
  /**
   * Constructor
   * 
   * @param threadManager The worker thread manager.
   * @param nodes The <tt>Vector</tt> of selected tree nodes.
   */
  public DropSchemaObjectsWorker(WorkerThreadManager threadManager, Vector nodes) {
    // Call super constructor
    super(threadManager);
    
    // Save fields
    m_nodes = nodes;
  }

  //--------------------------------------------------------------------------------
  // Event
  //--------------------------------------------------------------------------------
  /**
   * Adds a listener to the <tt>DropSchemaObjectsWorker</tt>.
   * @param l The listener to add.
   */
  public void addRemovedListener(ObjectsRemovedListener l) {
    // EventListenerList keeps each listener paired with its class, and finished() matches on that
    // class.
    listenerList.add(ObjectsRemovedListener.class, l);
  }

  /**
   * Removes a listener from the <tt>DropSchemaObjectsWorker</tt>.
   * @param l The listener to remove.
   */
  public void removeRemovedListener(ObjectsRemovedListener l) {
    listenerList.remove(ObjectsRemovedListener.class, l);
  }

  //--------------------------------------------------------------------------------
  // Overridden methods
  //--------------------------------------------------------------------------------
  /**
   *
   * @return The result of dropping the selected schema objects, or null on failure.
   */
  public Object construct() {
    Vector objects = null;
    try {
      // s_thread is static, so it counts running drop workers of this class across all instances.
      // Only the first one to start sets running state 8.
      if (s_thread == 0) {
        m_threadManager.setRunningState(REMOVE);
      }
      s_thread++;
      // If this call throws, the exception is swallowed and null is returned, so listeners get an
      // event whose source is an empty Vector.
      objects = LeafNodeData.dropSchemaObjects(m_nodes);
    }
    catch (Exception ex) {
    }
    return objects;
  }

  /**
   * Notifies the listeners that <tt>LeafNodeData</tt> objects from the selected
   * schema have been removed.
   */
  public void finished() {
    // This balances the increment in construct(). Running state 8 is cleared only when the last
    // concurrent drop worker finishes.
    s_thread--;
    if (s_thread == 0) {
      m_threadManager.removeRunningState(REMOVE);
    }

    // The array holds alternating pairs of class and listener. Walking back from length-2 in steps
    // of 2 visits each pair, newest listener first.
    Object[] listeners = listenerList.getListenerList();
    for (int i = listeners.length-2; i>=0; i-=2) {
      if (listeners[i] == ObjectsRemovedListener.class ) {
        ((ObjectsRemovedListener)listeners[i+1]).objectsRemoved(new EventObject(getValue() != null ? getValue() : new Vector()));
      }
    }
  }
}
