// Stand-in for the IDE host library type oracle.javatools.icons.OracleIcons: the host's icons by file
// name. The images are not in this tree, so every icon is a blank 16x16 placeholder.
package oracle.javatools.icons;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class OracleIcons {
    private static final ImageIcon BLANK = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));

    public static ImageIcon getIcon(String name) {
        return BLANK;
    }
}
