// Stand-in for the IDE host's oracle.ide.explorer.ExplorerManager (plain stand-in written from its callers in this tree).
package oracle.ide.explorer;

public class ExplorerManager
{
}
