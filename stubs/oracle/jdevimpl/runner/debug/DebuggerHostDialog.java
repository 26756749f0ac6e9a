// Stand-in for the IDE host library type oracle.jdevimpl.runner.debug.DebuggerHostDialog: asks the
// user for the host name or address the database's debugger connects back to.
package oracle.jdevimpl.runner.debug;

import javax.swing.JOptionPane;

public class DebuggerHostDialog {
    private DebuggerHostDialog() {
    }

    /** Shows the dialog with the given host; returns what the user entered, or the given host when cancelled. */
    public static String showDebuggerHostDialog(String host) {
        Object answer = JOptionPane.showInputDialog(null, "Debugger host (the database connects back to it):",
                "Debugger Host", JOptionPane.QUESTION_MESSAGE, null, null, host);
        if (answer == null || answer.toString().trim().length() == 0) {
            return host;
        }
        return answer.toString().trim();
    }
}
