// Stand-in for the IDE host's oracle.ide.db.model.DBObjectNode: an element standing for one
// database object, with its provider.
package oracle.ide.db.model;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;

public interface DBObjectNode extends DBObjectTypeNode
{
  String getObjectName();

  DBObject getDBObject();

  DBObjectProvider getProvider();
}
