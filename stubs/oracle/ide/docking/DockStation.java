// Stand-in for the IDE host's oracle.ide.docking.DockStation (plain stand-in written from its callers in this tree).
package oracle.ide.docking;

public class DockStation
{
}
