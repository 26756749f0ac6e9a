// Stand-in for the IDE host's oracle.ide.net.URLFileSystemHelper: how URLFileSystem works on the
// URLs of one protocol. This base works on file: URLs (and opens others through java.net);
// helpers for the host's own protocols override what differs.
package oracle.ide.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class URLFileSystemHelper
{
  public URLFileSystemHelper()
  {
  }

  protected File toFile(URL url)
  {
    if (!"file".equals(url.getProtocol()))
      return null;
    try
    {
      return new File(url.toURI());
    }
    catch (URISyntaxException | IllegalArgumentException e)
    {
      return new File(url.getPath());
    }
  }

  public boolean exists(URL url)
  {
    File f = toFile(url);
    return f != null && f.exists();
  }

  public boolean isDirectory(URL url)
  {
    File f = toFile(url);
    return f != null && f.isDirectory();
  }

  public boolean isRegularFile(URL url)
  {
    File f = toFile(url);
    return f != null && f.isFile();
  }

  public boolean isHidden(URL url)
  {
    File f = toFile(url);
    return f != null && f.isHidden();
  }

  public boolean canWrite(URL url)
  {
    File f = toFile(url);
    return f != null && (f.exists() ? f.canWrite() : f.getAbsoluteFile().getParentFile() != null);
  }

  public long lastModified(URL url)
  {
    File f = toFile(url);
    return f == null ? 0 : f.lastModified();
  }

  public boolean delete(URL url)
  {
    File f = toFile(url);
    return f != null && f.delete();
  }

  public URL[] list(URL dir)
  {
    File f = toFile(dir);
    File[] files = f == null ? null : f.listFiles();
    if (files == null)
      return new URL[0];
    List<URL> l = new ArrayList<URL>();
    for (File c : files)
      l.add(c.isDirectory() ? URLFactory.newDirURL(c) : URLFactory.newFileURL(c.getPath()));
    return l.toArray(new URL[0]);
  }

  public InputStream openInputStream(URL url) throws IOException
  {
    File f = toFile(url);
    return f != null ? new java.io.FileInputStream(f) : url.openStream();
  }

  public OutputStream openOutputStream(URL url) throws IOException
  {
    File f = toFile(url);
    if (f == null)
      throw new IOException("cannot write to " + url);
    File parent = f.getAbsoluteFile().getParentFile();
    if (parent != null)
      parent.mkdirs();
    return new FileOutputStream(f);
  }

  public String getPlatformPathName(URL url)
  {
    File f = toFile(url);
    return f != null ? f.getPath() : url.toString();
  }
}
