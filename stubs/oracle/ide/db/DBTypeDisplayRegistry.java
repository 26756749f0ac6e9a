// Stand-in for the IDE host's oracle.ide.db.DBTypeDisplayRegistry (plain stand-in written from its callers in this tree).
package oracle.ide.db;

public class DBTypeDisplayRegistry
{
}
