// Stand-in for the IDE host's oracle.ide.migration.ExtensionMigrator (plain stand-in written from its callers in this tree).
package oracle.ide.migration;

public class ExtensionMigrator
{
}
