// Stand-in for the IDE host's oracle.ide.net.URLTextField: a text field holding a file path,
// read and set as a URL.
package oracle.ide.net;

import java.net.URL;

import javax.swing.JTextField;

public class URLTextField extends JTextField
{
  private boolean _directoryOnly;

  public URLTextField()
  {
  }

  /** The URL of the path typed; null when the field is empty. */
  public URL getURL()
  {
    String t = getText().trim();
    if (t.isEmpty())
      return null;
    if (t.indexOf(':') > 1)
      return URLFactory.newURL(t);
    return _directoryOnly || t.endsWith("/") || t.endsWith(java.io.File.separator) ? URLFactory.newDirURL(t)
      : URLFactory.newFileURL(t);
  }

  public void setURL(URL url)
  {
    setText(url == null ? "" : URLFileSystem.getPlatformPathName(url));
  }

  public void setDirectoryOnly(boolean directoryOnly)
  {
    _directoryOnly = directoryOnly;
  }
}
