// Stand-in for the IDE host's oracle.ide.wizard.Wizard: a gallery wizard (New SQL File, ...): a
// label and icon, and invoke(Context) that runs it.
package oracle.ide.wizard;

import javax.swing.Icon;

import oracle.ide.Context;

public abstract class Wizard
{
  public abstract boolean invoke(Context context);

  public boolean isAvailable(Context context)
  {
    return true;
  }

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
}
