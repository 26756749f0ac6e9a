/*
 * Collects proxy-authentication details in a dialog and writes them into a connection's
 * Properties. showProxyPanel builds the panel, fills it from the properties through init, and
 * shows it as a one-page dialog. When the dialog's closed property turns true, commit validates
 * the input and stores it, and a validation failure vetoes the close. The two radio buttons share
 * a change listener that swaps the third grid row between the password pair and the
 * distinguished-name pair, so only the row for the selected proxy type is shown. A dialog that
 * runDialog reports as not confirmed reaches the caller as an SQLException.
 */
package oracle.dbtools.raptor.connections;

import java.awt.Component;
import java.awt.FontMetrics;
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

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.dialogs.CreateDialogArb;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.help.HelpSystem;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;

public class ProxyConnectionPanel extends DefaultTraversablePanel {
    JLabel                    _proxyUsrLbl        = new JLabel();
    JLabel                    _proxyPwdLbl        = new JLabel();
    JTextField                _proxyUsr           = new JTextField(30);
    JPasswordField            _proxyPwd           = new JPasswordField(30);
    JLabel                    _proxyTypeLbl       = new JLabel();
    ButtonGroup               _btnGroup;
    JRadioButton              _btnUser;
    JRadioButton              _btnDN;
    JLabel                    _dNameLbl           = new JLabel();
    JTextField                _dName              = new JTextField(30);
    /**
     * Extra internal width, in pixels, given to the password label so that it takes the same width
     * as the distinguished-name label that replaces it in the same cell; set in jbInit.
     */
    int                       padding             = 0;

    /**
     * Values stored under PROXY_TYPE. commit writes one of them, and init checks only for the
     * distinguished-name value, treating anything else, including a missing key, as user name.
     */
    public static final String PROXY_TYPE_USER_NAME                 = "USER NAME";
    public static final String PROXY_TYPE_DISTINGUISHED_NAME        = "DISTINGUISHED NAME";
    public static final String PROXY_TYPE                           = "PROXY_TYPE";
    /**
     * Set to the string true by commit, but only after every check has passed.
     */
    public static final String IS_PROXY                             = "IS_PROXY";
    public static final String PROXY_CANCELLED                       = "Proxy Cancelled";

    public ProxyConnectionPanel() {
        super();
        try {
            jbInit();
            HelpSystem.getHelpSystem().registerTopic(this, "f1_proxy_connection_html");
        } catch (Exception e) {
            // A failure while building the layout or registering help is only logged, with the
            // first stack frame as the message, so the panel is still constructed but may be
            // incomplete.
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);

        }

    }

    private void jbInit() {
        setLayout(new GridBagLayout());

        ResourceUtils.resLabel(_proxyUsrLbl, _proxyUsr, CreateDialogArb
                .getString(595));

        ResourceUtils.resLabel(_proxyPwdLbl, _proxyPwd, CreateDialogArb
                .getString(596));
        ResourceUtils.resLabel(_dNameLbl, _dName, CreateDialogArb
                .getString(597));

        _proxyUsr.setColumns(30);

        ResourceUtils.resLabel(_proxyTypeLbl, null, "Proxy Type");
        // Row 1 holds the type label in column 0 and the two radio buttons in columns 1 and 2;
        // rows 2 and 3 put a label in column 0 and a field spanning columns 1 and 2.
        add(_proxyTypeLbl, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));

        _btnGroup = new ButtonGroup();

        ChangeListener listener = new ChangeListener() {
            public void stateChanged(ChangeEvent ce) {
                toggleProxyInputs();
            }
        };

        _btnUser = new JRadioButton();
        _btnUser.getModel().addChangeListener(listener);
        ResourceUtils.resButton(_btnUser, CreateDialogArb.getString(594));
        _btnGroup.add(_btnUser);
        // This selection already fires the listener, so toggleProxyInputs places the password row
        // once while padding is still 0. The adds further down re-add the same components, and
        // since re-adding a child moves it rather than duplicating it, their constraints with the
        // measured padding take effect.
        _btnUser.setSelected(true);

        _btnDN = new JRadioButton();
        _btnDN.getModel().addChangeListener(listener);
        ResourceUtils.resButton(_btnDN, CreateDialogArb.getString(597));
        _btnGroup.add(_btnDN);

        add(_btnUser, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
        add(_btnDN, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0),
                        0, 0));

        add(_proxyUsrLbl, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0),
                        0, 0));
        add(_proxyUsr, new GridBagConstraints(1, 2, 2, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));

        // The difference between the two captions' pixel widths in the label font. For example,
        // 120 for the first and 95 for the second gives 25 pixels of ipadx on the password label,
        // so row 3's label column keeps the same width in either mode.
        padding = stringWidth(_dNameLbl, "Distinguished Name") - stringWidth(_proxyPwdLbl, "Proxy Password");

        add(_proxyPwdLbl, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0),
                        padding, 0));
        add(_proxyPwd, new GridBagConstraints(1, 3, 2, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0,
                        0));
    }

    private int stringWidth(JComponent c, String str) {
        // Uses the component's current font, so the result depends on the font in effect when
        // jbInit runs.
        FontMetrics fm = c.getFontMetrics(c.getFont());
        return fm.stringWidth(str);
    }

    /**
     * Row 3 holds either the password pair or the distinguished-name pair: the unselected pair is
     * removed and the selected one is re-added at the same cell. Button-model change events also
     * fire for rollover, armed and pressed, so this can run repeatedly, and re-adding a component
     * that is already a child is harmless. revalidate and repaint are needed because the panel may
     * already be showing.
     */
    private void toggleProxyInputs() {
        if (_btnUser.isSelected()) {
            remove(_dNameLbl);
            remove(_dName);
            add(_proxyPwdLbl, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0),
                            padding, 0));
            add(_proxyPwd, new GridBagConstraints(1, 3, 2, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5,
                            0, 0), 0, 0));
        } else {
            remove(_proxyPwdLbl);
            remove(_proxyPwd);
            add(_dNameLbl, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0,
                            0));
            add(_dName, new GridBagConstraints(1, 3, 2, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0,
                            0));
        }
        revalidate();
        repaint();
    }

    private String getProxyTypeSelected() {
        // Derived only from the user-name button, so any state other than that button being
        // selected maps to distinguished name.
        return (_btnUser.isSelected()) ? PROXY_TYPE_USER_NAME : PROXY_TYPE_DISTINGUISHED_NAME;
    }

    /**
     * props is changed in place by commit and is the only output. If runDialog returns false, an
     * SQLException carrying PROXY_CANCELLED is thrown, and props may still hold keys written by a
     * commit attempt that was vetoed.
     */
    public static void showProxyPanel(final Properties props) throws SQLException {

        final ProxyConnectionPanel panel = new ProxyConnectionPanel();
        panel.init(props);
        
        final JEWTDialog dialog = OnePageWizardDialogFactory.createJEWTDialog(panel, panel.getInitialFocus(),CreateDialogArb
                .getString(590));
        dialog.setResizable(true);
        dialog.addVetoableChangeListener(new VetoableChangeListener() {
            
            @Override
            public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
                // Only the change of closed to true triggers commit. Throwing
                // PropertyVetoException after showing the message rejects the close, so the user
                // can correct the input.
                if ("closed".equals(evt.getPropertyName()) && Boolean.TRUE.equals(evt.getNewValue())) {
                    try {
                        panel.commit(props);
                    } catch (TraversalException e) {
                        e.showMessageDialog(panel);
                        throw new PropertyVetoException("no", evt);
                    }
                }
            }
        });

        if (!WizardLauncher.runDialog(dialog)) {
            throw new SQLException(PROXY_CANCELLED);
        }
    }

    /**
     * Writes PROXY_TYPE first, then the fields for the selected mode, and IS_PROXY last. Keys
     * written before a failing check stay written: for example, a typed password is stored before
     * getProxyUser throws on an empty user name. A null argument is replaced by a new Properties
     * object local to this call.
     */
    protected void commit(Properties props) throws TraversalException {
        String proxyTypeSelected = getProxyTypeSelected();
        if (props == null) {
            props = new Properties();
        }
        if (proxyTypeSelected != null) {
            props.setProperty(PROXY_TYPE, proxyTypeSelected);
        }
        if (getProxyTypeSelected().equals(PROXY_TYPE_USER_NAME)) {
            // The password is trimmed and stored only when it is non-blank, so an empty field
            // leaves any existing PROXY_USER_PASSWORD in props unchanged.
            String pass = "";
            char[] paswd = _proxyPwd.getPassword();
            if (paswd != null) {
                pass = new String(paswd);
            } else {
                pass = new String();
            }
            if (pass != null) {
                pass = pass.trim();
                if (pass.length() > 0) {
                    props.setProperty("PROXY_USER_PASSWORD", pass);
                }
            }
            props.setProperty("PROXY_USER_NAME", getProxyUser());
        } else if (getProxyTypeSelected().equals(PROXY_TYPE_DISTINGUISHED_NAME)) {
            // Distinguished-name mode requires both a proxy user and a non-empty name. The user
            // check runs first, so its message is the one shown when both are empty.
            props.setProperty("PROXY_USER_NAME", getProxyUser());
            String dName = _dName.getText();
            if (dName != null && dName.length() > 0) {
                props.setProperty("PROXY_DISTINGUISHED_NAME", dName);
            } else {
                throw new TraversalException(CreateDialogArb.getString(592));
            }
        }
        props.setProperty(IS_PROXY, Boolean.toString(true));
    }

    
    /**
     * Returns the typed text without trimming. Empty text raises a TraversalException, whose
     * message the dialog listener in showProxyPanel displays.
     */
    private String getProxyUser() throws TraversalException {
        String proxyUser = _proxyUsr.getText();
        if (proxyUser == null || proxyUser.length() <= 0) {
            _proxyUsr.setText("");
            throw new TraversalException(CreateDialogArb.getString(591));
        }
        return proxyUser;
    }
    private Component getInitialFocus() {
        return null;
    }

    /**
     * Expects a non-null props. Selecting a radio button here triggers toggleProxyInputs, so row 3
     * matches the saved proxy type. The password is copied only in user-name mode and only when
     * the key is present.
     */
    public void init(Properties props) {
        String proxyAuthType = props.getProperty(PROXY_TYPE);
        if (proxyAuthType != null && proxyAuthType.equals(PROXY_TYPE_DISTINGUISHED_NAME)){
            _btnDN.setSelected(true);
            _dName.setText(props.getProperty("PROXY_DISTINGUISHED_NAME"));
            _proxyUsr.setText(props.getProperty("PROXY_USER_NAME"));
        }else{
            _btnUser.setSelected(true);
            _proxyUsr.setText(props.getProperty("PROXY_USER_NAME"));
            if(props.getProperty("PROXY_USER_PASSWORD") != null){
                _proxyPwd.setText(props.getProperty("PROXY_USER_PASSWORD"));
            }
        }
    }
    
}
