// Stand-in for the IDE host's oracle.ide.net.URLFilter: a described filter of URLs (file chooser
// filters, navigator filters).
package oracle.ide.net;

import java.net.URL;

public interface URLFilter
{
  boolean accept(URL url);

  String getDescription();
}
