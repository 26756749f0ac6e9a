// Stand-in for the IDE host's oracle.ide.docking.Dockable: a window that docks in the main window.
package oracle.ide.docking;

public interface Dockable
{
  String getTitleName();
}
