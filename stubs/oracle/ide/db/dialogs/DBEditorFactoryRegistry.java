// Stand-in for the IDE host's oracle.ide.db.dialogs.DBEditorFactoryRegistry: the editor factories by
// object type. This plain host registers none, so no create or edit dialog is offered.
package oracle.ide.db.dialogs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.javatools.db.Database;
import oracle.javatools.db.SchemaObject;

public class DBEditorFactoryRegistry
{
  private static final Map<String, DBEditorFactory> s_factories = new ConcurrentHashMap<String, DBEditorFactory>();

  public static void registerFactory(String type, DBEditorFactory factory)
  {
    s_factories.put(type, factory);
  }

  public static DBEditorFactory getCreateFactory(Database database, String type)
  {
    return type == null ? null : s_factories.get(type);
  }

  public static DBEditorFactory getEditFactory(SchemaObject object, Database database)
  {
    return object == null || object.getType() == null ? null : s_factories.get(object.getType());
  }
}
