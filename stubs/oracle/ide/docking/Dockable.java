// Stand-in for the IDE host's oracle.ide.docking.Dockable (plain stand-in written from its callers in this tree).
package oracle.ide.docking;

public interface Dockable
{
}
