// Stand-in for the IDE host's oracle.ideimpl.explorer.dnd.MultiTransferable (plain stand-in written from its callers in this tree).
package oracle.ideimpl.explorer.dnd;

public class MultiTransferable
{
}
