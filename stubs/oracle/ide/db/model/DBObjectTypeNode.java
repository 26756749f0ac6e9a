// Stand-in for the IDE host's oracle.ide.db.model.DBObjectTypeNode: an element standing for
// database objects of a type (a folder or an object) in a schema of a provider (connection).
package oracle.ide.db.model;

public interface DBObjectTypeNode
{
  String getObjectType();

  String getSchemaName();

  Object getProviderIdentifier();
}
