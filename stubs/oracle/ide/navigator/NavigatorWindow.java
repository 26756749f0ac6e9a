// Stand-in for the IDE host's oracle.ide.navigator.NavigatorWindow: a dockable window showing a
// tree of the host's model.
package oracle.ide.navigator;

import oracle.ide.docking.DockableView;
import oracle.ide.explorer.TreeExplorer;

public abstract class NavigatorWindow extends DockableView
{
  public abstract TreeExplorer getTreeExplorer();
}
