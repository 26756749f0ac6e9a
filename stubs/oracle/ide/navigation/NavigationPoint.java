// Stand-in for the IDE host's oracle.ide.navigation.NavigationPoint (plain stand-in written from its callers in this tree).
package oracle.ide.navigation;

public class NavigationPoint
{
}
