// Stand-in for the IDE host's oracle.ide.navigator.NavigatorManager (plain stand-in written from its callers in this tree).
package oracle.ide.navigator;

public class NavigatorManager
{
}
