// Stand-in for the IDE host's oracle.ide.db.model.DBObjectNode (plain stand-in written from its callers in this tree).
package oracle.ide.db.model;

public interface DBObjectNode
{
}
