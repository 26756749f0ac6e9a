// Stand-in for the IDE host's oracle.ide.docking.DockingParam: where a dockable window goes: beside
// another (by side code); this host puts all of them in the main window's left tabs.
package oracle.ide.docking;

public class DockingParam
{
  private Dockable _relativeTo;
  private int _side;
  private int _index;

  public void setPosition(Dockable relativeTo, int side, int index)
  {
    _relativeTo = relativeTo;
    _side = side;
    _index = index;
  }

}
