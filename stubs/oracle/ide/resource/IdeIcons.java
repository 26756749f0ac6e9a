// Stand-in for the IDE host's oracle.ide.resource.IdeIcons: the host's icons by number; this plain
// host has no icon set, so each is a blank 16x16 icon.
package oracle.ide.resource;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IdeIcons
{
  public static Icon getIcon(int key)
  {
    return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
  }
}
