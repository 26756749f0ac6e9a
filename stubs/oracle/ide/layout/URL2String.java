// Stand-in for the IDE host's oracle.ide.layout.URL2String: URLs to and from the strings the host
// keeps them as.
package oracle.ide.layout;

import java.net.URL;

import oracle.ide.net.URLFactory;

public class URL2String
{
  public static URL toURL(String s)
  {
    return s == null ? null : URLFactory.newURL(s);
  }

}
