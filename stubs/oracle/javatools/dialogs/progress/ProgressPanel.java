// Stand-in for the IDE host library type oracle.javatools.dialogs.progress.ProgressPanel: a running
// progress bar with a message.
package oracle.javatools.dialogs.progress;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class ProgressPanel extends JPanel {
    private final JLabel m_message = new JLabel(" ");

    public ProgressPanel() {
        super(new BorderLayout(0, 4));
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        add(m_message, BorderLayout.NORTH);
        add(bar, BorderLayout.CENTER);
    }

    public void setMessage(final String message) {
        SwingUtilities.invokeLater(() -> m_message.setText(message));
    }
}
