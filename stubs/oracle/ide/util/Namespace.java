// Stand-in for the IDE host's oracle.ide.util.Namespace: named values shared by the pages of a
// dialog or wizard.
package oracle.ide.util;

import java.util.HashMap;
import java.util.Map;

public class Namespace
{
  private final Map<String, Object> _values = new HashMap<String, Object>();

  public synchronized Object find(String name)
  {
    return _values.get(name);
  }

  public synchronized void put(String name, Object value)
  {
    _values.put(name, value);
  }

  public synchronized Object remove(String name)
  {
    return _values.remove(name);
  }
}
