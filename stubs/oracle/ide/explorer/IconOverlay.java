// Stand-in for the IDE host's oracle.ide.explorer.IconOverlay: a small icon drawn over a tree
// node's icon (with an optional tool tip and data).
package oracle.ide.explorer;

import javax.swing.Icon;

public class IconOverlay
{
  private final Icon _icon;
  private final Object _toolTip;
  private final Object _data;

  public IconOverlay(Icon icon, Object toolTip, Object data)
  {
    _icon = icon;
    _toolTip = toolTip;
    _data = data;
  }

  public Icon getIcon()
  {
    return _icon;
  }

}
