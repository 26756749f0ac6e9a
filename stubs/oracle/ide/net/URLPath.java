// Stand-in for the IDE host's oracle.ide.net.URLPath: an ordered list of URLs without repeats (a
// class path, a library path).
package oracle.ide.net;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class URLPath
{
  private final List<URL> _entries = new ArrayList<URL>();

  public URLPath()
  {
  }

  public void add(URL url)
  {
    if (url != null && !contains(url))
      _entries.add(url);
  }

  public void add(URLPath path)
  {
    if (path != null)
      for (URL u : path._entries)
        add(u);
  }

  public boolean contains(URL url)
  {
    for (URL u : _entries)
      if (u.toString().equals(url.toString()))
        return true;
    return false;
  }

  public URL[] getEntries()
  {
    return _entries.toArray(new URL[0]);
  }

  public URL getFirstEntry()
  {
    return _entries.isEmpty() ? null : _entries.get(0);
  }


  /** Adds this path's entries to the other. */
  public void copyTo(URLPath other)
  {
    other.add(this);
  }

  /** The first existing URL of the relative name under one of the entries; null when none has it. */
  public URL toBoundURL(String relative)
  {
    for (URL u : _entries)
    {
      URL c = URLFactory.newURL(u.getPath().endsWith("/") ? u : URLFactory.newDirURL(u, ""), relative);
      if (URLFileSystem.exists(c))
        return c;
    }
    return null;
  }

  public String toString()
  {
    return _entries.toString();
  }
}
