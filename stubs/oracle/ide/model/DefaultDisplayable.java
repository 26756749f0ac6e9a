// Stand-in for the IDE host's oracle.ide.model.DefaultDisplayable: a Displayable that shows its
// class name unless a subclass says otherwise.
package oracle.ide.model;

import javax.swing.Icon;

public class DefaultDisplayable implements Displayable
{
  public String getShortLabel()
  {
    return getClass().getSimpleName();
  }

  public String getLongLabel()
  {
    return getShortLabel();
  }

  public String getToolTipText()
  {
    return getLongLabel();
  }

  public Icon getIcon()
  {
    return null;
  }

  public String toString()
  {
    return getShortLabel();
  }
}
