// Stand-in for the IDE host's oracle.ide.ceditor.DropHandlerPlugin (plain stand-in written from its callers in this tree).
package oracle.ide.ceditor;

public class DropHandlerPlugin
{
}
