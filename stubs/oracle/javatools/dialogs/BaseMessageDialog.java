// Stand-in for the IDE host library type oracle.javatools.dialogs.BaseMessageDialog: a modal dialog with
// a message panel and OK (mask 1), Cancel (2) and Help (4) buttons; runDialog shows it and says whether
// the user pressed OK. Without a screen nothing can be asked and the answer is "not OK".
package oracle.javatools.dialogs;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Builds the button row anew on each runDialog from the mask: Help first, then OK as the default
 * button, then Cancel. Help is always disabled. runDialog blocks because the dialog is modal, and
 * the OK and Cancel listeners record the answer in m_okPressed before disposing. Closing it by the
 * window frame leaves the answer false.
 */
public class BaseMessageDialog extends JDialog {
    private MessagePanel m_content;
    private int m_buttonMask = 1;
    private int m_messageType;
    private String m_helpTopic;
    private final JButton m_ok = new JButton("OK");
    private final JButton m_cancel = new JButton("Cancel");
    private final JButton m_help = new JButton("Help");
    private boolean m_okPressed;

    public BaseMessageDialog(Dialog owner, String title, int messageType) {
        super(owner, title, true);
        init(messageType);
    }

    public BaseMessageDialog(Frame owner, String title, int messageType) {
        super(owner, title, true);
        init(messageType);
    }

    private void init(int messageType) {
        m_ok.addActionListener(e -> close(true));
        m_cancel.addActionListener(e -> close(false));
        m_help.setEnabled(false);
        setContent(new MessagePanel());
        setMessageType(messageType);
    }

    private void close(boolean ok) {
        m_okPressed = ok;
        setVisible(false);
        dispose();
    }

    public void setContent(MessagePanel content) {
        m_content = content;
        content.setMessageType(m_messageType);
    }

    public MessagePanel getContent() {
        return m_content;
    }

    public void setMessageType(int messageType) {
        m_messageType = messageType;
        if (m_content != null) {
            m_content.setMessageType(messageType);
        }
    }

    public void setMessage(Object message) {
        m_content.setMessage(message);
    }

    public void setButtonMask(int mask) {
        m_buttonMask = mask;
    }

    public int getButtonMask() {
        return m_buttonMask;
    }

    public void setHelpTopic(String topic) {
        m_helpTopic = topic;
    }

    public String getHelpTopic() {
        return m_helpTopic;
    }

    public void setOKButtonText(String text) {
        m_ok.setText(text);
    }

    public void setOKButtonMnemonic(int keyCode) {
        m_ok.setMnemonic(keyCode);
    }

    public void setCancelButtonText(String text) {
        m_cancel.setText(text);
    }

    public void setCancelButtonMnemonic(int keyCode) {
        m_cancel.setMnemonic(keyCode);
    }

    /** Shows the dialog until the user closes it; true when OK was pressed. */
    public boolean runDialog() {
        m_okPressed = false;
        if (GraphicsEnvironment.isHeadless()) {
            return false;
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        if ((m_buttonMask & 4) != 0) {
            buttons.add(m_help);
        }
        if ((m_buttonMask & 1) != 0) {
            buttons.add(m_ok);
            getRootPane().setDefaultButton(m_ok);
        }
        if ((m_buttonMask & 2) != 0) {
            buttons.add(m_cancel);
        }
        getContentPane().removeAll();
        getContentPane().add(m_content, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
        return m_okPressed;
    }
}
