/*
 * Asks for a new password twice and stores it in the connection Properties under "OCINewPassword".
 * promptForNewPassword builds the panel, fills the user name from desc through init, and shows a
 * one-page dialog with the first password field focused. When the dialog closes with a true value,
 * a vetoable listener runs commit. A validation failure shows its message and vetoes the close, so
 * the user stays in the dialog. commit reads only the two password fields, never the user field. A
 * dialog that ends without success raises a SQLException carrying a resource message.
 */
package oracle.dbtools.raptor.dialogs.conn;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.dialogs.CreateDialogArb;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.help.HelpSystem;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;

public class ResetPasswordPanel extends DefaultTraversablePanel {
    
    /**
     * Shows the user name from desc; the field's text is set by init and is not read anywhere else
     * in this class.
     */
    private JTextField     user   = new JTextField();
    private JPasswordField passwd = new JPasswordField();
    private JPasswordField confirmpasswd = new JPasswordField();
    
    public ResetPasswordPanel() {
        super();
        try {
            jbInit();
            HelpSystem.getHelpSystem().registerTopic(this, "f1_reset_expired_password_html");          
        } catch (Exception exc) {
            // If jbInit or the help registration throws, the exception is logged with its first
            // stack frame as the message and the panel is still returned.
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, exc.getStackTrace()[0].toString(), exc);
        }
    }
    
    private void jbInit() {
        setLayout(new GridBagLayout());
        
        JLabel lblUser      = new JLabel();
        JLabel lblPassword  = new JLabel();
        JLabel lblNewPassword  = new JLabel();
        
        ResourceUtils.resLabel(lblUser, user, CreateDialogArb.getString(573));
        ResourceUtils.resLabel(lblPassword, passwd, CreateDialogArb.getString(584));
        ResourceUtils.resLabel(lblNewPassword, confirmpasswd, CreateDialogArb.getString(585));
        
        user.setColumns(30);
        
        // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so this heading spans the rest of
        // row 1 above both columns. Rows start at 1, but GridBag collapses the unused row 0.
        this.add(new JLabel(CreateDialogArb.getString(583)),
                new GridBagConstraints(0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,
                        0));
        this.add(lblUser,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        // The top insets grow from 5 to 10 to 15 down the rows, so the gap widens before each
        // password field.
        this.add(lblPassword,
                new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
        this.add(lblNewPassword,
                new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(15, 0, 0, 5), 0, 0));
        this.add(user,
                new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0,
                        0));
        this.add(passwd, 
                new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0,
                        0));
        this.add(confirmpasswd, 
                new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 0), 0,
                        0));        
    }
    
    /**
     * Only the user name is prefilled; both password fields start empty each time the dialog
     * opens.
     */
    public void init(Properties desc) {
        String strUser = desc.getProperty("user");
        user.setText((strUser != null) ? strUser : "");
    }
    
    /**
     * Invoke this method to display a dialog prompting the user for a new password
     * 
     * @param desc 
     *         The properties (username, password..) describing this connection
     *      
     */
    public static void promptForNewPassword(Properties desc) throws SQLException {
        
        ResetPasswordPanel panel = new ResetPasswordPanel();
        
        panel.init(desc);
        
        JEWTDialog dlg = OnePageWizardDialogFactory.createJEWTDialog(panel, 
         panel.getInitialFocus(), CreateDialogArb.getString(582));
        dlg.setResizable(true);
        dlg.addVetoableChangeListener(new VetoableChangeListener() {
            public void vetoableChange(PropertyChangeEvent event)
                    throws java.beans.PropertyVetoException {
                // Only a "closed" change whose new value is Boolean.TRUE triggers validation;
                // other changes leave desc untouched.
                if ("closed".equals(event.getPropertyName()) &&
                        Boolean.TRUE.equals(event.getNewValue()))
                    try {
                        panel.commit(desc);
                    } catch (TraversalException exc) {
                        exc.showMessageDialog(panel);
                        throw new PropertyVetoException("no", event);
                    }
            }
        });
        // Cancelling surfaces to the caller as a SQLException, not as a
        // ConnectionCanceledException.
        if (!WizardLauncher.runDialog(dlg))
            throw new SQLException(CreateDialogArb.getString(588));
    }
    
    private JTextField getInitialFocus() {
        return passwd;
    }
    
    /**
     * Checks run in a fixed order: empty new password, then empty confirmation, then mismatch. The
     * first failure throws, so desc gains "OCINewPassword" only when both values are non-empty and
     * equal.
     */
    public void commit(Properties desc) throws TraversalException {
        char[] tmpNewPwd = passwd.getPassword();
        // A null array counts as empty, and trimming means " abc" and "abc " both become "abc" and
        // so match each other below.
        String strNewPwd = ((tmpNewPwd != null) ? (new String(tmpNewPwd)) : new String()).trim();
                
        if (0 == strNewPwd.length()) {
            // Only the offending field is cleared; the confirmation text, if any, is kept.
            passwd.setText("");
            throw new TraversalException(CreateDialogArb.getString(577));
        }
        
        char[] tmpConfirmPwd = confirmpasswd.getPassword();
        String strConfirmPwd = ((tmpConfirmPwd != null) ? (new String(tmpConfirmPwd)) : new String()).trim();

        if (0 == strConfirmPwd.length()) {
            confirmpasswd.setText("");
            throw new TraversalException(CreateDialogArb.getString(586));
        }
        
        if (strNewPwd.equals(strConfirmPwd)) {
            desc.setProperty("OCINewPassword", strNewPwd);
        } else {
            // On a mismatch, both fields keep what was typed and desc is not changed.
            throw new TraversalException(CreateDialogArb.getString(587));
        }
    }
}
