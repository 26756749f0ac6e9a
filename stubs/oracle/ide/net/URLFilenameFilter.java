// Stand-in for the IDE host's oracle.ide.net.URLFilenameFilter: picks the entries of a directory.
package oracle.ide.net;

import java.net.URL;

public interface URLFilenameFilter
{
  boolean accept(URL directory, String name);
}
