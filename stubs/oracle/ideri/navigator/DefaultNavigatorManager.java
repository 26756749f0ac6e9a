// Stand-in for the IDE host's oracle.ideri.navigator.DefaultNavigatorManager: the usual navigator
// manager: its window is a DefaultNavigatorWindow on a root element, with the manager's filters
// and context menu.
package oracle.ideri.navigator;

import oracle.ide.Context;
import oracle.ide.docking.DockingParam;
import oracle.ide.help.HelpInfo;
import oracle.ide.layout.ViewId;
import oracle.ide.model.Element;
import oracle.ide.navigator.NavigatorManager;
import oracle.ide.navigator.NavigatorWindow;

public abstract class DefaultNavigatorManager extends NavigatorManager
{
  /** A window showing the root (itself too when showRoot) with the given default visibility. */
  protected NavigatorWindow createNavigatorWindow(Element root, boolean showRoot, int visibility)
  {
    ViewId id = new ViewId(getViewCategory(), getDefaultName());
    DefaultNavigatorWindow win = createNavigatorWindow(new Context(), id);
    win.setUp(this, root, showRoot, getFilters());
    win.setDefaultVisibility(visibility);
    configureNavigator(win);
    return win;
  }

  protected DefaultNavigatorWindow createNavigatorWindow(Context context, ViewId id)
  {
    return new DefaultNavigatorWindow(context, id.getId());
  }

  protected void configureNavigator(NavigatorWindow window)
  {
  }

  protected DockingParam createNavigatorDockingParam()
  {
    return new DockingParam();
  }

  protected float getToggleToolbarMenuWeight()
  {
    return 0f;
  }

  public HelpInfo getHelpInfo()
  {
    return null;
  }
}
