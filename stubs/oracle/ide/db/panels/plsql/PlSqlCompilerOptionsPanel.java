// Stand-in for the IDE host's oracle.ide.db.panels.plsql.PlSqlCompilerOptionsPanel (plain stand-in written from its callers in this tree).
package oracle.ide.db.panels.plsql;

public class PlSqlCompilerOptionsPanel
{
}
