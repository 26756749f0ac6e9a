package oracle.dbtools.raptor.connections;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The connection types the connection dialog offers, by tab name, each with the class of its
 * panel (an IConnectionPanel) and an optional label.
 */
public final class ConnectionTypeRegistry
{
  /**
   * Linked maps keep the registration order, which getTabNames returns.
   */
  private static final Map<String, Class> s_panels = new LinkedHashMap<String, Class>();
  private static final Map<String, String> s_labels = new LinkedHashMap<String, String>();

  private ConnectionTypeRegistry()
  {
  }

  public static synchronized void registerConnectionType(String name, Class panelClass, String label)
  {
    // Registering a name again replaces its panel class but keeps the name's first position.
    s_panels.put(name, panelClass);
    // A null label leaves any earlier label in place.
    if (label != null)
      s_labels.put(name, label);
  }

  /** The names of the types whose panel class is known, in the order they were registered. */
  public static synchronized List<String> getTabNames()
  {
    List<String> names = new ArrayList<String>();
    for (Map.Entry<String, Class> e : s_panels.entrySet())
    {
      // A type registered with a null class is kept but gets no tab.
      if (e.getValue() != null)
        names.add(e.getKey());
    }
    return names;
  }

  /** A new panel of the type. */
  public static IConnectionPanel getPanelFor(String name) throws Exception
  {
    Class c;
    // Only the lookup holds the lock; the panel is built outside it.
    synchronized (ConnectionTypeRegistry.class)
    {
      c = s_panels.get(name);
    }
    if (c == null)
      throw new IllegalArgumentException("no connection type " + name);
    // The class needs a no-argument constructor; each call builds a new panel.
    return (IConnectionPanel) c.getDeclaredConstructor().newInstance();
  }
}
