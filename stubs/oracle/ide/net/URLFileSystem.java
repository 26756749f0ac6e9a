// Stand-in for the IDE host's oracle.ide.net.URLFileSystem: file operations on URLs; each URL goes
// to the helper registered for its protocol (file: URLs to the plain helper).
package oracle.ide.net;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class URLFileSystem
{
  private static final URLFileSystemHelper s_default = new URLFileSystemHelper();
  private static final Map<String, URLFileSystemHelper> s_helpers = new ConcurrentHashMap<String, URLFileSystemHelper>();

  public static void registerHelper(String protocol, URLFileSystemHelper helper)
  {
    s_helpers.put(protocol, helper);
  }

  private static URLFileSystemHelper helper(URL url)
  {
    URLFileSystemHelper h = s_helpers.get(url.getProtocol());
    return h != null ? h : s_default;
  }

  public static boolean exists(URL url)
  {
    return url != null && helper(url).exists(url);
  }

  public static boolean isDirectory(URL url)
  {
    return url != null && helper(url).isDirectory(url);
  }

  /** True when the URL names a directory by its form (its path ends in '/'). */
  public static boolean isDirectoryPath(URL url)
  {
    return url != null && url.getPath().endsWith("/");
  }

  public static boolean isRegularFile(URL url)
  {
    return url != null && helper(url).isRegularFile(url);
  }

  public static boolean isHidden(URL url)
  {
    return url != null && helper(url).isHidden(url);
  }

  public static boolean canWrite(URL url)
  {
    return url != null && helper(url).canWrite(url);
  }

  public static long lastModified(URL url)
  {
    return helper(url).lastModified(url);
  }

  public static boolean delete(URL url)
  {
    return url != null && helper(url).delete(url);
  }

  public static URL[] list(URL dir)
  {
    return helper(dir).list(dir);
  }

  public static URL[] list(URL dir, URLFilenameFilter filter)
  {
    List<URL> l = new ArrayList<URL>();
    for (URL u : list(dir))
      if (filter == null || filter.accept(dir, getFileName(u)))
        l.add(u);
    return l.toArray(new URL[0]);
  }

  public static InputStream openInputStream(URL url) throws IOException
  {
    return helper(url).openInputStream(url);
  }

  public static OutputStream openOutputStream(URL url) throws IOException
  {
    return helper(url).openOutputStream(url);
  }

  /** The last part of the path, without a trailing '/'. */
  public static String getFileName(URL url)
  {
    String p = url.getPath();
    if (p.endsWith("/"))
      p = p.substring(0, p.length() - 1);
    String name = p.substring(p.lastIndexOf('/') + 1);
    try
    {
      return java.net.URLDecoder.decode(name.replace("+", "%2B"), "UTF-8");
    }
    catch (Exception e)
    {
      return name;
    }
  }

  /** The file name without its suffix. */
  public static String getName(URL url)
  {
    String n = getFileName(url);
    int dot = n.lastIndexOf('.');
    return dot > 0 ? n.substring(0, dot) : n;
  }

  /** The suffix with its dot (".sql"), or "" when there is none. */
  public static String getSuffix(URL url)
  {
    String n = getFileName(url);
    int dot = n.lastIndexOf('.');
    return dot >= 0 ? n.substring(dot) : "";
  }

  /** The directory holding the URL, as a directory URL; null at the root. */
  public static URL getParent(URL url)
  {
    String p = url.getPath();
    if (p.endsWith("/"))
      p = p.substring(0, p.length() - 1);
    int slash = p.lastIndexOf('/');
    return slash < 0 ? null : URLFactory.replacePath(url, p.substring(0, slash + 1));
  }

  public static String getPlatformPathName(URL url)
  {
    return helper(url).getPlatformPathName(url);
  }

  public static boolean isLocalFileSystemCaseSensitive()
  {
    return !new File("A").equals(new File("a"));
  }
}
