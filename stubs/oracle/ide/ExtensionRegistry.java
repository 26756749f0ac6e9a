// Stand-in for the IDE host's oracle.ide.ExtensionRegistry: knows the extensions (add-ins) the host
// loaded and gives each a system directory under the user settings directory.
package oracle.ide;

import java.io.File;
import java.net.URL;
import java.util.LinkedHashSet;
import java.util.Set;

import oracle.ide.net.URLFactory;

public class ExtensionRegistry
{
  private static final ExtensionRegistry s_registry = new ExtensionRegistry();
  private final Set<String> _extensions = new LinkedHashSet<String>();

  public static ExtensionRegistry getOracleRegistry()
  {
    return s_registry;
  }

  /** Records an extension the host loaded. */
  public synchronized void addExtension(String id)
  {
    _extensions.add(id);
  }

  /** The extension's id when the host loaded it, else null. */
  public synchronized Object findExtension(String id)
  {
    return _extensions.contains(id) ? id : null;
  }

  public URL getSystemDirectory(String id)
  {
    return URLFactory.newDirURL(new File(Ide.getUserSettingsDirectory(), id).getPath());
  }
}
