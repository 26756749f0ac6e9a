// Stand-in for the IDE host library type oracle.javatools.dialogs.progress.IndeterminateProgressMonitor:
// a small window with a running progress bar, until closed.
package oracle.javatools.dialogs.progress;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class IndeterminateProgressMonitor {
    private final JDialog m_dialog;

    public IndeterminateProgressMonitor(Component parent, String title, String message) {
        m_dialog = new JDialog(parent == null ? null : SwingUtilities.getWindowAncestor(parent), title);
        ProgressPanel p = new ProgressPanel();
        p.setMessage(message);
        m_dialog.add(p);
        m_dialog.pack();
        m_dialog.setLocationRelativeTo(parent);
        m_dialog.setVisible(true);
    }

    public void close() {
        m_dialog.setVisible(false);
        m_dialog.dispose();
    }
}
