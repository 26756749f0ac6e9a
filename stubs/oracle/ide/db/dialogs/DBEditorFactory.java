// Stand-in for the IDE host's oracle.ide.db.dialogs.DBEditorFactory: creates and edits database
// objects of some types through dialogs.
package oracle.ide.db.dialogs;

import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;

public interface DBEditorFactory
{
  String getCreateLabel(String type);

  boolean canCreateDBObject(Schema schema, Database database, String type);

  /** Asks the user for a new object; the object made, null when cancelled. */
  SchemaObject createDBObject(Schema schema, Database database, String type);

  /** Lets the user edit the object; true when it was changed. */
  boolean editDBObject(SchemaObject object, Database database);
}
