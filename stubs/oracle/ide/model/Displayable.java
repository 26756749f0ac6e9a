// Stand-in for the IDE host's oracle.ide.model.Displayable: what a tree or tab shows of an object.
package oracle.ide.model;

import javax.swing.Icon;

public interface Displayable
{
  String getShortLabel();

  String getLongLabel();

  String getToolTipText();

  Icon getIcon();
}
