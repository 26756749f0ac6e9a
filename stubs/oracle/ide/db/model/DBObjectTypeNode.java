// Stand-in for the IDE host's oracle.ide.db.model.DBObjectTypeNode (plain stand-in written from its callers in this tree).
package oracle.ide.db.model;

public interface DBObjectTypeNode
{
}
