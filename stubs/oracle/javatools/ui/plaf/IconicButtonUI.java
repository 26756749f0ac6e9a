// Stand-in for the IDE host library type oracle.javatools.ui.plaf.IconicButtonUI: makes a button a flat
// icon button that shows its border only under the mouse.
package oracle.javatools.ui.plaf;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

public class IconicButtonUI {
    public static void install(final JButton button) {
        button.setContentAreaFilled(false);
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                button.setBorderPainted(button.isEnabled());
            }

            public void mouseExited(MouseEvent e) {
                button.setBorderPainted(false);
            }
        });
    }
}
