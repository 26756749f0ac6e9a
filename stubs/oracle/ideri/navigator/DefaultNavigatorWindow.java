// Stand-in for the IDE host's oracle.ideri.navigator.DefaultNavigatorWindow (plain stand-in written from its callers in this tree).
package oracle.ideri.navigator;

public class DefaultNavigatorWindow
{
}
