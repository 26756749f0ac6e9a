// Stand-in for the IDE host's oracle.ide.util.MenuSpec: how an editor is offered in menus: its
// label, mnemonic and icon.
package oracle.ide.util;

import javax.swing.Icon;

public class MenuSpec
{
  private final String _label;
  private final Integer _mnemonic;
  private final Icon _icon;

  public MenuSpec(String label, Integer mnemonic, Icon icon)
  {
    _label = label;
    _mnemonic = mnemonic;
    _icon = icon;
  }

  public MenuSpec(String label, Icon icon)
  {
    this(label, null, icon);
  }

  public String getLabel()
  {
    return _label;
  }

  public Integer getMnemonic()
  {
    return _mnemonic;
  }

  public Icon getIcon()
  {
    return _icon;
  }
}
