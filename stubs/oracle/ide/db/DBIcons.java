// Stand-in for the IDE host's oracle.ide.db.DBIcons: the database icons by number (blank in this
// plain host), also as a bundle for IdeAction.get.
package oracle.ide.db;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import oracle.ide.resource.IdeIcons;
import oracle.ide.util.ArrayResourceBundle;

public class DBIcons extends ArrayResourceBundle
{
  private static final DBIcons s_instance = new DBIcons();

  public static DBIcons getInstance()
  {
    return s_instance;
  }

  public static Icon getIcon(int key)
  {
    return IdeIcons.getIcon(key);
  }

  public static Image getImage(int key)
  {
    return ((ImageIcon) getIcon(key)).getImage();
  }

  protected Object[] getContents()
  {
    Object[] icons = new Object[64];
    for (int i = 0; i < icons.length; i++)
      icons[i] = getIcon(i);
    return icons;
  }
}
