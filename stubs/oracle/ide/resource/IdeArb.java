// Stand-in for the IDE host's oracle.ide.resource.IdeArb: the host's resources (icons by number).
package oracle.ide.resource;

import javax.swing.Icon;

public class IdeArb
{
  public static Icon getIcon(int key)
  {
    return IdeIcons.getIcon(key);
  }
}
