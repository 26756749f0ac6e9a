// Stand-in for the IDE host's oracle.ide.keyboard.KeyStrokeContextRegistry: the key stroke
// contexts by name, and the accelerator files add-ins register.
package oracle.ide.keyboard;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyStrokeContextRegistry
{
  private final Map<String, KeyStrokeContext> _contexts = new HashMap<String, KeyStrokeContext>();
  private final List<URL> _acceleratorFiles = new ArrayList<URL>();

  public synchronized KeyStrokeContext getContext(String name)
  {
    KeyStrokeContext c = _contexts.get(name);
    if (c == null)
      _contexts.put(name, c = new KeyStrokeContext(name));
    return c;
  }

  /** Records an add-in's accelerator file when it is there (this plain host binds keys through the actions). */
  public synchronized void addAcceleratorDefinitionFile(ClassLoader loader, String resource)
  {
    URL url = loader.getResource(resource);
    if (url != null)
      _acceleratorFiles.add(url);
  }
}
