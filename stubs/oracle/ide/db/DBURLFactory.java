// Stand-in for the IDE host's oracle.ide.db.DBURLFactory: keeps the helpers add-ins register for
// the URLs of database objects.
package oracle.ide.db;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DBURLFactory
{
  private static final List<Object> s_helpers = new CopyOnWriteArrayList<Object>();

  public static void registerHelper(Object helper)
  {
    s_helpers.add(helper);
  }
}
