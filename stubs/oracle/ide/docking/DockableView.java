// Stand-in for the IDE host's oracle.ide.docking.DockableView: a view that docks in the main
// window (navigators, log window).
package oracle.ide.docking;

import oracle.ide.view.View;

public abstract class DockableView implements View, Dockable
{
  public String getTabName()
  {
    return getTitleName();
  }
}
