// Stand-in for the IDE host's oracle.ideimpl.explorer.ExplorerNode (plain stand-in written from its callers in this tree).
package oracle.ideimpl.explorer;

public class ExplorerNode
{
}
