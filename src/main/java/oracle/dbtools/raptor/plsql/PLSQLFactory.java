package oracle.dbtools.raptor.plsql;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.ide.Context;
import oracle.ide.ceditor.EditorPluginsFactory;

/**
 * Gives the code editor of a PL/SQL node its toolbar: compile actions and the connection selector.
 */
public class PLSQLFactory implements EditorPluginsFactory
{
  public List createPlugins(Context context)
  {
    // A null context or any other node type gives an empty list, never null.
    List plugins = new ArrayList(1);
    if (context != null && context.getNode() instanceof PlSqlNode)
      plugins.add(new PLSQLEditorToolbar());
    return plugins;
  }
}
