// Stand-in for the IDE host's oracle.ide.net.URLFactory: makes URLs: file and directory URLs
// (directories end in '/'), URLs relative to others, and URLs of the host's own protocols
// ("sqldev.nav", "sqldev.diff", ...) which java.net alone would refuse.
package oracle.ide.net;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class URLFactory
{
  /** Handles URLs of protocols the JDK does not know; opening them goes through URLFileSystem. */
  static final URLStreamHandler HOST_HANDLER = new URLStreamHandler()
  {
    protected URLConnection openConnection(URL u) throws IOException
    {
      throw new IOException("no connection for " + u + "; use URLFileSystem");
    }
  };

  public static URL newURL(String spec)
  {
    try
    {
      return new URL(spec);
    }
    catch (MalformedURLException e)
    {
      int colon = spec.indexOf(':');
      if (colon <= 0)
        return newFileURL(spec);
      return newURL(spec.substring(0, colon), spec.substring(colon + 1));
    }
  }

  public static URL newURL(String protocol, String path)
  {
    try
    {
      return new URL(protocol, null, -1, path, "file".equals(protocol) ? null : HOST_HANDLER);
    }
    catch (MalformedURLException e)
    {
      throw new IllegalArgumentException(protocol + ":" + path, e);
    }
  }

  /** The URL of the relative name in the directory (or beside the file) of base. */
  public static URL newURL(URL base, String relative)
  {
    if (base == null)
      return newURL(relative);
    String path = base.getPath();
    if (!path.endsWith("/"))
      path = path.substring(0, path.lastIndexOf('/') + 1);
    return replacePath(base, path + relative);
  }

  public static URL newFileURL(String file)
  {
    try
    {
      return new File(file).getAbsoluteFile().toURI().toURL();
    }
    catch (MalformedURLException e)
    {
      throw new IllegalArgumentException(file, e);
    }
  }

  public static URL newDirURL(String dir)
  {
    return newDirURL(new File(dir));
  }

  public static URL newDirURL(File dir)
  {
    URL u = newFileURL(dir.getPath());
    return u.getPath().endsWith("/") ? u : replacePath(u, u.getPath() + "/");
  }

  public static URL newDirURL(URL parent, String name)
  {
    URL u = newURL(isDir(parent) ? parent : replacePath(parent, parent.getPath() + "/"), name);
    return u.getPath().endsWith("/") ? u : replacePath(u, u.getPath() + "/");
  }

  /** The first URL in the directory of url that does not exist, its names made by the generator. */
  public static URL newUniqueURL(URL dir, DefaultNameGenerator names)
  {
    URL u;
    do
      u = newURL(isDir(dir) ? dir : replacePath(dir, dir.getPath() + "/"), names.nextName());
    while (URLFileSystem.exists(u));
    return u;
  }

  private static boolean isDir(URL u)
  {
    return u.getPath().endsWith("/");
  }

  static URL replacePath(URL u, String path)
  {
    try
    {
      if ("file".equals(u.getProtocol()))
        return new URL("file", u.getHost(), u.getPort(), path);
      return new URL(u.getProtocol(), u.getHost(), u.getPort(), path, HOST_HANDLER);
    }
    catch (MalformedURLException e)
    {
      throw new IllegalArgumentException(path, e);
    }
  }
}
