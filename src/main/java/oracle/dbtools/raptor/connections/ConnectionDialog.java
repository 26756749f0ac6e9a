/*
 * Builds a Swing panel where the user picks a stored database connection from a sorted table or
 * enters a new one, then saves, tests, clears or opens it. The static launch method creates the
 * panel, binds it to a named connection store, optionally preselects a connection, wraps it in a
 * modal dialog and returns the entered name, or null on cancel. Selecting a table row copies that
 * row's stored properties into the name, user and password fields and switches to the tab whose
 * panel handles that connection type. Every button and the Enter key go through processButtons,
 * which hands the common fields to the active tab's panel before acting, so the store and table
 * model must be set before any button is used.
 */
package oracle.dbtools.raptor.connections;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.conntypes.RaptorClassLoader;
import oracle.dbtools.raptor.controls.CustomTabbedPane;
import oracle.dbtools.raptor.explorer.dt.dialog.ConnectionDialogArb;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Ide;
import oracle.ide.controls.customtab.DefaultCustomTabPage;
import oracle.ide.dialogs.DialogSizeKeeper;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.help.HelpSystem;
import oracle.ide.util.IdeUtil;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.DBException;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.db.DatabaseConnectionStores;
import oracle.jdeveloper.db.DatabaseConnections;

public class ConnectionDialog extends JPanel {
    /**
     * The buttons are created in the constructor but only get listeners and a place in the
     * dialog's button bar in initDialog, so until initDialog runs they do nothing.
     */
    private JButton _btnTest;
    private JButton _btnSave;
    private JButton _btnClear;
    private JButton _btnConnect;
    /**
     * Gets a ConnectionModel only when setConnectionStore runs; several methods cast the table
     * model to ConnectionModel, so the store must be set before rows are selected or connections
     * saved.
     */
    private JTable _table;
    /**
     * Holds one tab per connection type whose driver class could be loaded; the selected tab's
     * panel receives the common fields and supplies the type-specific properties.
     */
    private CustomTabbedPane _tabs;
    private JSplitPane _sp;

    //UI Fields
    private JLabel lblUser = new JLabel();
    private JTextField tfdUser = new JTextField(15);
    private JLabel lblPassword = new JLabel();
    private JPasswordField tfdPassword = new JPasswordField(15);
    private JCheckBox chkSavePassword = new JCheckBox();
    private JLabel lblName = new JLabel();
    private JTextField tfdConnName = new JTextField(15);
    private JLabel lblStatus = new JLabel(ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_STATUS));
    private JEWTDialog _dlg;
    /**
     * Shared Enter-key listener: releasing Enter in any component it is attached to runs the
     * connect path, exactly as the connect button does.
     */
    private KeyAdapter _enterKey;

    //Field Utility
    private static final String CLEAR = "clear";
    /**
     * Action commands for the four buttons; processButtons compares incoming commands with these
     * constants by reference (==), so a command matches only when it is the constant instance
     * itself, as set on the buttons and passed by the Enter handler.
     */
    private static final String TEST = "test";
    private static final String SAVE = "save";
    private static final String CONNECT = "connect";


    //Data
    private DatabaseConnections m_store;
    /**
     * Set only by setConnectionName when the store holds that connection; checkForReplace skips
     * the overwrite prompt while the typed name still equals it. The store field above is set by
     * setConnectionStore.
     */
    private String m_initName; // name of initial selected connection

    /**
     * Builds the layout and all listeners but no data: the table has no ConnectionModel until
     * setConnectionStore is called, and the buttons stay unwired until initDialog.
     */
    public ConnectionDialog() {
            super();
            this.setLayout(new GridBagLayout());

            _table = new JTable();

            // Every selection change, including the programmatic one made by setConnectionName,
            // reloads the fields and the active tab from the selected row.
            _table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                            tableFocusChanged();
                    }
            });
            // The button fields are always null at this point, so each button is created here
            // once, with the action command that processButtons dispatches on and a localized
            // label applied through ResourceUtils.
            if (_btnSave == null) {
                    _btnSave = new JButton();
                    _btnSave.setActionCommand(SAVE);
                    ResourceUtils.resButton(_btnSave, ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_BUTTON_SAVE));
            }

            if (_btnTest == null) {
                    _btnTest = new JButton();
                    _btnTest.setActionCommand(TEST);
                    ResourceUtils.resButton(_btnTest, ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_BUTTON_TEST));
            }

            if (_btnClear == null) {
                    _btnClear = new JButton();
                    _btnClear.setActionCommand(CLEAR);
                    ResourceUtils.resButton(_btnClear, ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_BUTTON_CLEAR));
            }

            if (_btnConnect == null) {
                    _btnConnect = new JButton();
                    _btnConnect.setActionCommand(CONNECT);
                    ResourceUtils.resButton(_btnConnect, ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_BUTTON_CONNECT));
            }

            //Sets up the mouse listener to provide tool tips for the table row and column values
            _table.addMouseMotionListener(new MouseMotionAdapter() {
                    @Override
                    public void mouseMoved(MouseEvent evt) {
                            // The tooltip becomes the text of the cell under the pointer, so long
                            // detail strings such as full URLs can be read without widening the
                            // column.
                            Point mousePos = evt.getPoint();
                            int row = _table.rowAtPoint(mousePos);
                            int col = _table.columnAtPoint(mousePos);
                            Object o = _table.getValueAt(row, col);
                            String tip = o.toString();
                            _table.setToolTipText(tip);
                    }
            });

            _enterKey = new KeyAdapter() {
                    @Override
                    public void keyReleased(KeyEvent er) {
                            int key = er.getKeyCode();
                            char ch = er.getKeyChar();
                            // Acting on key release means the press has already reached the
                            // focused text field before the connect path runs.
                            if (key == KeyEvent.VK_ENTER) {
                                    processButtons(CONNECT);
                            }
                    }
            };

            //Sets up the main window
            this.add(new JScrollPane(_table),
                     new GridBagConstraints(0, 0, 1, 6, 1, 1, GridBagConstraints.WEST,
                                            GridBagConstraints.BOTH, new Insets(2, 5, 0, 0), 0, 0));
            // Grid layout: the table fills column 0 across rows 0 to 5, the name, user and
            // password labels and fields take rows 0 to 2 in columns 1 and 2, the save-password
            // box sits in row 3, the tabs in row 5 across columns 1 and 2, and the status label in
            // row 6 across all three columns. These calls bind each label to its field.
            ResourceUtils.resLabel(lblUser, tfdUser, ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_DETAILS_USER));
            ResourceUtils.resLabel(lblPassword, tfdPassword, ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_DETAILS_PASSWORD));
            ResourceUtils.resButton(chkSavePassword, ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_DETAILS_SAVE_PASSWORD));
            ResourceUtils.resLabel(lblName, tfdConnName,
                                   ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_DETAILS_NAME));
            this.add(lblName, new GridBagConstraints(1, 0, 1, 1, 0.0, 0,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.NONE,
                                                     new Insets(2, 5, 0, 0), 0, 0));

            this.add(tfdConnName, new GridBagConstraints(2, 0, 1, 1, 0.0, 0,
                                                         GridBagConstraints.WEST,
                                                         GridBagConstraints.HORIZONTAL,
                                                         new Insets(2, 5, 0, 0), 0, 0));
            add(lblUser, new GridBagConstraints(1, 1, 1, 1, 0.0, 0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
                                                new Insets(2, 5, 0, 0), 0, 0));

            this.add(tfdUser, new GridBagConstraints(2, 1, 1, 1, 0.0, 0,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.HORIZONTAL,
                                                     new Insets(2, 5, 0, 0), 0, 0));
            this.add(lblPassword, new GridBagConstraints(1, 2, 1, 1, 0.0, 0,
                                                         GridBagConstraints.WEST,
                                                         GridBagConstraints.NONE,
                                                         new Insets(2, 5, 0, 0), 0, 0));
            this.add(tfdPassword, new GridBagConstraints(2, 2, 1, 1, 0.0, 0,
                                                         GridBagConstraints.WEST,
                                                         GridBagConstraints.HORIZONTAL,
                                                         new Insets(2, 5, 0, 0), 0, 0));
            // The save-password box is placed only when the system property sqldev.savepasswd
            // parses as true; the default is "true", so it is hidden only when the property holds
            // another value. Its selected state is still set and read by the code when hidden.
            if (Boolean.parseBoolean(System.getProperty("sqldev.savepasswd", "true"))) {
                this.add(chkSavePassword, new GridBagConstraints(1, 3, 1, 2, 0.0, 0,
                                                                 GridBagConstraints.NORTHWEST,
                                                                 GridBagConstraints.NONE,
                                                                 new Insets(2, 5, 0, 0), 0, 0));
            }

            // For each registered tab name a panel is added only if its driver class loads through
            // the class loader found for it; no loader or a failed load leaves that type out
            // without any message, while a failure to obtain the panel itself shows an error
            // dialog and the loop moves on to the next type.
            _tabs = new CustomTabbedPane();
            for (String name : ConnectionTypeRegistry.getTabNames()) {
                    try {
                            IConnectionPanel panel = ConnectionTypeRegistry.getPanelFor(name);
                            boolean load = true;
                            try {
                                    ClassLoader cload = RaptorClassLoader.findClassLoader(panel.getDriver());
                                    // missing drivers can be reported here
                                    if(cload==null) {
                                        throw new Exception("ClassLoader not available");
                                    }
                                    cload.loadClass(panel.getDriver());
                            } catch (Exception ex) {
                                load = false;
                            }
                            if (load) {
                                    // Each added panel gets a reference back to this dialog so it
                                    // can call into it.
                                    panel.setDialog(this);
                                    _tabs.addTab(null, name, panel);
                            }
                    } catch (Exception e) {
                            MessageDialog.error(Ide.getMainWindow(),
                                                ("Could not load connection type:" + name + "\n" +
                                                 e.getMessage()), "Error",
                                                "f1_connectiontype_load_err_html");
                    }
            }
            // On a tab switch the fields are reloaded from the selected row; with no selection,
            // getRowData(-1) throws, the exception is swallowed and the fields keep their current
            // text. The newly shown panel gets that row's values only if its type matches the
            // row's RaptorConnectionType, otherwise its default prompts.
            _tabs.addChangeListener(new ChangeListener() {
                    @Override
                    public void stateChanged(ChangeEvent e) {
                            Properties p = null;
                            try {
                                    p =
((ConnectionModel)_table.getModel()).getRowData(_table.getSelectedRow());
                            } catch (Exception ex) {

                            }
                            if (p != null) {
                                    tfdConnName.setText(p.getProperty("ConnName"));
                                    tfdUser.setText(p.getProperty("user"));
                                    tfdPassword.setText(p.getProperty("password"));
                                    chkSavePassword.setSelected(
                                            Boolean.parseBoolean(p.getProperty("SavePassword")));
                                    IConnectionPanel panel =
                                            (IConnectionPanel)_tabs.getActivePanel();
                                    // Example: a row stored with the second tab's type is selected
                                    // and the user clicks the first tab; name, user and password
                                    // still come from the row, but the first tab shows its
                                    // defaults.
                                    if (panel.getConnectionType().equalsIgnoreCase(p.getProperty("RaptorConnectionType"))) {
                                            panel.updatePrompts(p);
                                    } else {
                                            panel.setDefaultPrompts();
                                    }
                            }
                    }
            });

            this.add(_tabs, new GridBagConstraints(1, 5, 2, 1, 1, 1,
                                                   GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.BOTH,
                                                   new Insets(2, 5, 0, 0), 0, 0));
            this.add(lblStatus, new GridBagConstraints(0, 6, 3, 1, 0, 0,
                                                       GridBagConstraints.NORTHWEST,
                                                       GridBagConstraints.NONE,
                                                       new Insets(2, 5, 0, 0), 0, 0));
            Dimension d = Ide.getMainWindow().getSize();
            this.setMinimumSize(new Dimension(400, 625));


            //Validate all added components
            this.validate();
    }
    /**
     * Routes the dialog's actions and all four buttons through one listener into processButtons,
     * adds the buttons to the dialog's button bar, attaches Enter handling to the three common
     * fields, and puts focus in the name field whenever the dialog is shown. It must run after the
     * dialog is created and before it is shown, as launch does.
     */
    public void initDialog(JEWTDialog dlg) {
            _dlg = dlg;
            ActionListener btnLstntr = new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                            processButtons(e.getActionCommand());
                    }
            };

            // Commands coming from the dialog itself also reach processButtons; one that is none
            // of the four constants still hands the common properties to the active panel, then
            // matches no branch.
            _dlg.addActionListener(btnLstntr);

            _btnSave.addActionListener(btnLstntr);
            _btnTest.addActionListener(btnLstntr);
            _btnClear.addActionListener(btnLstntr);
            _btnConnect.addActionListener(btnLstntr);
            // Capping maximum size at the minimum keeps these three buttons from stretching in the
            // button bar; the connect button is left uncapped.
            _btnSave.setMaximumSize(_btnSave.getMinimumSize());
            _btnTest.setMaximumSize(_btnTest.getMinimumSize());
            _btnClear.setMaximumSize(_btnClear.getMinimumSize());

            _dlg.addCustomButton(_btnSave);
            _dlg.addCustomButton(_btnClear);
            _dlg.addCustomButton(_btnTest);
            _dlg.addCustomButton(_btnConnect);

            tfdConnName.addKeyListener(_enterKey);
            tfdPassword.addKeyListener(_enterKey);
            tfdUser.addKeyListener(_enterKey);
            // Ensure that first text field has focus when dialog displayed
            _dlg.addComponentListener(new ComponentListener() {
                            public void componentHidden(ComponentEvent e) {
                                }
                            public void componentMoved(ComponentEvent e) {
                            }
                            public void componentResized(ComponentEvent e) {
                            }
                            public void componentShown(ComponentEvent e) {
                                    tfdConnName.requestFocusInWindow();
                            }
                    });
    }
    //recursively attaches the Enter key to all of the panel's components
    public void attachEnterKey(Component c) {
            c.addKeyListener(_enterKey);
            if (c instanceof Container) {
                    for (int i = 0; i < ((Container)c).getComponentCount(); i++) {
                            attachEnterKey(((Container)c).getComponent(i));
                    }
            }
    }
    public String getUserName() {
            return tfdUser.getText();
    }
    public String getPassword() {
            return tfdPassword.getText();
    }
    public void setPassword(String pass) {

            this.tfdPassword.setText(pass);
    }
    /**
     * Whatever the active panel returns here is what registerConnection stores and what
     * checkForReplace compares with the stored entry.
     */
    public Properties getConnectionProperties() {
            IConnectionPanel activePanel = (IConnectionPanel)_tabs.getActivePanel();
            return activePanel.getConnectionProperties();
    }
    /**
     * Reads each connection of the store in name order and stores its name in its own properties
     * under ConnName, the key the table and the field loaders read. On any exception a warning
     * with the first stack frame is logged and the rows gathered so far are returned, so the table
     * may show an empty or partial list.
     */
    private static List<Properties> getAllConnections(DatabaseConnections store) {
            List<Properties> data = new ArrayList();
            try {
                    String[] tmpArr = store.listConnections().toArray(new String[0]);
                    // Sorting uses String ordering by character code, so names "b", "A", "a" come
                    // out as "A", "a", "b".
                    Arrays.sort(tmpArr);

                    for (String name : tmpArr) {
                            Properties p = store.getProperties(name);
                            p.setProperty("ConnName", name);
                            data.add(p);
                    }
            } catch (Exception e) {
                    Logger.getLogger(ConnectionDialog.class.getName()).log(Level.WARNING,
                                                                           e.getStackTrace()[0].toString(),
                                                                           e);
            }

            return data;
    }

    // set the active panel as given in the connection info
    private void setActivePanel(Properties infoProperties) {
            String cTyp = infoProperties.getProperty("RaptorConnectionType");
            DefaultListModel lst = _tabs.getTabModel();
            //Selects the proper Panel
            for (int i = 0; i < lst.size(); i++) {
                    if (((IConnectionPanel)((DefaultCustomTabPage)lst.get(i)).getUserObject()).getConnectionType().equals(cTyp)) {
                            _tabs.setSelectedIndex(i);
                    }
            }
            ((IConnectionPanel)_tabs.getActivePanel()).updatePrompts(infoProperties);

    }
    /**
     * Runs on every selection change; with no selected row (-1, as after the model is reread) it
     * does nothing, so the fields keep what the user typed.
     */
    public void tableFocusChanged() {
            if (_table.getSelectedRow() > -1) {
                    IConnectionPanel panel = (IConnectionPanel)_tabs.getActivePanel();
                    Properties conInfoProperties =
                            ((ConnectionModel)_table.getModel()).getRowData(_table.getSelectedRow());

                    //Sets the basic prompts
                    tfdConnName.setText(conInfoProperties.getProperty("ConnName"));
                    tfdUser.setText(conInfoProperties.getProperty("user"));
                    tfdPassword.setText(conInfoProperties.getProperty("password"));
                    chkSavePassword.setSelected(
                            Boolean.parseBoolean(conInfoProperties.getProperty("SavePassword")));

                    //Selects the proper Panel
                    setActivePanel(conInfoProperties);

                    // keep focus on the table
                    _table.requestFocusInWindow();

            }

    }
    /**
     * Rejects only a null or all-blank name, showing an error; "  " fails, while " dev " passes
     * and is later used with its spaces, since getConnectionName does not trim.
     */
    public boolean validateInput() {
            boolean isValidInput = true;

            //Does not allow empty connection names
            if (tfdConnName.getText() == null || tfdConnName.getText().trim().length() == 0) {
                    MessageDialog.error(_dlg, "Connection Name invalid.", "Connection Name invalid.", null);
                    isValidInput = false;
            }

            return isValidInput;

    }
    /**
     * Progress task base that records a user cancel, so finish can tell a cancelled run from a
     * completed one.
     */
    private abstract static class ConnectRunnable extends ProgressRunnable {
            boolean m_canceled;
            @Override
            protected void doCancel() {
                    super.doCancel();
                    m_canceled = true;
            }
            boolean isCanceled() {
                    return m_canceled;
            }
    }

    /**
     * First copies the name, user, password and SavePassword flag into new properties and hands
     * them to the active panel, so every action, clear included, sees the current field values;
     * then it dispatches on the command by reference comparison.
     */
    private void processButtons(String action) {
            final IConnectionPanel activePanel = (IConnectionPanel)_tabs.getActivePanel();
            // collect common info properties
            Properties conInfoProperties = new Properties();
            conInfoProperties.setProperty("ConnName",
                                          tfdConnName.getText());
            conInfoProperties.setProperty("user", tfdUser.getText());
            conInfoProperties.setProperty("password",
                                          tfdPassword.getText());
            conInfoProperties.setProperty("SavePassword",
                                          Boolean.toString(chkSavePassword.isSelected()));

            //Sends message to Connection Panel
            activePanel.setConnectionProperties(conInfoProperties);

            // Clear resets the active panel and the three text fields; the save-password box and
            // the table selection are left as they are.
            if (action == CLEAR) {
                    activePanel.clear();
                    tfdConnName.setText("");
                    tfdPassword.setText("");
                    tfdUser.setText("");
            } else if (action == TEST) {
                    // Test runs the panel's connection test as a progress task; its result is
                    // ignored here and a ProgressException from start is swallowed, so any
                    // reporting comes from the panel or the progress dialog.
                    ConnectRunnable runnable = new ConnectRunnable() {
                            @Override
                            protected Object doWork() throws Exception {
                                    activePanel.testConnection(getUserName(), getPassword());
                                    return null;
                            }
                    };
                    runnable.setTitle("Testing Connection");
                    try {
                            runnable.start(true);
                    } catch (ProgressException ex) {
                            // ok
                    }
            } else if (action == SAVE) {
                    // Save needs a non-blank name and a result of 1 from checkForReplace, either
                    // because no prompt was needed or because the user's answer mapped to 1; the
                    // table is then reread so the new or changed entry shows in sorted order. Any
                    // failure, including a ConnectionException from the store, is only logged.
                    if (validateInput()) {
                            final String cName = getConnectionName();
                            try {
                                    final int regRslt = checkForReplace(cName);
                                    if (regRslt == 1) {
                                            registerConnection(cName, getConnectionProperties());
                                            ((ConnectionModel)_table.getModel()).reReadConnections();

                                    }
                            } catch (Exception ex) {
                                    Logger.getLogger(getClass().getName()).log(
                                            Level.WARNING, ex.getStackTrace()[0].toString(),
                                            ex);
                            }
                    }
            } else if (action == CONNECT) {
                    // Connect applies the same name and overwrite checks as save, but stores the
                    // connection only after a successful test; any exception in this block is
                    // swallowed and the dialog stays open.
                    if (validateInput()) {

                            final String cName = getConnectionName();
                            int regRslt;
                            try {
                                    regRslt = checkForReplace(cName);
                                    if (regRslt == 1) {
                                            ConnectRunnable runnable = new ConnectRunnable() {
                                                    @Override
                                                    protected Object doWork() throws Exception {
                                                            return activePanel.testConnection(getUserName(),
                                                                                              getPassword());
                                                    }

                                                    // Only a Boolean true in o counts as connected; null
                                                    // or any other object is treated as a failed test,
                                                    // so nothing is stored and the dialog stays open.
                                                    protected void finish(Object o) {
                                                            boolean connected =
                                                                    o instanceof Boolean ?
                                                                    (Boolean)o : false;
                                                            if (!isCanceled()) {
                                                                    if (connected) {
                                                                            try {
                                                                                    // On success the entry is stored first so the later
                                                                                    // lookup by qualified name can find it, then the
                                                                                    // table is reread and the dialog hidden and closed.
                                                                                    // Opening the connection is queued with invokeLater,
                                                                                    // so it runs after this handler returns, and a
                                                                                    // DBException there goes to ExceptionHandler. A
                                                                                    // ConnectionException while storing skips the close,
                                                                                    // keeping the user's input.
                                                                                    registerConnection(cName,
                                                                                                       getConnectionProperties());
                                                                                    ((ConnectionModel)_table.getModel()).reReadConnections();
                                                                                    SwingUtilities.invokeLater(new Runnable() {
                                                                                                    public void run() {
                                                                                                            try {
                                                                                                                    // The key is built from this dialog's store name and
                                                                                                                    // cName, identifying the entry just stored.
                                                                                                                    String qualifyName
                                                                                                                            =
                                                                                                                            Connections.ConnectionKey.createConnectionKey(m_store.getStoreName(),
                                                                                                                                                                          cName).getQualifiedName();
                                                                                                                    Connections.getInstance().getConnection(qualifyName);
                                                                                                            } catch (DBException e) {
                                                                                                                    ExceptionHandler.handleException(e);

                                                                                                            }

                                                                                                    }
                                                                                            });
                                                                                    _dlg.setVisible(false);
                                                                                    _dlg.closeDialog(false);

                                                                            } catch (ConnectionException e) {
                                                                                    // setConn failed? preserve dialog

                                                                            }
                                                                    }
                                                            } else {
                                                                    // A cancelled test only updates the status line;
                                                                    // nothing is stored and the dialog stays open.
                                                                    setStatus("Canceled");
                                                            }
                                                    }
                                            };
                                            try {
                                                    runnable.setTitle("Testing Connection");
                                                    runnable.start(true);
                                            } catch (ProgressException ex) {
                                                    // ok
                                            }
                                    }
                            } catch (Exception ex) {
                            }
                    }
            }

    }

    /**
     * Returns 1 without asking when the typed name equals the name the dialog opened with, when
     * the store has no entry by that name, or when the stored entry has the same customUrl and
     * user as the active panel's properties. Otherwise it asks the user and returns the answer,
     * and callers go on only on 1. Example: opened on "dev", the user types "test", and "test"
     * exists with another user, so the prompt appears.
     */
    private int checkForReplace(String name) throws ConnectionException {
            Properties tmp = m_store.getProperties(name);

            int result = 1;
            // replace if
            //    current name is same as original
            //    name is not used
            //    connection information is same as old one
            //    otherwise must ask

            if (!(m_initName != null && !ModelUtil.areDifferent(name, m_initName)) &&
                tmp != null && !equals(getConnectionProperties(), tmp)) {
                    result =
                            MessageDialog.confirmOrCancel(this, "Connection Name already used. Confirm to overwrite",
                                                          "Connection Name in use");
            }
            return result;
    }
    /**
     * Two property sets count as the same connection only when both are non-null and their
     * customUrl and user values match by ModelUtil.areEqual; other keys such as password or
     * hostname are not compared, and a null argument gives false.
     */
    private boolean equals(Properties n, Properties o) {
            boolean result = false;
            if (n != null && o != null) {
                    String s1, s2, u1, u2;
                    s1 = n.getProperty("customUrl");
                    s2 = o.getProperty("customUrl");
                    u1 = n.getProperty("user");
                    u2 = o.getProperty("user");
                    result = ModelUtil.areEqual(s1, s2) && ModelUtil.areEqual(u1, u2);

            }
            return result;
    }
    /**
     * Reports the editable state that useUserName(boolean) sets.
     */
    public boolean useUserName() {
            if (tfdUser.isEditable()) {
                    return true;
            } else {
                    return false;
            }
    }

    /**
     * Reports the editable state that usePassword(boolean) sets.
     */
    public boolean usePassword() {
            if (tfdPassword.isEditable()) {
                    return true;
            } else {
                    return false;
            }
    }

    /**
     * Turning the user field off also clears its text and greys it, so getUserName then returns an
     * empty string; turning it on restores black text but not the old value.
     */
    public void useUserName(boolean flag) {
            tfdUser.setEditable(flag);

            lblUser.setEnabled(flag);

            if (flag) {
                    tfdUser.setForeground(Color.BLACK);
            } else {
                    tfdUser.setText("");
                    tfdUser.setForeground(Color.LIGHT_GRAY);
            }
    }

    /**
     * Works like useUserName(boolean) for the password field, and also enables or disables the
     * save-password box together with it.
     */
    public void usePassword(boolean flag) {
            tfdPassword.setEditable(flag);
            chkSavePassword.setEnabled(flag);
            lblPassword.setEnabled(flag);
            if (flag) {
                    tfdPassword.setForeground(Color.BLACK);
            } else {
                    tfdPassword.setText("");
                    tfdPassword.setForeground(Color.LIGHT_GRAY);
            }
    }

    /**
     * Enables or disables only the save-password box, without touching the password field as
     * usePassword does.
     */
    public void useSavePwd(boolean flg) {
            chkSavePassword.setEnabled(flg);
    }

    public void chkSavePwd(boolean flg) {
            chkSavePassword.setSelected(flg);
    }

    /**
     * Opens the dialog on the store named IdeConnections; a null name opens it with nothing
     * preselected.
     */
    public static String launch(String connectionName) {
            return ConnectionDialog.launch("IdeConnections", connectionName);

    }
    /**
     * The store is set before the name because setConnectionName reads m_store and the table rows,
     * and initDialog runs before the modal setVisible, which blocks until the dialog closes. The
     * result is null when the dialog reports cancelled, otherwise the name field's text at close,
     * which may be a name that was typed but never saved.
     */
    public static String launch(String storeName, String connectionName) {

            ConnectionDialog _ConnectionDialog = new ConnectionDialog();
            _ConnectionDialog.setConnectionStore(storeName);
            if (connectionName != null) {
                    _ConnectionDialog.setConnectionName(connectionName);
            }

            HelpSystem.getHelpSystem().registerTopic(_ConnectionDialog,
                                                     "f1_idewcxnwelcome_html");

            Dimension myDimension = _ConnectionDialog.getPreferredSize();
            // The preferred size becomes the panel's own plus 150 pixels wide and 100 high, so 600
            // by 500 turns into 750 by 600; it is set after pack, and DialogSizeKeeper is attached
            // under the key connection.dialog.size.
            myDimension.setSize(myDimension.getWidth() + 150, myDimension.getHeight() + 100);
            JEWTDialog dlg =
                    OnePageWizardDialogFactory.createJEWTDialog(_ConnectionDialog,
                                                                null,
                                                                "New / Select Database Connection",
                                                                6);
            _ConnectionDialog.initDialog(dlg);
            dlg.setModal(true);
            dlg.pack();
            dlg.setPreferredSize(myDimension);
            DialogSizeKeeper.attachToComponent(dlg, "connection.dialog.size");
            IdeUtil.centerWindow(Ide.getMainWindow(), dlg);
            dlg.setVisible(true);

            if (dlg.isCancelled()) {
                    return null;
            }
            return _ConnectionDialog.getConnectionName();
    }

    /**
     * Runs the dialog with no preselected connection and ignores the returned name; it relies on
     * the IDE's main window, which the constructor and launch use.
     */
    public static void main(String[] args) throws IOException {
            ConnectionDialog.launch(null);
    }

    // Saves the connection properties in the connection store
    private void registerConnection(String conName, Properties prop) throws ConnectionException {
            if (m_store.getProperties(conName) != null) {
                    String props1 = (String)m_store.getProperties(conName).get("RaptorConnectionType");
                    String props2 = (String)prop.get("RaptorConnectionType");
                    if (!props1.equals(props2)) {
                            m_store.removeConnection(conName);
                            m_store.addConnection(conName, prop);
                    } else {
                            m_store.updateConnection(conName, conName, prop);
                    }
            } else {

                    m_store.addConnection(conName, prop);
            }
    }


    /**
     * Two-column model over the store: column 0 shows the connection name, column 1 a
     * user@location summary; rows are the properties from getAllConnections in name order.
     */
    private static class ConnectionModel extends AbstractTableModel {
            List<Properties> data = null;
            DatabaseConnections m_store;
            public ConnectionModel(DatabaseConnections store) {
                    super();
                    m_store = store;
                    data = getAllConnections(m_store);
            }
            /**
             * Replaces the rows without firing any table event, so the view is not told to
             * refresh.
             */
            public void setData(ArrayList<Properties> d) {
                    assert d != null;
                    data = d;
            }
            /**
             * Reloads from the store and fires a structure change and a data change, so the JTable
             * rebuilds its columns and rows and clears its selection, which tableFocusChanged then
             * ignores.
             */
            public void reReadConnections() {
                    data = getAllConnections(m_store);
                    fireTableStructureChanged();
                    fireTableDataChanged();
            }
            public List<Properties> getData() {
                    return data;
            }
            /**
             * Returns localized headers for columns 0 and 1 and null for any other index.
             */
            public String getColumnName(int column) {
                    String name = null;
                    switch (column) {
                    case 0:
                            name = ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_LIST_HEADER_NAME);
                            break;
                    case 1:
                            name = ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_LIST_HEADER_DETAIL);
                            break;
                    }
                    return name;
            }

            public int getRowCount() {
                    return data != null ? data.size() : 0;
            }

            public int getColumnCount() {
                    return 2;
            }

            /**
             * Column 1 example: hostname "h", no port, no sid, serviceName "svc" and user "app"
             * give "app@//h:1521/svc", with the port defaulting to 1521 and sid falling back to
             * serviceName. Without a hostname the text after the last '@' of customUrl is used, so
             * "x@y:1/z" gives "y:1/z", and a URL with no '@' is shown whole.
             */
            public Object getValueAt(int row, int column) {
                    Properties props = getRowData(row);
                    Object value = null;
                    switch (column) {
                    case 0:
                            value = props.getProperty("ConnName");
                            break;
                    case 1:
                            String hostname = props.getProperty("hostname");
                            if (hostname != null) {
                                    String port =
                                            props.getProperty("port");
                                    // do simple connections settings which have a sid property
                                    String sid = props.getProperty("sid");
                                    // or a service name property
                                    String sn =
                                            props.getProperty("serviceName");
                                    sid = sid != null ? sid : sn;

                                    value =
                                            MessageFormat.format("//{0}:{1}/{2}", hostname, (port != null ? port : "1521"),
                                                                 sid);
                            } else {
                                    String ie = props.getProperty("customUrl");
                                    if (ie != null) {
                                            value = ie.substring(ie.lastIndexOf('@') + 1);
                                    }
                            }
                            // Append username to value
                            String un = props.getProperty("user");
                            // An absent user gives an empty prefix, for example "@//h:1521/svc".
                            un = un != null ? un : "";
                            value = un + "@" + value;
                            break;
                    }
                    return value;
            }

            /**
             * Indexes the list directly, so a row outside 0 to size minus 1, including -1 for no
             * selection, throws; the tab listener catches that case.
             */
            public Properties getRowData(int row) {
                    return data.get(row);
            }
    }
    /**
     * The accessible name is updated too, so assistive technology reports the new status text.
     */
    public void setStatus(String status) {
            lblStatus.setText(status);
            lblStatus.setForeground(Color.BLACK);
            lblStatus.getAccessibleContext().setAccessibleName(lblStatus.getText());
    }
    /**
     * Same as setStatus but in red, for error messages.
     */
    public void setErrorStatus(String status) {

            lblStatus.setText(status);
            lblStatus.setForeground(Color.RED);
            lblStatus.getAccessibleContext().setAccessibleName(lblStatus.getText());
    }
    /**
     * Returns the name as typed, untrimmed; launch returns it, and save and connect use it as the
     * key in the store.
     */
    public String getConnectionName() {
            return tfdConnName.getText();
    }
    /**
     * Looks up the store by name and installs a new model that reads all of its connections,
     * replacing any earlier table contents.
     */
    private void setConnectionStore(String storeName) {
            m_store = DatabaseConnectionStores.getInstance().getStore(storeName);
            _table.setModel(new ConnectionModel(m_store));

    }
    /**
     * If the store holds info for s, it records s as the initial name, fills the fields
     * (SavePassword defaulting to true when absent), picks the matching tab and selects the
     * matching row; otherwise nothing changes. Selecting the row fires the selection listener,
     * which reloads the fields from that table row.
     */
    public void setConnectionName(String s) {
            IConnectionPanel activePanel = (IConnectionPanel)_tabs.getActivePanel();
            Properties _connInfoProps =
                    Connections.getInstance().getConnectionInfo(m_store.getStoreName(),
                                                                s);
            if (_connInfoProps != null) {
                    m_initName = s;
                    tfdConnName.setText(s);
                    tfdUser.setText(_connInfoProps.getProperty("user"));
                    tfdPassword.setText(_connInfoProps.getProperty("password"));
                    chkSavePassword.setSelected(Boolean.parseBoolean(_connInfoProps.getProperty("SavePassword",
                                                                                                Boolean.TRUE.toString())));

                    //Selects the proper Panel
                    setActivePanel(_connInfoProps);

                    // Compares each row's column 0 text with s exactly and selects the matching
                    // row, which scrolls nothing but updates the detail area through the selection
                    // listener.
                    for (int i = 0; i < _table.getRowCount(); i++) {
                            Object value = _table.getValueAt(i, 0);
                            if (((String)_table.getValueAt(i,
                                                           0)).equals(s)) {
                                    // fire event to update connection display region

                                    _table.setRowSelectionInterval(i, i);
                            }
                    }

            }

    }
}
