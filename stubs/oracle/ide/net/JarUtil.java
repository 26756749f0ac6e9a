// Stand-in for the IDE host's oracle.ide.net.JarUtil: reads jar: URLs (jar:file:/x.jar!/entry).
package oracle.ide.net;

import java.net.MalformedURLException;
import java.net.URL;

public class JarUtil
{
  public static boolean isJarURL(URL url)
  {
    return url != null && "jar".equals(url.getProtocol());
  }

  /** The entry part after "!/" ("" for the jar itself); null for other URLs. */
  public static String getJarEntry(URL url)
  {
    if (!isJarURL(url))
      return null;
    String s = url.getPath();
    int bang = s.indexOf("!/");
    return bang < 0 ? "" : s.substring(bang + 2);
  }

  /** The URL of the jar file itself. */
  public static URL getJarFileURL(URL url)
  {
    if (!isJarURL(url))
      return null;
    String s = url.getPath();
    int bang = s.indexOf("!/");
    try
    {
      return new URL(bang < 0 ? s : s.substring(0, bang));
    }
    catch (MalformedURLException e)
    {
      return null;
    }
  }
}
