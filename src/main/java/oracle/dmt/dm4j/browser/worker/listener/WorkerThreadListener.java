/*
 * Listener interface with two callbacks, threadCountChanged and threadStateChanged, each given an
 * EventObject, so one implementer can track both kinds of change.
 */
package oracle.dmt.dm4j.browser.worker.listener;

import java.util.EventListener;
import java.util.EventObject;

public abstract interface WorkerThreadListener extends EventListener
{
  public abstract void threadCountChanged(EventObject eo);
  public abstract void threadStateChanged(EventObject eo);
}
