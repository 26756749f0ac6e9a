// Stand-in for the IDE host's oracle.ide.db.model.DBObjectPlSqlNode: a node of PL/SQL source.
package oracle.ide.db.model;

public interface DBObjectPlSqlNode extends DBObjectNode
{
}
