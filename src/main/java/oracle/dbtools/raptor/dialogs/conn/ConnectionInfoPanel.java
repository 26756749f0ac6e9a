/*
 * Lets a user enter a user name and password into the connection Properties they are given.
 * promptForConnection builds the panel, fills it from the "user" and "password" keys through init,
 * and shows it in a one-page dialog. When the dialog closes with a true value, a vetoable listener
 * runs commit, which validates the fields and writes them back into the same Properties. A
 * validation failure shows its message and vetoes the close, so the dialog stays open. A dialog
 * that ends without success raises ConnectionCanceledException.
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
import oracle.dbtools.raptor.utils.ConnectionCanceledException;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.help.HelpSystem;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.util.ModelUtil;

public class ConnectionInfoPanel extends DefaultTraversablePanel {
    private JPasswordField fldPwd       = new JPasswordField();
    private JTextField     fldUser      = new JTextField();

    public ConnectionInfoPanel() {
        try {
            jbInit();
            // If jbInit or the help registration throws, the exception is logged with its first
            // stack frame as the message and construction still completes.
            HelpSystem.getHelpSystem().registerTopic(this,
                                                          "f1_connection_info_html");
        } catch (Exception exc) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, exc.getStackTrace()[0].toString(), exc);
        }
    }

    /**
     * A missing key becomes empty text, so a Properties object without "password" shows an empty
     * password field.
     */
    public void init(Properties desc) {
        String user = desc.getProperty("user");
        fldUser.setText((user != null) ? user : "");

        String password = desc.getProperty("password");
        fldPwd.setText((password != null) ? password : "");
    }

    public static void promptForConnection(Properties desc) throws SQLException {
        ConnectionInfoPanel panel = new ConnectionInfoPanel();
        panel.init(desc);
        // getInitialFocus is called after init, so the focus choice reflects the prefilled user
        // name.
        JEWTDialog dlg =
            OnePageWizardDialogFactory.createJEWTDialog(panel, panel.getInitialFocus(), CreateDialogArb.getString(575));
        dlg.addVetoableChangeListener(new VetoableChangeListener() {
                public void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException {
                    // Only a "closed" change whose new value is Boolean.TRUE runs commit; any
                    // other change passes without touching desc.
                    if ("closed".equals(event.getPropertyName()) && Boolean.TRUE.equals(event.getNewValue())) {
                        try {
                            panel.commit(desc);
                        } catch (TraversalException exc) {
                            exc.showMessageDialog(panel);
                            // Throwing the veto rejects the close, so the user can correct the
                            // field after reading the message.
                            throw new PropertyVetoException("no", event);
                        }
                    }
                }
            });
        dlg.setResizable(true);

        if (!WizardLauncher.runDialog(dlg))
            throw new ConnectionCanceledException();
    }

    /**
     * The user name is checked and stored before the password is read, so an empty password still
     * leaves the new "user" value in desc.
     */
    public void commit(Properties desc) throws TraversalException {
        String user = fldUser.getText();

        if (!ModelUtil.hasLength(user))
            throw new TraversalException(CreateDialogArb.getString(576));

        desc.setProperty("user", user);

        char[] tmpPwd = fldPwd.getPassword();
        // A null array counts as empty, and trimming turns "  abc " into "abc", so a password made
        // only of spaces is rejected.
        String pwd    = ((tmpPwd != null) ? (new String(tmpPwd)) : new String()).trim();

        if (0 == pwd.length()) {
            // Clears the field so that whitespace-only input is gone when the message appears.
            fldPwd.setText("");
            throw new TraversalException(CreateDialogArb.getString(577));
        }

        desc.setProperty("password", pwd);
    }

    /**
     * With a prefilled user name, the caret starts in the password field; with a blank one, it
     * starts in the user field.
     */
    private JTextField getInitialFocus() {
        if (ModelUtil.hasLength(fldUser.getText()))
            return fldPwd;
        else
            return fldUser;
    }

    /**
     * Builds a two-by-two grid with the labels in column 0 and the fields in column 1. resLabel
     * ties each label to its field, and the insets put 5 pixels between the columns and between
     * the rows.
     */
    private void jbInit() throws Exception {
        setLayout(new GridBagLayout());

        JLabel lblUser      = new JLabel();
        JLabel lblPwd       = new JLabel();

        ResourceUtils.resLabel(lblUser, fldUser, CreateDialogArb.getString(573));
        ResourceUtils.resLabel(lblPwd, fldPwd, CreateDialogArb.getString(574));

        // The 30-column width sets the field column, and the password field fills the same width
        // because both use HORIZONTAL fill.
        fldUser.setColumns(30);

        this.add(lblUser,
                  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                         GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        this.add(lblPwd,
                  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                         GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        this.add(fldPwd,
                  new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                         GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0,
                                         0));
        this.add(fldUser,
                  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                         GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,
                                         0));
    }
}
