// Stand-in for the IDE host library type oracle.javatools.dialogs.MessageDialog: information, error and
// confirmation dialogs that really ask the user. optionalConfirm always shows its dialog: a stored
// answer never stands in for the user. Without a screen nothing is confirmed.
package oracle.javatools.dialogs;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class MessageDialog {
    public static final int INFORMATION = 0;
    public static final int ERROR = 1;
    public static final int WARNING = 2;
    public static final int QUESTION = 3;

    /** The answers given to optional confirmations, by key. */
    public static class Persistence {
        private final Map<String, Boolean> m_confirmed = new HashMap<String, Boolean>();

        public synchronized void setConfirmed(String key, Boolean confirmed) {
            if (confirmed == null) {
                m_confirmed.remove(key);
            } else {
                m_confirmed.put(key, confirmed);
            }
        }

        public synchronized Boolean getConfirmed(String key) {
            return m_confirmed.get(key);
        }
    }

    private static final Persistence s_persistence = new Persistence();

    public static Persistence getPersistence() {
        return s_persistence;
    }

    private static BaseMessageDialog create(Component parent, Object message, String title, int type, int buttons, String help) {
        Window w = parent == null ? null : parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
        BaseMessageDialog dlg = w instanceof Dialog ? new BaseMessageDialog((Dialog) w, title, type)
                : new BaseMessageDialog(w instanceof Frame ? (Frame) w : null, title, type);
        dlg.setMessage(message);
        dlg.setHelpTopic(help);
        dlg.setButtonMask(buttons + (help != null ? 4 : 0));
        return dlg;
    }

    public static void information(Component parent, Object message, String title, String helpTopic) {
        if (!GraphicsEnvironment.isHeadless()) {
            create(parent, message, title, INFORMATION, 1, helpTopic).runDialog();
        }
    }

    public static void error(Component parent, Object message, String title, String helpTopic) {
        if (!GraphicsEnvironment.isHeadless()) {
            create(parent, message, title, ERROR, 1, helpTopic).runDialog();
        }
    }

    public static boolean confirm(Component parent, Object message, String title, String helpTopic) {
        return confirm(parent, message, title, helpTopic, true, null, null);
    }

    public static boolean confirm(Component parent, Object message, String title, String helpTopic, boolean yesDefault) {
        return confirm(parent, message, title, helpTopic, yesDefault, null, null);
    }

    /** True only when the user presses the yes button (labelled yesText when given). */
    public static boolean confirm(Component parent, Object message, String title, String helpTopic, boolean yesDefault,
            String yesText, String noText) {
        if (GraphicsEnvironment.isHeadless()) {
            return false;
        }
        BaseMessageDialog dlg = create(parent, message, title, QUESTION, 3, helpTopic);
        dlg.setOKButtonText(yesText != null ? yesText : "Yes");
        dlg.setCancelButtonText(noText != null ? noText : "No");
        return dlg.runDialog();
    }

    /** 1 when the user confirms, 0 when the user declines, 2 when the user cancels (or cannot be asked). */
    public static int confirmOrCancel(Component parent, Object message, String title) {
        if (GraphicsEnvironment.isHeadless()) {
            return 2;
        }
        int r = JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        return r == JOptionPane.YES_OPTION ? 1 : r == JOptionPane.NO_OPTION ? 0 : 2;
    }

    /**
     * Asks the user to confirm and records the answer under the key. The dialog is shown every time:
     * the recorded answer is never taken instead of the user's.
     */
    public static boolean optionalConfirm(String key, Component parent, Object message, String title, String helpTopic) {
        boolean ok = confirm(parent, message, title, helpTopic, false, null, null);
        s_persistence.setConfirmed(key, Boolean.valueOf(ok));
        return ok;
    }
}
