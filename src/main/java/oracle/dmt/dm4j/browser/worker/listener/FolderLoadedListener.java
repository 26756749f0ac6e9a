/*
 * Listener interface whose one method, folderLoaded, receives an EventObject; implementers decide
 * how to react.
 */
package oracle.dmt.dm4j.browser.worker.listener;

import java.util.EventListener;
import java.util.EventObject;

public interface FolderLoadedListener extends EventListener
{
  public void folderLoaded(EventObject event);   
}
