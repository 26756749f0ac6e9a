package oracle.dmt.dm4j.browser.tree;

import java.util.EventListener;
import java.util.EventObject;

/**
 * This interface is implemented by all objects that want to be notified
 * when a tree node is found
 */
public interface NodeFoundListener extends EventListener {

   /**
    * The event source is the found TreePath or a FindTreeNodeException; the event itself may be
    * null.
    */
   public void nodeFound(EventObject e);

}//end of interface
