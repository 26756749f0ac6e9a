// Stand-in for the IDE host's oracle.ide.net.DefaultURLFilter: accepts directories and the URLs
// with one of the extensions.
package oracle.ide.net;

import java.net.URL;

public class DefaultURLFilter implements URLFilter
{
  private final String _description;
  private final String[] _extensions;

  public DefaultURLFilter(String description, String extension)
  {
    this(description, new String[] { extension });
  }

  public DefaultURLFilter(String description, String[] extensions)
  {
    _description = description;
    _extensions = extensions.clone();
    for (int i = 0; i < _extensions.length; i++)
      if (_extensions[i].startsWith("."))
        _extensions[i] = _extensions[i].substring(1);
  }

  public boolean accept(URL url)
  {
    if (URLFileSystem.isDirectoryPath(url) || URLFileSystem.isDirectory(url))
      return true;
    String suffix = URLFileSystem.getSuffix(url);
    for (String e : _extensions)
      if (suffix.equalsIgnoreCase("." + e))
        return true;
    return false;
  }

  public String getDescription()
  {
    return _description;
  }

  public String toString()
  {
    return _description;
  }
}
