// Stand-in for the IDE host's oracle.ide.db.model.DatabaseNode: a node of a database connection.
package oracle.ide.db.model;

import oracle.ide.model.Element;

public interface DatabaseNode extends Element
{
  String getConnectionName();
}
