// Stand-in for the IDE host's oracle.ide.runner.Runner: keeps the starter factories add-ins register
// for node classes; this plain host has no Run command of its own that would use them.
package oracle.ide.runner;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Runner
{
  private static final Runner s_runner = new Runner();
  private final Map<Class<?>, AbstractStarterFactory> _factories = new ConcurrentHashMap<Class<?>, AbstractStarterFactory>();

  public static Runner getRunner()
  {
    return s_runner;
  }

  public void registerStarterFactory(Class<?> nodeClass, AbstractStarterFactory factory)
  {
    _factories.put(nodeClass, factory);
  }

  /** The factory registered for the node's class or its nearest superclass. */
  public AbstractStarterFactory getStarterFactory(Class<?> nodeClass)
  {
    for (Class<?> c = nodeClass; c != null; c = c.getSuperclass())
      if (_factories.containsKey(c))
        return _factories.get(c);
    return null;
  }
}
