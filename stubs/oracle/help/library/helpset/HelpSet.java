// Stand-in for the help system's oracle.help.library.helpset.HelpSet: names a help book by URL.
package oracle.help.library.helpset;

import java.net.URL;

public class HelpSet {
  private final URL _url;

  public HelpSet(URL url) { _url = url; }

  public URL getURL() { return _url; }
}
