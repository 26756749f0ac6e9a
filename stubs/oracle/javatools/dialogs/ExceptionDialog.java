// Stand-in for the IDE host library type oracle.javatools.dialogs.ExceptionDialog: shows an exception
// with its stack trace.
package oracle.javatools.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Without a screen, the title, message and stack trace go to standard error instead of an error
 * dialog.
 */
public class ExceptionDialog {
    public static void showExceptionDialog(Component parent, Throwable t) {
        showExceptionDialog(parent, t, "Exception", t.getLocalizedMessage());
    }

    public static void showExceptionDialog(Component parent, Throwable t, String title, String message) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        if (GraphicsEnvironment.isHeadless()) {
            System.err.println(title + ": " + message + "\n" + sw);
            return;
        }
        JPanel panel = new JPanel(new BorderLayout(0, 8));
        panel.add(new JLabel(message == null ? t.toString() : message), BorderLayout.NORTH);
        JTextArea trace = new JTextArea(sw.toString());
        trace.setEditable(false);
        JScrollPane sp = new JScrollPane(trace);
        sp.setPreferredSize(new Dimension(560, 240));
        panel.add(sp, BorderLayout.CENTER);
        MessageDialog.error(parent, panel, title, null);
    }
}
