package oracle.dbtools.raptor.navigator.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.net.URLFileSystemHelper;

/**
 * How the host's URLFileSystem treats the navigator's database URLs: a URL exists while its
 * connection is known; connections, schemas and type folders are directories, objects are
 * regular "files" whose text the editors load from the database themselves, not through a stream.
 */
public class DBURLFileSystemHelper extends URLFileSystemHelper
{
  public boolean exists(URL url)
  {
    // Only the connection is checked, so an object URL exists as long as its connection name is
    // known, even if the object is gone.
    String conn = DBURLFormatHelper.getConnectionName(url);
    if (conn == null)
      return false;
    for (String name : Connections.getInstance().getConnNames())
    {
      // Exact, case-sensitive name match.
      if (conn.equals(name))
        return true;
    }
    return false;
  }

  public boolean isDirectory(URL url)
  {
    // A URL with no object name is a connection, schema or folder.
    return DBURLFormatHelper.getName(url) == null;
  }

  public boolean isRegularFile(URL url)
  {
    return DBURLFormatHelper.getName(url) != null;
  }

  public boolean canWrite(URL url)
  {
    return false;
  }

  public long lastModified(URL url)
  {
    return 0;
  }

  public boolean delete(URL url)
  {
    return false;
  }

  public URL[] list(URL dir)
  {
    // Directories always list as empty.
    return new URL[0];
  }

  public InputStream openInputStream(URL url) throws IOException
  {
    throw new IOException("database object, not a stream: " + url);
  }

  public String getPlatformPathName(URL url)
  {
    // For example, connection c, schema S and object T give "c.S.T". Missing parts are skipped,
    // and a null connection gives "null".
    StringBuilder sb = new StringBuilder(String.valueOf(DBURLFormatHelper.getConnectionName(url)));
    for (String part : new String[] { DBURLFormatHelper.getSchema(url), DBURLFormatHelper.getName(url),
                                      DBURLFormatHelper.getChildName(url) })
    {
      if (part != null)
        sb.append('.').append(part);
    }
    return sb.toString();
  }
}
