// Stand-in for the IDE host's oracle.ide.component.URLPathEditPanel (plain stand-in written from its callers in this tree).
package oracle.ide.component;

public class URLPathEditPanel
{
}
