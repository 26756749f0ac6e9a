// Stand-in for the IDE host's oracle.ide.navigation.NavigationPoint: a place the user can be taken to.
package oracle.ide.navigation;

public interface NavigationPoint
{
  void navigate() throws Exception;
}
