// Stand-in for the IDE host's oracle.ide.db.model.ConnectionStoreNode: an element of a connection store.
package oracle.ide.db.model;

public interface ConnectionStoreNode
{
  String getStoreName();
}
