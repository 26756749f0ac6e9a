// Stand-in for the IDE host's oracle.ide.db.model.SqlNode (plain stand-in written from its callers in this tree).
package oracle.ide.db.model;

public class SqlNode
{
}
