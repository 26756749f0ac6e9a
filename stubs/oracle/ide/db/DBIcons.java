// Stand-in for the IDE host's oracle.ide.db.DBIcons (plain stand-in written from its callers in this tree).
package oracle.ide.db;

public class DBIcons
{
}
