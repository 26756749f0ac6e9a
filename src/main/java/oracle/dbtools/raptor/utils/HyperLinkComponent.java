/*
 * Makes Swing buttons and labels look like hyperlinks: blue text, plus one shared mouse listener
 * that shows a blue one-pixel underline while the pointer hovers. Both borders are one pixel high
 * at the bottom, so swapping them on hover does not change the component's size.
 */
package oracle.dbtools.raptor.utils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;

public class HyperLinkComponent extends MouseAdapter {
    private static final Color AUTOMATIC_COLOR = Color.black;
    private static final Color LINK_COLOR      = Color.blue;
    private static final Border LINK_BORDER  = 
        BorderFactory.createEmptyBorder(0, 0, 1, 0);
    private static final Border HOVER_BORDER =
        BorderFactory.createMatteBorder(0, 0, 1, 0, LINK_COLOR);

    /**
     * A single instance serves every link, which lets removeLink detach it with
     * removeMouseListener.
     */
    private static LinkMouseListener linkListener = new LinkMouseListener();

    private static class LinkMouseListener extends MouseAdapter {
        public void mouseEntered(MouseEvent e) {
            ((JComponent)e.getComponent()).setBorder(HOVER_BORDER);
        }
        /**
         * Releasing the mouse button hides the underline even while the pointer stays over the
         * link.
         */
        public void mouseReleased(MouseEvent e) {
            ((JComponent)e.getComponent()).setBorder(LINK_BORDER);
        }
        public void mouseExited(MouseEvent e) {
            ((JComponent)e.getComponent()).setBorder(LINK_BORDER);
        }
    }

    /**
     * Returns the same button for chaining; unlike the label variant, it also sets a hand cursor
     * and turns off focus painting and the filled background.
     */
    public static JButton makeLink(JButton link) {
        link.setBorder(LINK_BORDER);
        link.setForeground(LINK_COLOR);
        link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        link.setFocusPainted(false);
        link.setRequestFocusEnabled(false);
        link.setContentAreaFilled(false);
        link.addMouseListener(linkListener);
        return link;
    }

    public static void makeLink(JLabel link) {
        link.setBorder(LINK_BORDER);
        link.setForeground(LINK_COLOR);
        link.setRequestFocusEnabled(true);
        link.addMouseListener(linkListener);
    }

    /**
     * Undoes makeLink for a label, using a zero-inset border and black text.
     */
    public static void removeLink(JLabel link) {
        link.setBorder(BorderFactory.createEmptyBorder());
        link.setForeground(AUTOMATIC_COLOR);
        link.setRequestFocusEnabled(false);
        link.removeMouseListener(linkListener);
    }
}
