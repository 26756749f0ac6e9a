package oracle.dmt.dm4j.browser.tree;

import java.util.EventListener;
import java.util.EventObject;

/**
 * This interface is implemented by all objects that want to be notified
 * when a tree node is found
 */
public interface SchemaNodeFoundListener extends EventListener {

   /**
    * Has the same method as NodeFoundListener but is a separate type, so a listener of one kind is
    * not notified through the other's list.
    */
   public void nodeFound(EventObject e);

}//end of interface
