// Stand-in for the IDE host's oracle.ide.navigation.NavigationManager: takes the user to navigation
// points and keeps where they went.
package oracle.ide.navigation;

import java.util.ArrayList;
import java.util.List;

public class NavigationManager
{
  private static final NavigationManager s_instance = new NavigationManager();
  private final List<NavigationPoint> _history = new ArrayList<NavigationPoint>();

  public static NavigationManager getNavigationManager()
  {
    return s_instance;
  }

  public void navigateTo(NavigationPoint point) throws Exception
  {
    point.navigate();
    synchronized (_history)
    {
      _history.add(point);
    }
  }
}
