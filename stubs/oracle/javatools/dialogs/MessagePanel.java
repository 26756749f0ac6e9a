// Stand-in for the IDE host library type oracle.javatools.dialogs.MessagePanel: the icon and message
// shown in a message dialog. Message types: 0 information, 1 error, 2 warning, 3 question, other plain.
package oracle.javatools.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Text wraps at 40 columns, and its rows are length / 40 plus the line count, kept within 1 to 12;
 * at 12 rows it scrolls, and 100 characters on one line give 3 rows.
 */
public class MessagePanel extends JPanel {
    private final JLabel m_icon = new JLabel();
    private Component m_message;

    public MessagePanel() {
        super(new BorderLayout(12, 0));
        setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        m_icon.setVerticalAlignment(JLabel.TOP);
        add(m_icon, BorderLayout.WEST);
    }

    public void setMessageType(int messageType) {
        String key;
        switch (messageType) {
        case 0: key = "OptionPane.informationIcon"; break;
        case 1: key = "OptionPane.errorIcon"; break;
        case 2: key = "OptionPane.warningIcon"; break;
        case 3: key = "OptionPane.questionIcon"; break;
        default: key = null;
        }
        m_icon.setIcon(key == null ? null : (Icon) UIManager.get(key));
    }

    /** A component is shown as it is; any other message as its text. */
    public void setMessage(Object message) {
        if (message instanceof Component) {
            setMessageComponent((Component) message);
        } else {
            setMessageText(message == null ? "" : message.toString());
        }
    }

    public void setMessageText(String text) {
        JTextArea area = new JTextArea(text);
        area.setEditable(false);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setOpaque(false);
        area.setColumns(40);
        area.setRows(Math.min(12, Math.max(1, text.length() / 40 + text.split("\n").length)));
        area.setBorder(null);
        setMessageComponent(area.getRows() >= 12 ? new JScrollPane(area) : area);
    }

    private void setMessageComponent(Component c) {
        if (m_message != null) {
            remove(m_message);
        }
        m_message = c;
        add(c, BorderLayout.CENTER);
        revalidate();
    }
}
