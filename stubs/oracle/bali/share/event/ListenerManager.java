// Stand-in for the UI toolkit's oracle.bali.share.event.ListenerManager: a list of listeners.
package oracle.bali.share.event;

import java.util.Enumeration;
import java.util.EventListener;
import java.util.Vector;

public class ListenerManager {
  private final Vector<Object> _listeners = new Vector<>();

  public synchronized void addListener(EventListener l) {
    if (l != null && !_listeners.contains(l)) _listeners.add(l);
  }

  public synchronized void removeListener(EventListener l) {
    _listeners.remove(l);
  }

  public synchronized boolean hasListeners() { return !_listeners.isEmpty(); }

  /** A snapshot of the listeners, or null when there are none. */
  public synchronized Enumeration getListeners() {
    if (_listeners.isEmpty()) return null;
    return new Vector<>(_listeners).elements();
  }
}
