// Stand-in for the IDE host's oracle.ide.dialogs.URLChooserShortcut: a place (folder) the file
// chooser offers as a shortcut.
package oracle.ide.dialogs;

import java.net.URL;

import javax.swing.Icon;

public class URLChooserShortcut
{
  private final Icon _icon;
  private final String _name;
  private final URL _url;

  public URLChooserShortcut(Icon icon, String name, URL url)
  {
    _icon = icon;
    _name = name;
    _url = url;
  }

  public Icon getIcon()
  {
    return _icon;
  }

  public String getName()
  {
    return _name;
  }

  public URL getURL()
  {
    return _url;
  }
}
