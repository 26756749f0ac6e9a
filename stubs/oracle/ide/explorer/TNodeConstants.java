// Stand-in for the IDE host's oracle.ide.explorer.TNodeConstants (plain stand-in written from its callers in this tree).
package oracle.ide.explorer;

public class TNodeConstants
{
}
