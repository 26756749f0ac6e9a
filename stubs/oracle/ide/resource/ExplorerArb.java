// Stand-in for the IDE host's oracle.ide.resource.ExplorerArb: the navigators' texts and icons.
package oracle.ide.resource;

import javax.swing.Icon;

public class ExplorerArb
{
  /** Shown in a tree while a node's children load. */
  public static final int LOADING = 8;

  public static String getString(int key)
  {
    // Any key but LOADING gives "" in this stub; the host's ExplorerArb has a text for each of its
    // keys.
    return key == LOADING ? "Loading..." : "";
  }

  public static Icon getIcon(int key)
  {
    return IdeIcons.getIcon(key);
  }
}
