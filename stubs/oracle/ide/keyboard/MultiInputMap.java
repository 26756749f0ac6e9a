// Stand-in for the IDE host's oracle.ide.keyboard.MultiInputMap: key strokes to command ids.
package oracle.ide.keyboard;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.KeyStroke;

public class MultiInputMap
{
  private final Map<KeyStroke, Object> _map = new LinkedHashMap<KeyStroke, Object>();

  public synchronized void put(KeyStroke ks, Object command)
  {
    _map.put(ks, command);
  }

  public synchronized Object get(KeyStroke ks)
  {
    return _map.get(ks);
  }

  public synchronized KeyStroke[] allKeys()
  {
    return _map.keySet().toArray(new KeyStroke[0]);
  }
}
