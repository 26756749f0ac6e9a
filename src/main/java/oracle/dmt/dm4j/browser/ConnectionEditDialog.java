/*
 * Provides a modal dialog that creates or edits one saved database connection definition: a name,
 * user, password, host, port, and either a SID or a service name. The constructor builds and fills
 * the form through jbInit, either from the given ConnectionPersistenceInfo or, when that is null,
 * from a fresh one. On OK, ok_actionPerformed checks for empty fields and rejects a name already
 * used by another entry in the connections array. When the connection details differ from the
 * loaded ones, it opens a test connection and validates it on a worker thread before it stores the
 * credential and copies the form values back into the info object. After the dialog is dismissed,
 * the caller reads getUserAction, which stays RET_CANCEL unless OK completes, and
 * getConnectionInfo.
 */
package oracle.dmt.dm4j.browser;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import oracle.dmt.dm4j.ConnectionPersistence;
import oracle.dmt.dm4j.ConnectionPersistenceInfo;
import oracle.dmt.dm4j.DM4JCommonUtils;
import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.resource.OraConnectionFactory;
import oracle.help.CSHManager;
import oracle.help.Help;
import oracle.help.common.util.LocaleUtils;
import oracle.help.library.helpset.HelpSet;
import oracle.jdbc.pool.OracleDataSource;

/**
 * Lets user add/edit a connection definition.
 */
public class ConnectionEditDialog extends JDialog 
{    
    /**
     * Result codes read through getUserAction. m_ret starts as RET_CANCEL, and only the last step
     * of a completed OK sets it to RET_OK.
     */
    public static int RET_OK = 0;
    public static int RET_CANCEL = 1;

    /**
     * Entry being edited. When the caller passes null, jbInit replaces it with a new
     * ConnectionPersistenceInfo, so ok_actionPerformed can call its getters and setters directly.
     */
    private ConnectionPersistenceInfo _connInfo = null;
    /**
     * Every existing entry, scanned in ok_actionPerformed for case-insensitive name clashes. The
     * scan skips the element that is the same object as _connInfo, so an edited entry can keep its
     * own name.
     */
    private ConnectionPersistenceInfo[] _connections = null;
    private JButton OK = new JButton();
    private JButton Cancel = new JButton();
    private JButton btnHelp = new JButton();
    private JLabel jLabelConnectionName = new JLabel();
    private JTextField jTextConectionName = new JTextField();
    private JLabel jLabelUser = new JLabel();
    private JTextField jTextUser = new JTextField();
    private JLabel jLabelPassword = new JLabel();
    private JPasswordField jTextPassword = new JPasswordField();
    private JCheckBox jSavePwd = new JCheckBox();
    private JLabel jLabelHost = new JLabel();
    private JTextField jTextHost = new JTextField();
    private JLabel jLabelPort = new JLabel();
    private JTextField jTextPort = new JTextField();
    private JRadioButton jChoiceSid = new JRadioButton();
    private JTextField jTextSid = new JTextField();
    private JRadioButton jChoiceSName = new JRadioButton();
    private JTextField jTextSName = new JTextField();
    /**
     * Password as loaded for the edited entry, which isConnectionInfoDirty compares with the typed
     * one. It stays empty for a new connection and becomes null if retrievePassword returns null.
     */
    private char _originalPd[] = "".toCharArray(); // to indicate current pwd of edit ConInfo
    /**
     * Set only when no entry was passed in. It makes ok_actionPerformed store the credential under
     * the typed name instead of moving it from an old name.
     */
    private boolean creatingNewConnection = false;
    /**
     * Starts as cancel, so closing the window or pressing Escape reports RET_CANCEL without any
     * extra work.
     */
    private int m_ret = RET_CANCEL;
    /**
     * Help engine and its context manager, created in jbInit. They map this dialog to the
     * CONNECTION_DLG topic used by the Help button and F1.
     */
    private Help m_help = null;
    private CSHManager m_helpCxtMgr = null;


    /**
     * Builds the form for connInfo, or for a new entry when connInfo is null. connections is the
     * list checked for duplicate names.
     */
    public ConnectionEditDialog(Dialog parent, ConnectionPersistenceInfo connInfo, 
                    ConnectionPersistenceInfo [] connections) 
    {
        // Modal, so a caller's setVisible(true) blocks until OK, Cancel or the window frame
        // disposes the dialog.
        super(parent, /*modal*/true);

        try 
        {
    	    this._connInfo = connInfo;
    	    this._connections = connections;
    	    jbInit();
            // This check runs after jbInit has already built the form, and the catch below only
            // prints the exception, so construction still completes.
            if (connections == null)
                throw new Exception("Connection array cannot be null");
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        
        // add escape check for key listeners on child components
        addKeyListener(
	    new KeyAdapter() 
            {
	        // Reacts to Escape on key press when the event reaches the dialog itself. The root
	        // pane binding set up in jbInit reacts on key release while a child has focus.
	        public void keyPressed(KeyEvent e) 
                {
	            if(!e.isConsumed() && e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    {
		        // Passing null is fine here because cancel_actionPerformed never reads its event
		        // argument.
		        cancel_actionPerformed(null);
	    			
		        e.consume();
	            }
	        }
	    }
        );
        
        // hide and dispose on closure
        addWindowListener(new WindowAdapter()
          {
            // Closing from the window frame only hides and disposes the dialog. m_ret keeps its
            // current value, which is RET_CANCEL unless OK already succeeded.
            public void windowClosing(WindowEvent e) 
            {
               Window w = e.getWindow();
               w.setVisible(false);
               w.dispose();
            }
          });
    }

    /**
     * Sets up help, the key bindings, the buttons and the SID/service-name toggle. It then fills
     * the fields from _connInfo or marks a new connection, and lays out the two nested grids. It
     * must run before the dialog is shown, because the OK, cancel and help handlers depend on the
     * components and help manager it prepares.
     */
    private void jbInit() throws Exception 
    {
        // get the I18N bundle
        DM4JListResourceBundle bundle = BrowserUtils.getBundleInstance();
        
        // Initialize context sensitive help support
        m_help = new Help(false, false, true);
        // Registered here and unregistered in both ok_actionPerformed and cancel_actionPerformed
        // before those dispose the dialog.
        Help.registerClientWindow(this);
        m_helpCxtMgr = new CSHManager(m_help);
        try 
        {
            // If the help set is inside a jar, for example "jar:file:/a/b.jar!/dm4j_help.hs", the
            // URL is cut before ".jar" into "jar:file:/a/b". That base, the fixed suffix and the
            // default locale go to LocaleUtils.findLocalizedHelpSet. A missing resource or a URL
            // without ".jar" throws, and the catch below handles it.
            String helpURL = getClass().getResource("/dm4j_help.hs").toString();
            URL helpSet = LocaleUtils.findLocalizedHelpSet(helpURL.substring(0, helpURL.indexOf(".jar")), ".jar!/dm4j_help.hs", Locale.getDefault());
            HelpSet book = null;
            book = new HelpSet(helpSet);
            m_helpCxtMgr.addBook(book, true);
	} 
        catch (Exception e2) 
        {
            // After a failure, the manager is left without a book, but the dialog is still
            // registered with it just below.
            e2.printStackTrace();
        }
        
        // When no help set is found, the manager has no book but the dialog still registers.
        m_helpCxtMgr.addComponent(this, "CONNECTION_DLG", true, false);
        
        // escape key to cancel connection edit
        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0, true);
        // Escape is bound on key release for any focused descendant of the root pane, and it goes
        // through the same cancel path as the Cancel button.
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).
	                         put(escape, "CancelAction");
        Action act = new AbstractAction()
                     {
                       public void actionPerformed(ActionEvent e)
                       {
                         cancel_actionPerformed(e);
                       }
                     }; // anonymous class 
        getRootPane().getActionMap().put("CancelAction", act);
            
        // return key to ok connection edit
        KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0, true);
        // Enter, on key release, runs the full OK sequence wherever focus is. OK is also set as
        // the default button at the end of jbInit.
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).
	                         put(enter, "OKAction");
        act = new AbstractAction()
              {
                public void actionPerformed(ActionEvent e)
                {
                  ok_actionPerformed(e);
                }
              }; // anonymous class 
        getRootPane().getActionMap().put("OKAction", act);
                    
       // F1 key to help
       KeyStroke f1 = KeyStroke.getKeyStroke(KeyEvent.VK_F1,0, true);
       // F1, on key release, opens the dialog's help topic, the same as the Help button.
       getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(f1, "HelpAction");
       act = new AbstractAction()
             {
               public void actionPerformed(ActionEvent e)
               {
                 help_actionPerformed(e);
               }
             }; // anonymous class 
       getRootPane().getActionMap().put("HelpAction", act);
        
        setTitle(DM4JResourceUtilities.getUIString("CONN_EDIT_CONNECTION"));
        setSize(new Dimension(380, 340));
        
        // set base panel
        GriddedPanel panel2 = new GriddedPanel();
        panel2.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        // "Center" is the string value of BorderLayout.CENTER, which is the content pane's default
        // layout constraint.
        getContentPane().add(/*BorderLayout.*/"Center", panel2);
        
        // defined OK button
        OK.setText(DM4JResourceUtilities.getUIString("COMMON_OK"));
        OK.setActionCommand(DM4JResourceUtilities.getUIString("COMMON_OK"));
        OK.addActionListener(
          new ActionListener() 
          {
     	    public void actionPerformed(ActionEvent e) 
            {
     	        ok_actionPerformed(e);
     	    }
          }
        );
        
        // define Cancel button
        Cancel.setText(DM4JResourceUtilities.getUIString("COMMON_CANCEL"));
        Cancel.setActionCommand(DM4JResourceUtilities.getUIString("COMMON_CANCEL"));
        Cancel.addActionListener(
          new ActionListener() 
          {
     	    public void actionPerformed(ActionEvent e) 
            {
     	        cancel_actionPerformed(e);
     	    }
          }
        );
        
        // define Help button
        btnHelp.setText(DM4JResourceUtilities.getUIString("COMMON_HELP"));
        btnHelp.setActionCommand(DM4JResourceUtilities.getUIString("COMMON_HELP"));
        // The Help button's mnemonic comes from the same bundle key as its text.
        btnHelp.setMnemonic(DM4JResourceUtilities.getUIMnemonic(bundle, "COMMON_HELP"));
        btnHelp.addActionListener(
          new ActionListener() 
          {
     	    public void actionPerformed(ActionEvent e) 
            {
     	        help_actionPerformed(e);
     	    }
          }
        );
        
        DM4JResourceUtilities.configureUILabel(jLabelConnectionName, "CONN_EDIT_NAME", jTextConectionName, bundle);
        DM4JResourceUtilities.configureUILabel(jLabelUser, "COMMON_USER", jTextUser, bundle);
        DM4JResourceUtilities.configureUILabel(jLabelPassword, "COMMON_PASSWORD", jTextPassword, bundle);
        DM4JResourceUtilities.configureUILabel(jLabelHost, "COMMON_HOST", jTextHost, bundle);
        DM4JResourceUtilities.configureUILabel(jLabelPort, "COMMON_PORT", jTextPort, bundle);
        
        // Defines button group and its text/action
        ButtonGroup buttonGroup = new ButtonGroup();
        // The radio button text and mnemonic are read separately from the same bundle key.
        jChoiceSid.setText(bundle.getStringNoMnemonic("COMMON_SID"));
        jChoiceSid.setMnemonic(bundle.getMnemonic("COMMON_SID"));
        jChoiceSName.setText(bundle.getStringNoMnemonic("COMMON_SERVICE_NAME"));
        jChoiceSName.setMnemonic(bundle.getMnemonic("COMMON_SERVICE_NAME"));
        buttonGroup.add(jChoiceSid);
        buttonGroup.add(jChoiceSName);
        // SID mode is the default, so only the SID field accepts input until the user switches
        // modes or a loaded entry has no SID.
        jChoiceSid.setSelected(true);
        jTextSName.setEnabled(false);
        
        // The two listeners keep exactly one of the SID and service-name fields enabled, matching
        // the selected radio button, and move focus into the enabled one.
        jChoiceSid.addActionListener(
           new ActionListener() 
           {
     	    public void actionPerformed(ActionEvent e) 
            {
     	        jTextSName.setEnabled(false);
     	        jTextSid.setEnabled(true);
     	        jTextSid.requestFocus();
     	    }
    	   }
    	); 
    	
    	jChoiceSName.addActionListener(
    	  new ActionListener() 
    	  {
     	    public void actionPerformed(ActionEvent e) 
            {
     	        jTextSName.setEnabled(true);
     	        jTextSName.requestFocus();
     	        jTextSid.setEnabled(false);
     	    }
    	  }
    	); 

        jSavePwd.setText("Save Password");
        jSavePwd.addActionListener(
          new ActionListener() 
          {
     	    public void actionPerformed(ActionEvent e) 
            {
                JCheckBox cb = (JCheckBox)e.getSource();
     	    }
          }
        );

        // Set values if connection info is set, otherwise a new
        // connection is being created
        if (_connInfo != null) 
        {
            // store the connection name
            jTextConectionName.setText(_connInfo.getConnectionName());
    	    // Field values come straight from the stored entry. A null getter result would reach
    	    // setText unchanged.
    	    jTextUser.setText(_connInfo.getUser());
 	        try
                {
                  // If a stored password exists, it fills the field and ticks Save Password. If
                  // retrieval fails, both the field and the checkbox are cleared, and _originalPd
                  // is reset to empty so the dirty check still has an array to compare.
                  _originalPd = _connInfo.retrievePassword();
                  // A null or zero-length password counts as none, so the checkbox stays unticked.
                  boolean hasPwd = (_originalPd != null && _originalPd.length > 0);
                  if(hasPwd)
                    jTextPassword.setText(new String(_originalPd));
                  jSavePwd.setSelected(hasPwd);  
                } 
                catch (Exception e1) 
                { 
                  e1.printStackTrace();
                  // With an empty original, any non-empty password typed later makes
                  // isConnectionInfoDirty report a change.
                  _originalPd = "".toCharArray();
                  jTextPassword.setText(new String(_originalPd));
                   jSavePwd.setSelected(false);
                }
    	    
    	    jTextHost.setText(_connInfo.getHost());
            jTextPort.setText(_connInfo.getPort());
            // A non-empty SID selects SID mode, and anything else selects service-name mode. This
            // works because ok_actionPerformed always blanks whichever of the two is not in use.
            if (!(_connInfo.getSid().equalsIgnoreCase(""))) {
                jChoiceSid.setSelected(true);
    		jTextSid.setEnabled(true);
    	        jTextSName.setEnabled(false);
                jTextSid.setText(_connInfo.getSid());
    	    } 
            else 
            {
                jChoiceSName.setSelected(true);
    		jTextSName.setEnabled(true);
    	        jTextSid.setEnabled(false);
                jTextSName.setText(_connInfo.getServiceName());
              }
	}
        else 
        {
            // New connection: Save Password starts unticked, and an empty info object is created
            // for ok_actionPerformed to fill.
            jSavePwd.setSelected(false);
            creatingNewConnection = true;
            _connInfo= new ConnectionPersistenceInfo();
        }
        
        // layout the UI
        GriddedPanel gb = new GriddedPanel();
        gb.setBorder(BorderFactory.createTitledBorder(DM4JResourceUtilities.
                                                      getUIString("CONN_EDIT_SETTINGS")));

        // panRow counts rows in the titled settings panel gb, and row counts rows in the outer
        // panel2.
        int panRow = 0;
        int row = 0;
        // Each label uses the current row and its value uses row++, so the pair shares one row
        // before the counter moves on. The connection name therefore sits on row 0, and the spacer
        // below takes row 1.
        panel2.addFilledComponent(jLabelConnectionName, GriddedPanel.MIDEDITLABELITEMINSETS, row, 1, 2, 1, GridBagConstraints.NONE);
        panel2.addFilledComponent(jTextConectionName, GriddedPanel.MIDEDITVALUEITEMINSETS, row++, 3, 3, 1, GridBagConstraints.HORIZONTAL);
        panel2.addFilledComponent(new JLabel(" "), GriddedPanel.MIDLABELITEMINSETS, row++, 1, 5, 2, GridBagConstraints.HORIZONTAL);

        gb.addFilledComponent(jLabelUser, GriddedPanel.MIDEDITLABELITEMINSETS, panRow, 1, 2, 1, GridBagConstraints.NONE);
        gb.addFilledComponent(jTextUser, GriddedPanel.MIDEDITVALUEITEMINSETS, panRow++, 3, 3, 1, GridBagConstraints.HORIZONTAL);
        gb.addFilledComponent(jLabelPassword, GriddedPanel.MIDEDITLABELITEMINSETS, panRow, 1, 2, 1, GridBagConstraints.NONE);
        gb.addFilledComponent(jTextPassword, GriddedPanel.MIDEDITVALUEITEMINSETS, panRow++, 3, 3, 1, GridBagConstraints.HORIZONTAL);
        // The Save Password checkbox takes a row of its own in the value column, under the
        // password field.
        gb.addFilledComponent(jSavePwd, GriddedPanel.MIDEDITVALUEITEMINSETS, panRow++, 3, 3, 1, GridBagConstraints.HORIZONTAL);
        gb.addFilledComponent(jLabelHost, GriddedPanel.MIDEDITLABELITEMINSETS, panRow, 1, 2, 1, GridBagConstraints.NONE);
        gb.addFilledComponent(jTextHost, GriddedPanel.MIDEDITVALUEITEMINSETS, panRow++, 3, 3, 1, GridBagConstraints.HORIZONTAL);
        gb.addFilledComponent(jLabelPort, GriddedPanel.MIDEDITLABELITEMINSETS, panRow, 1, 2, 1, GridBagConstraints.NONE);
        gb.addFilledComponent(jTextPort, GriddedPanel.MIDEDITVALUEITEMINSETS, panRow++, 3, 3, 1, GridBagConstraints.HORIZONTAL);
        gb.addFilledComponent(jChoiceSid, GriddedPanel.MIDEDITLABELITEMINSETS, panRow, 1, 2, 1, GridBagConstraints.NONE);
        gb.addFilledComponent(jTextSid, GriddedPanel.MIDEDITVALUEITEMINSETS, panRow++, 3, 3, 1, GridBagConstraints.HORIZONTAL);
        gb.addFilledComponent(jChoiceSName, GriddedPanel.MIDEDITLABELITEMINSETS, panRow, 1, 2, 1, GridBagConstraints.NONE);
        gb.addFilledComponent(jTextSName, GriddedPanel.MIDEDITVALUEITEMINSETS, panRow++, 3, 3, 1, GridBagConstraints.HORIZONTAL);

        // Empty filler row at the bottom of the settings panel.
        gb.addFilledComponent(new JLabel(" "), GriddedPanel.MIDEDITVALUEITEMINSETS, panRow++, 3, 3, 1, GridBagConstraints.BOTH);

        // The whole settings panel goes into a single cell of the outer grid, spanning all five
        // columns below the connection name.
        panel2.addFilledComponent(gb, new Insets(5, 5, 5, 5), row++, 1, 5, 1, GridBagConstraints.HORIZONTAL);


        panel2.addFilledComponent(new JLabel(" "), GriddedPanel.MIDEDITVALUEITEMINSETS, row++, 1, 5, 1, GridBagConstraints.BOTH);

        // Button row: Help in column 1, an empty filler in columns 2 to 3, then OK in column 4 and
        // Cancel in column 5.
        panel2.addFilledComponent(btnHelp, GriddedPanel.MIDVALUEITEMINSETS, row, 1, 1, 1, GridBagConstraints.NONE);
        panel2.addFilledComponent(new JLabel(), GriddedPanel.MIDLABELITEMINSETS, row, 2, 2, 1, GridBagConstraints.BOTH);
        panel2.addFilledComponent(OK, GriddedPanel.MIDLABELITEMINSETS, row, 4, 1, 1, GridBagConstraints.NONE);
        panel2.addFilledComponent(Cancel, GriddedPanel.MIDVALUEITEMINSETS, row, 5, 1, 1, GridBagConstraints.NONE);
        
        // set default dialog button
        getRootPane().setDefaultButton(OK);
    }

    // post return codes
    public int getUserAction() 
    {
        // Read after the modal dialog returns. The value is RET_OK only if ok_actionPerformed
        // reached its end.
        return m_ret;
    }

    // OK button handler
    private void ok_actionPerformed(ActionEvent e) 
    {
        // Retrieve fields from UI
        final String connName = jTextConectionName.getText();
        // All values are read once before any check runs. Later steps use this snapshot, apart
        // from the password that may be replaced by a prompt. The sequence is: empty-field check,
        // duplicate-name check, a test connection if the details changed, credential storage if
        // the details or the name changed, then copying the values into _connInfo. Each failure
        // shows a message and returns with the dialog still open.
        final String user = jTextUser.getText();
        final String password = new String(jTextPassword.getPassword());
        final String host = jTextHost.getText();
        final String port = jTextPort.getText();
        final String SID = jTextSid.getText();
        final String serviceName = jTextSName.getText();

        // Turn cursor to hourglass
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // check that these fields are good
        if(!validateFields())
        {
    	    // reset the cursor
    	    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    	    // validateFields has already shown a message and moved focus to the first empty field.
    	    return;
        }
        
    	// First check that connection name is unique
        for (int i = 0; i < _connections.length; i++) {
            // The comparison ignores case. For example, if an existing entry is named "Prod",
            // typing "prod" for a new connection is rejected, while renaming the edited entry from
            // "Prod" to "PROD" passes because that element is _connInfo itself.
            if (_connections[i].getConnectionName().equalsIgnoreCase(connName) && (_connInfo != _connections[i])) {
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                JOptionPane.showMessageDialog(this, DM4JResourceUtilities.getUIString("CONN_EDIT_NAME_INUSE"), DM4JVersion.getFullBrowserName(), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        
        // Make a connection to verify if user/pass, host/port, and SID/serviceName are valid.
        boolean dirty = isConnectionInfoDirty( user,
                                               password,
                                               host,
                                               port,
                                               SID,
                                               serviceName );
        // The connection is tested only when the details differ from the loaded entry, so renaming
        // an entry without other changes skips the test.
        if (dirty) 
        {
            // prompt for the password if it is blank and not saved
            String curPassword = password;
            // A blank password is allowed only when Save Password is unticked. The user is then
            // asked for one, and a cancelled or empty answer aborts OK.
            if((password.length() == 0) && !jSavePwd.isSelected())
            {
              char chs[] = promptForPwd();
              if(chs == null || chs.length == 0)
              {
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                return;
              }
              // The prompted password is used for the test and written into the field. The
              // snapshot in password stays blank, and because Save Password is unticked, the
              // credential stored below is blank too.
              curPassword = new String(chs);
              jTextPassword.setText(curPassword);
            }
            String sidserv=null;
            // Only the identifier for the selected mode is passed on, along with the flag that
            // chooses the URL format in getConnection.
            if (jChoiceSid.isSelected()) 
                sidserv = SID;
            else 
                sidserv = serviceName;
    	          
            OraConnection connection = getConnection( user,
                                                      curPassword,
                                                      host,
                                                      port,
                                                      sidserv,
                                                      jChoiceSid.isSelected() );
            if (null != connection) 
            {
                try 
                {
                   // Runs on a worker thread and rethrows any validation failure as an Exception
                   // that carries the worker's message.
                   validateConnection(connection);
                } 
                catch (Exception ex) 
                {
                    // failed validation, throw dialog
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    JOptionPane.showMessageDialog(  this,
                                                    ex.getLocalizedMessage(),
                                                    DM4JVersion.getFullBrowserName(),
                                                    JOptionPane.ERROR_MESSAGE );
                    return;
                }
                finally // don't forget if connection is created, but exception happened in validation
                {
                  try
                  {
                    // The test connection is closed whether validation passed or failed, and any
                    // error from close is ignored.
                    connection.close();
                  }
                  catch (Exception ex2) {}
                }
            } 
            else 
            {
                // failed connection, throw dialog
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                // getConnection returns null for any failure to connect, so only this generic
                // message is shown here, and the underlying exception is printed to the console.
                JOptionPane.showMessageDialog( this,
                                               DM4JResourceUtilities.getUIString(
                                                 "CONN_EDIT_FAIL_CONNECT"),
                                               DM4JVersion.getFullBrowserName(),
                                               JOptionPane.ERROR_MESSAGE );
                return;
            }
        }
        // Store the credential if the connection info changed
        // or the connection was renamed
        if (dirty || !(_connInfo.getConnectionName().equals(connName))) 
        {
            // The credential is written when the details changed or the name differs by exact
            // case. For example, renaming "Prod" to "PROD" is not dirty but still stores the
            // credential under the new name.
            try
            {
              // only store the password if it should be saved
              String pwdVal = jSavePwd.isSelected()?password:"";

              // An existing entry whose name changed has its credential moved from the old name to
              // the new one. New entries, and existing entries that keep their name, store under
              // the typed name.
              if(!_connInfo.getConnectionName().equals(connName) && !creatingNewConnection)
              {
                ConnectionPersistence.storeRenamedCredential(_connInfo.getConnectionName(), 
                                              connName, pwdVal.toCharArray());
              }
              else
              {
              	  // When Save Password is unticked, pwdVal is blank, so an empty array is stored
              	  // in place of any earlier password.
              	  ConnectionPersistence.storeCredential(connName, pwdVal.toCharArray());
              }
            }
            catch (Exception ex) 
            {
                // A storage failure leaves _connInfo unchanged and the dialog open.
                JOptionPane.showMessageDialog( this,
                                               ex.getLocalizedMessage(),
                                               DM4JVersion.getFullBrowserName(),
                                               JOptionPane.ERROR_MESSAGE );
                return;
            }
        }
        // Successful connection or password/connection name change,
        // set all fields back to conn object
        _connInfo.setUser(user);
        // The entry is updated only after every check and storage step has succeeded.
        _connInfo.setConnectionName(connName);
        _connInfo.setHost(host);
        _connInfo.setPort(port);
        // Exactly one of SID and service name is kept, and the other is stored as blank. jbInit
        // relies on this when it picks the mode for a later edit.
        if(jChoiceSid.isSelected()) 
        {
            _connInfo.setSid(SID);
            _connInfo.setServiceName("");
        } 
        else 
        {
    	    _connInfo.setServiceName(serviceName);
            _connInfo.setSid("");
	    }
        
        // indicate success
        m_ret = RET_OK;
	// Same teardown as cancel, but m_ret is set to RET_OK first, so the caller sees success.
	Help.unregisterClientWindow(this);
        setVisible(false);
        dispose();
    } // end ok pb press code

    
///////////////////////////////////////////
// Support for forced password prompt code
////////////////////////////////////////////////

    // prompts for the connection password; returns what the user entered
    public char[]  promptForPwd()
    {
      // The entered value is read from the panel after setVisible returns. The caller treats null
      // or an empty array as a cancelled prompt.
      GetSValuePanel  pwdPan = new GetSValuePanel();
      GetSValueDialog dd = new GetSValueDialog(this,
            pwdPan, 
            "Enter Connection Password.", null);
      dd.setNoHelp();
      dd.setVisible(true);
      return(pwdPan.getSValue());
    }

    /**
     * Static and shared by every instance. validateConnection clears it before each run, and the
     * worker thread sets it when validation fails.
     */
    private static String validateErrorMsg = null;
    
    /**
     * Verifies data in UI fields and shows an error dialog for the first empty one.
     *
     * \return boolean validation result. True - has no error, False - has error.
     */
     private boolean validateFields() 
     {
        // assume all successful
        boolean success = true;

        // Checks run in form order, and only the first empty field is reported and focused. The
        // password is required only when Save Password is ticked, and only the field for the
        // selected SID or service-name mode is checked. Port is checked only for being empty, not
        // for being numeric.
        if (jTextConectionName.getText().length() == 0) 
        {
          JOptionPane.showMessageDialog( this, 
                                         DM4JResourceUtilities.
                                           getUIString("CONN_NAME_EMPTY"),
                                           DM4JVersion.getFullBrowserName(),
                                           JOptionPane.ERROR_MESSAGE );
          jTextConectionName.requestFocus();
    	  success = false; 
        } 
        else if (jTextUser.getText().length() == 0) 
        {
          JOptionPane.showMessageDialog( this, 
                                         DM4JResourceUtilities.
                                            getUIString("CONN_USER_NAME_EMPTY"),
                                            DM4JVersion.getFullBrowserName(),
                                            JOptionPane.ERROR_MESSAGE );
          jTextUser.requestFocus();
    	  success = false;  
        } 
        else if ((jTextPassword.getPassword().length == 0) && jSavePwd.isSelected()) 
        {
          JOptionPane.showMessageDialog( this, 
                                         DM4JResourceUtilities.
                                           getUIString("CONN_PW_EMPTY"),
                                           DM4JVersion.getFullBrowserName(),
                                           JOptionPane.ERROR_MESSAGE );
          jTextPassword.requestFocus();
    	  success = false;  
        } 
        else if (jTextHost.getText().length() == 0) 
        {
            JOptionPane.showMessageDialog( this, 
                                           DM4JResourceUtilities.
                                              getUIString("CONN_HOST_NAME_EMPTY"),
                                              DM4JVersion.getFullBrowserName(),
                                              JOptionPane.ERROR_MESSAGE );
            jTextHost.requestFocus();
    	    success = false;  
        } 
        else if (jTextPort.getText().length() == 0) 
        {
            JOptionPane.showMessageDialog( this, 
                                           DM4JResourceUtilities.
                                             getUIString("CONN_PORT_EMPTY"),
                                              DM4JVersion.getFullBrowserName(),
                                              JOptionPane.ERROR_MESSAGE );
            jTextPort.requestFocus();
    	    success = false;  
        } 
        else if (jChoiceSid.isSelected() && (jTextSid.getText().length() == 0)) 
        {
            JOptionPane.showMessageDialog( this, 
                                           DM4JResourceUtilities.
                                             getUIString("CONN_SID_EMPTY"),
                                           DM4JVersion.getFullBrowserName(),
                                           JOptionPane.ERROR_MESSAGE );
            jTextSid.requestFocus();
    	    success = false;  
        } 
        else if (jChoiceSName.isSelected() && (jTextSName.getText().length() == 0)) 
        {
            JOptionPane.showMessageDialog( this, 
                                           DM4JResourceUtilities.
                                              getUIString("CONN_SERV_NAME_EMPTY"),
                                           DM4JVersion.getFullBrowserName(),
                                           JOptionPane.ERROR_MESSAGE );
            jTextSName.requestFocus();
    	    success = false;  
        }
        return success;
     }


    /**
     * Determines if connection info has changed.
     *
     * \param jtext_User User name from jTextUser
     * \param jtext_Password Password from jTextPassword
     * \param jtext_Host Host name from jTextHost
     * \param jtext_Port Port from jTextPort
     * \param jtext_SID SID from jTextSid
     * \param serviceName Service name from jTextSName
     * 
     * \return boolean Dirty or not
     */
    private boolean isConnectionInfoDirty(String jtext_User,
                                          String jtext_Password,
                                          String jtext_Host,
                                          String jtext_Port,
                                          String jtext_SID,
                                          String serviceName) 
    {
    	// Reports a change as soon as any rule matches. The rules are: no entry; a password that
    	// differs from _originalPd; a password typed where _originalPd is null; Save Password
    	// unticked while a non-empty password was stored. Otherwise the five detail fields are
    	// compared. For example, original "abc" and typed "abd" is dirty before any field is
    	// compared.
    	if (null == _connInfo) 
            return true;
    	
    	// ...password changed
    	if((_originalPd != null) && !((new String(_originalPd)).equalsIgnoreCase(jtext_Password)))
    	    return true;
    	
    	// ...password added where there was none
    	if((_originalPd == null) && (jtext_Password.length() != 0))
    	    return true;
    	
    	// ...save password unchecked while a password was stored
    	if(!jSavePwd.isSelected() && (_originalPd != null) && (_originalPd.length != 0))
    	    return true;
    	
    	// The detail fields are compared without regard to case. For example, a stored user
    	// "dmuser" and a typed "DMUSER" with every other field equal returns false, so no test
    	// connection is made.
    	if ((_connInfo.getUser().equalsIgnoreCase(jtext_User)) &&
            (_connInfo.getHost().equalsIgnoreCase(jtext_Host)) &&
            (_connInfo.getPort().equalsIgnoreCase(jtext_Port)) &&
            (_connInfo.getSid().equalsIgnoreCase(jtext_SID)) &&
            (_connInfo.getServiceName().equalsIgnoreCase(serviceName))) 
        {
    	    return false;
        }
        // Any single differing field among user, host, port, SID and service name makes the entry
        // dirty.
        return true;
    }

    /**
     * Validates the connection on a separate thread.
     * 
     * \param dmsConn Connection to validate.
     * 
     * \return Nothing
     * 
     * \throw  Exception Carrying the validation error message.
     */
    private void validateConnection(final OraConnection dmsConn) throws Exception 
    {
      // Cleared first so that a message left over from an earlier run is not rethrown.
      validateErrorMsg = null;
      Runnable runnable = new Runnable()
                          {
                             public void run()
                             {
                               try 
                               {
                                 // Exceptions from the shared validation routine are caught on the
                                 // worker thread. Only their localized message is carried back,
                                 // through the static field.
                                 DM4JCommonUtils.validateConnection(dmsConn);
                               } 
                               catch (Exception e) 
                               {
                                 validateErrorMsg = e.getLocalizedMessage();
                               }
                             }
                          }; // anonymous class
      Thread th = new Thread(runnable);
      th.start();
      // join blocks the calling thread, normally the event thread, until validation ends. The
      // dialog therefore does not repaint while a slow check runs, and the wait cursor set in
      // ok_actionPerformed stays until then.
      th.join();
      // A message means validation failed. It is rethrown here so that ok_actionPerformed can show
      // it.
      if(validateErrorMsg != null)
         throw new Exception(validateErrorMsg);
    }

    /**
     * Shared by the Cancel button, the Escape binding and the Escape key listener. It discards
     * every edit, because _connInfo is only changed on a successful OK.
     */
    private void cancel_actionPerformed(ActionEvent e) 
    {
    	m_ret = RET_CANCEL;
        Help.unregisterClientWindow(this);
        setVisible(false);
        dispose();
    }
    
    private void help_actionPerformed(ActionEvent e) {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
            // If showing the dialog's own topic throws, the introduction topic is shown instead.
            // The cursor is reset only after one of the two calls returns.
            m_helpCxtMgr.showTopic("CONNECTION_DLG");
        }
        catch (Exception er) 
        {
            m_helpCxtMgr.showTopic("dm4j_introduction_html");
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    public ConnectionPersistenceInfo getConnectionInfo() 
    {
        // Returns the edited entry, or the newly created one when the dialog was opened with null.
        // Its fields are filled only after OK succeeded, so callers should check getUserAction
        // first.
        return _connInfo;
    }

    /**
     * Opens a connection from the specified parameters.
     * 
     * \return OraConnection The opened connection, or null on failure.
     */
    private OraConnection getConnection(final String user, 
                                        final String password, 
                                        final String host, 
                                        final String port, 
                                        final String sidserv,
                                        final boolean sidSelected) 
    {
        // The value returned is null whenever any step below fails.
        OraConnection ds = null;
        OracleDataSource ods = null;
        try 
        {
            String url = null;
            // The thin-driver URL takes one of two forms. For host "db1", port "1500" and SID
            // "ORCL", it is "jdbc:oracle:thin:@db1:1500:ORCL". In service-name mode with service
            // "sales", it is "jdbc:oracle:thin:@//db1:1500/sales".
            if (sidSelected) 
                url = "jdbc:oracle:thin:@" + host + ":" + port + ":" + sidserv;
            else
                url = "jdbc:oracle:thin:@//" + host + ":" + port + "/" + sidserv;
            ods = new OracleDataSource();
            ods.setURL(url);
            ods.setUser(user);
            ods.setPassword(password);
            // The data source, holding the URL and credentials, is wrapped in an
            // OraConnectionFactory, and the connection it returns is cast to OraConnection.
            ds = (OraConnection)((new OraConnectionFactory(ods)).getConnection());
        } 
        catch (Exception e) 
        {
            // Bad credentials, an unreachable host or a failed cast all end here. The exception is
            // printed and null is returned.
            e.printStackTrace();
        }
        return ds;
    }
    
} // end editconndialog
