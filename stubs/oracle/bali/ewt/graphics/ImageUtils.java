// Stand-in for the UI toolkit's oracle.bali.ewt.graphics.ImageUtils: loads an image resource that
// sits beside a class (null when there is none).
package oracle.bali.ewt.graphics;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;

public class ImageUtils {
  private ImageUtils() {}

  public static Image getImageResource(Class<?> c, String name) {
    URL url = c != null ? c.getResource(name) : null;
    if (url == null) url = ImageUtils.class.getClassLoader().getResource(name);
    if (url == null) return null;
    return new ImageIcon(Toolkit.getDefaultToolkit().getImage(url)).getImage();
  }
}
