// Stand-in for the IDE host's oracle.ide.controls.customtab.DefaultCustomTabPage: a page of a
// custom tabbed pane: its name and the object (panel) it shows.
package oracle.ide.controls.customtab;

public class DefaultCustomTabPage
{
  private final String _name;
  private final Object _userObject;

  public DefaultCustomTabPage(String name, Object userObject)
  {
    _name = name;
    _userObject = userObject;
  }

  public String getName()
  {
    return _name;
  }

  public Object getUserObject()
  {
    return _userObject;
  }

  public String toString()
  {
    return _name;
  }
}
