// Stand-in for the IDE host's oracle.ide.controls.customtab.DefaultCustomTabPage (plain stand-in written from its callers in this tree).
package oracle.ide.controls.customtab;

public class DefaultCustomTabPage
{
}
