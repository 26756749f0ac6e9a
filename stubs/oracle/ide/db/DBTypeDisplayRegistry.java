// Stand-in for the IDE host's oracle.ide.db.DBTypeDisplayRegistry: the icon of each database object
// type, as registered (none by this plain host).
package oracle.ide.db;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Icon;

public class DBTypeDisplayRegistry
{
  private static final Map<String, Icon> s_icons = new ConcurrentHashMap<String, Icon>();

  public static void registerNodeIcon(String type, Icon icon)
  {
    s_icons.put(type, icon);
  }

  public static Icon getNodeIcon(String type)
  {
    return type == null ? null : s_icons.get(type);
  }
}
