// Stand-in for the IDE host's oracle.ide.explorer.ExplorerManager: the structure window's manager;
// this plain host has no structure window, so there is none.
package oracle.ide.explorer;

import oracle.ide.layout.ViewId;

public abstract class ExplorerManager
{
  public static ExplorerManager getExplorerManager()
  {
    return null;
  }

  public abstract ViewId getDefaultViewId();
}
