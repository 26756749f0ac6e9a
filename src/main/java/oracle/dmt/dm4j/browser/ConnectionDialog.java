/*
 * Lets the user pick a saved connection from a combo box, and create, edit or delete connections,
 * saving each change through ConnectionPersistence.getInstance(). jbInit loads the saved
 * connections into the cached array _conns and into the combo box, and the new and delete handlers
 * keep those two in step before storing them. OK records the selected ConnectionPersistenceInfo,
 * gets its stored char value or prompts for one, sets m_ret to RET_OK and disposes the dialog. The
 * caller then reads getUserAction, getConnectionPersistenceInfo and getSEValue. Enter, Escape and
 * F1 are bound to OK, Cancel and context help.
 */
package oracle.dmt.dm4j.browser;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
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
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import oracle.bali.ewt.util.WindowUtils;
import oracle.dmt.dm4j.ConnectionPersistence;
import oracle.dmt.dm4j.ConnectionPersistenceInfo;
import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.help.CSHManager;
import oracle.help.Help;
import oracle.help.common.util.LocaleUtils;
import oracle.help.library.helpset.HelpSet;

public class ConnectionDialog extends JDialog
{
    public static int RET_OK = 0;
    public static int RET_CANCEL = 1;
    /**
     * Cached copy of the saved connections, in the same order as the combo box items; new and
     * delete replace it with a new array rather than changing it in place.
     */
    private ConnectionPersistenceInfo[] _conns = null;
	private JComboBox jComboBoxConn;
	private JLabel jLabelText = new JLabel();
	private JLabel jLabelConn = new JLabel();
	private JButton OK = new JButton();
	private JButton Cancel = new JButton();
    private JButton btnEdit = new JButton();
    private JButton btnDelete = new JButton();
    private JButton btnNew = new JButton();
    private JButton btnHelp = new JButton();
	private JLabel jLabelBlank = new JLabel();
    private String m_username = null;
    private ConnectionPersistenceInfo m_connInfo = null;
    /**
     * Starts as RET_CANCEL, so every way of closing except a successful OK, including the window
     * close box, reports a cancel.
     */
    private int m_ret = RET_CANCEL;
    private Help m_help = null;
    private CSHManager m_helpCxtMgr = null;
    /**
     * Holds the char array from retrievePassword or from the prompt in ok_actionPerformed; it
     * stays null until OK runs and is null again if the prompt is cancelled.
     */
    private char[] _se = null;
    
  //Construct the dialog
	public ConnectionDialog(Frame parent, String title, boolean modal)
	{
		super(parent, title, modal);
        _se = null;
		try
		{
			// An exception here is only printed, so the dialog can still be shown with only part
			// of its components and bindings set up.
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				// Acts on the key press; the root pane binding added in jbInit also maps Escape,
				// but on key release, to the same cancel handler.
				if (!e.isConsumed() && e.getKeyCode() == KeyEvent.VK_ESCAPE)
				{
					cancel_actionPerformed(null);
					e.consume();
				}
			}
		});

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				// Closing from the title bar disposes without touching m_ret, so getUserAction
				// reports RET_CANCEL.
				Window window = e.getWindow();
				window.setVisible(false);
				window.dispose();
			}
		});
	}

	//Component initialization
	private void jbInit() throws Exception
	{
		DM4JListResourceBundle bundle = BrowserUtils.getBundleInstance();
        // Setup Help System.
        m_help = new Help(false,false,true);
        Help.registerClientWindow(this);
        m_helpCxtMgr = new CSHManager(m_help);
        try {
            // If the help set is not on the class path, getResource returns null and toString
            // throws; if it is not inside a jar, indexOf returns -1 and substring throws. Either
            // way the catch below prints the error and the dialog goes on without a help book.
            String fullname=this.getClass().getResource("/dm4j_help.hs").toString();
            // For example, "jar:file:/app/dm4j.jar!/dm4j_help.hs" gives the prefix
            // "jar:file:/app/dm4j", which is passed on with the ".jar!/dm4j_help.hs" suffix and
            // the default locale to find a localized help set.
            String helpPath=fullname.substring(0,fullname.indexOf(".jar"));
            String helpfile="/dm4j_help.hs";
            URL helpURL = LocaleUtils.findLocalizedHelpSet(helpPath, 
                                                           ".jar!" + helpfile, 
                                                           Locale.getDefault());


            HelpSet hs= new HelpSet(helpURL);
            m_helpCxtMgr.addBook(hs,true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // When no help set is found, the manager has no book but the dialog still registers.
        m_helpCxtMgr.addComponent(this,"CONNECTION_DLG",true,false);
        
        // The third argument true makes each of these bindings fire on key release;
        // WHEN_IN_FOCUSED_WINDOW makes them work whichever child has focus.
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true);
        InputMap map = this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        map.put(stroke, "CancelAction");
        this.getRootPane().getActionMap().put("CancelAction", new AbstractAction() { 
            public void actionPerformed(ActionEvent e)
            { 
                cancel_actionPerformed(e);
            } 
        } );

        // Enter is bound both here and through the default button set at the end of jbInit; both
        // paths end in ok_actionPerformed.
        stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true);
        map = this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        map.put(stroke, "OKAction");
        this.getRootPane().getActionMap().put("OKAction", new AbstractAction() { 
            public void actionPerformed(ActionEvent e) { ok_actionPerformed(e); } 
        } );                      

        stroke = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, true);
        map = this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        map.put(stroke, "HelpAction");
        this.getRootPane().getActionMap().put("HelpAction", new AbstractAction() { 
            public void actionPerformed(ActionEvent e) { help_actionPerformed(e); } 
        } );                              
                      		
		setSize(new Dimension(350,230));
		GriddedPanel mainPanel = new GriddedPanel();
		mainPanel.setBorder(new EmptyBorder(new Insets(5,5,5,5)));
		getContentPane().add("Center",mainPanel);

		jLabelText.setText(DM4JResourceUtilities.getUIString("ADDIN_CONNECTION_DESC"));

		// Main panel Component initialization
		// Connection
        ConnectionPersistence cp = ConnectionPersistence.getInstance();
        _conns = cp.getConnections();
        // With saved connections, the entry whose name matches the stored default, ignoring case,
        // is selected; if none matches, the combo box keeps its own initial selection.
        if (_conns.length != 0)
        {
            jComboBoxConn = new JComboBox(_conns);
            String connName = cp.getDefaultConnectionName();
            for (int i=0; i < _conns.length; i++) {
                if (_conns[i].getConnectionName().equalsIgnoreCase(connName)) {
                    jComboBoxConn.setSelectedItem(_conns[i]);
                    break;
                }
            }
        } else {
            // With no saved connections, the combo box is created empty first so that
            // new_actionPerformed can add the created entry to it. Its action listener is not
            // attached yet, so that first selection is stored through storeConnections rather than
            // through storeDefaultConnectionName.
            jComboBoxConn = new JComboBox();
            // The user had no connections, so create one for them.
            new_actionPerformed(null);
        }
		DM4JResourceUtilities.configureUILabel(jLabelConn, "CONN_CONNECTION", jComboBoxConn, bundle);
        // Every selection change is saved right away as the default connection name, and an empty
        // string is stored when nothing is selected. A failed save is only printed.
        jComboBoxConn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                ConnectionPersistenceInfo cpi = (ConnectionPersistenceInfo) jComboBoxConn.getSelectedItem();
                String alias = "";
                if (cpi != null)
                    alias = cpi.getConnectionName();
                try {
                   cp.storeDefaultConnectionName(alias);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

		// Buttons
		OK.setText(DM4JResourceUtilities.getUIString("COMMON_OK"));
		OK.setActionCommand("OK");
		OK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ok_actionPerformed(e);
			}
		});

		Cancel.setText(DM4JResourceUtilities.getUIString("COMMON_CANCEL"));
		Cancel.setActionCommand("Cancel");
		Cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cancel_actionPerformed(e);
			}
		});

		btnHelp.setText(DM4JResourceUtilities.getUIString("COMMON_HELP"));
		btnHelp.setActionCommand("Help");
        btnHelp.setMnemonic(DM4JResourceUtilities.getUIMnemonic(bundle, "COMMON_HELP"));
		btnHelp.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				help_actionPerformed(e);
			}
		});

		btnEdit.setText(DM4JResourceUtilities.getUIString("COMMON_EDIT"));
		btnEdit.setActionCommand("Edit");
		btnEdit.setMnemonic(DM4JResourceUtilities.getUIMnemonic(bundle,
                                                                "COMMON_EDIT"));
		btnEdit.addActionListener(new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				edit_actionPerformed( e );
			}
		} );

		btnDelete.setText(DM4JResourceUtilities.getUIString("COMMON_DELETE"));
		btnDelete.setActionCommand("Delete");
		btnDelete.setMnemonic(DM4JResourceUtilities.getUIMnemonic(bundle,
                                                                  "COMMON_DELETE"));
		btnDelete.addActionListener(new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				delete_actionPerformed( e );
			}
		} );

		btnNew.setText(DM4JResourceUtilities.getUIString("COMMON_NEW"));
		btnNew.setActionCommand("New");
		btnNew.setMnemonic(DM4JResourceUtilities.getUIMnemonic(bundle, "COMMON_NEW"));
		btnNew.addActionListener(new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				new_actionPerformed( e );
			}
		} );

		mainPanel.addFilledComponent(jLabelText,  GriddedPanel.TOPLABELITEMINSETS,1,1,6, 2, GridBagConstraints.BOTH);

		mainPanel.addFilledComponent(jLabelConn,  GriddedPanel.MIDLABELITEMINSETS, 3, 1, 1, 1, GridBagConstraints.BOTH);
		mainPanel.addFilledComponent(jComboBoxConn, GriddedPanel.MIDVALUEITEMINSETS,3, 2, 5, 1, 
		GridBagConstraints.HORIZONTAL);

		mainPanel.addFilledComponent(btnNew, new Insets(5,5,0,5), 4, 4, 1, 1, GridBagConstraints.NONE);
		mainPanel.addFilledComponent(btnEdit, new Insets(5,5,0,5), 4, 5, 1, 1, GridBagConstraints.NONE);
		mainPanel.addFilledComponent(btnDelete, new Insets(5,5,0,5), 4, 6, 1, 1, GridBagConstraints.NONE);

		mainPanel.addFilledComponent(jLabelBlank, GriddedPanel.MIDLABELITEMINSETS, 5, 1, 4, 2, 
			GridBagConstraints.BOTH);
		mainPanel.addFilledComponent(btnHelp, GriddedPanel.MIDVALUEITEMINSETS, 7, 1, 1, 1, 
			GridBagConstraints.NONE);
		mainPanel.addFilledComponent(new JLabel(), GriddedPanel.MIDLABELITEMINSETS, 7, 2, 2, 1, 
			GridBagConstraints.BOTH);
		mainPanel.addFilledComponent(OK, GriddedPanel.MIDLABELITEMINSETS, 7, 5, 1, 1, 
			GridBagConstraints.HORIZONTAL);
		mainPanel.addFilledComponent(Cancel, GriddedPanel.MIDVALUEITEMINSETS, 7, 6, 1, 1, 
			GridBagConstraints.NONE);

        // Makes Enter trigger OK even when no explicit key binding consumes it.
        getRootPane().setDefaultButton(OK);

	}

    /**
     * Gets the user name.
     * @return The user name of the connection.
     */
    public String getUsername()
    {
        return m_username;
    }

    /**
     * Gets the action that the user took to close this dialog box.
     * @return The action that the user took to close this dialog box.
     */
    public int getUserAction()
    {
        return m_ret;
    }
    
    /**
     * Retrieves the ConnectionPersistenceInfo object.
     * @return An instance of ConnectionPersistenceInfo holding the user
     *         supplied information.
     */
    public ConnectionPersistenceInfo getConnectionPersistenceInfo()
    {
        return m_connInfo;
    }

	// Accept the selected connection, asking for its password if none is stored
	private void ok_actionPerformed(ActionEvent e)
	{
        // With no connections the error is shown and the dialog stays open, leaving m_ret and
        // m_connInfo unchanged.
        if (jComboBoxConn.getItemCount() == 0)
        {
            JOptionPane.showMessageDialog(this, 
		                                  DM4JResourceUtilities.getUIString("CONN_EMPTY"),
		                                  DM4JVersion.getFullBrowserName(),
		                                  JOptionPane.ERROR_MESSAGE ,
		                                  null);
            return;
        }

        // The wait cursor covers only the retrievePassword call; any exception from it is treated
        // the same as having no stored value.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        m_connInfo = (ConnectionPersistenceInfo) jComboBoxConn.getSelectedItem();
        try {
            _se = m_connInfo.retrievePassword();
        } catch (Exception ex) {
            _se = null;
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        // A null or zero-length value opens the prompt dialog. If the prompt is cancelled, _se
        // becomes null but m_ret is still set to RET_OK below, so callers must check getSEValue
        // for null.
        if (_se == null || ((_se != null) && (_se.length == 0))) {
            GetSValuePanel panel = new GetSValuePanel();
            GetSValueDialog dlg = new GetSValueDialog(this, panel, "Enter Connection Password", null);
            dlg.setNoHelp();
            dlg.setVisible(true);
            if (dlg.isOk())
               _se = panel.getSValue();
            else
               _se = null;
        }
		m_ret = RET_OK;
        // Release the help client window
        Help.unregisterClientWindow(this);
		setVisible(false);
		dispose();
	}

    /**
     * Returns the field's own array, not a copy; it is null if OK was never accepted or the prompt
     * was cancelled.
     */
    public char[] getSEValue()
    {
        return _se;
    }

	/**
	 * Shared by the Cancel button, the Escape key listener and the Escape input-map binding.
	 */
	private void cancel_actionPerformed(ActionEvent e)
	{
        m_ret = RET_CANCEL;
        // Release the help client window
        Help.unregisterClientWindow(this);
		setVisible(false);
		dispose();
	}

	// Display the help viewer with the help topic id for this dialog
	private void help_actionPerformed( ActionEvent e )
	{
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
            // If the dialog's own topic cannot be shown, the help introduction topic is shown
            // instead.
            m_helpCxtMgr.showTopic("CONNECTION_DLG");
        } catch (Exception ex) {
            m_helpCxtMgr.showTopic("dm4j_introduction_html");
        }
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	// Edit a selected connection in a Connection Edit Dialog
	private void edit_actionPerformed( ActionEvent e )
	{
		ConnectionPersistenceInfo conPersInfo = (ConnectionPersistenceInfo)jComboBoxConn.getSelectedItem();
		// The selected object itself is handed to the edit dialog, and _conns is saved below
		// without replacing any element. Changes are therefore kept only where they are made on
		// that same object.
		ConnectionEditDialog editDlg = new ConnectionEditDialog(this, conPersInfo, _conns);
		WindowUtils.centerWindow(editDlg);
        editDlg.setVisible(true);

		if( editDlg.getUserAction() == ConnectionEditDialog.RET_CANCEL )
		{
			return;
		}

		// Reselect the edited connection
		jComboBoxConn.setSelectedItem(conPersInfo);

		try
		{
            ConnectionPersistence cp = ConnectionPersistence.getInstance();
		    cp.storeConnections( _conns, conPersInfo.getConnectionName() );
		}
		catch( Exception ex )
		{
			JOptionPane.showMessageDialog(this, DM4JResourceUtilities.getUIString("PREF_CONN_ERROR_SAVE"),
									      DM4JVersion.getFullBrowserName(),
									      JOptionPane.ERROR_MESSAGE ,
									      null);
		}
	}

	// Delete Selected connection
	private void delete_actionPerformed( ActionEvent e )
	{
		int optionType = JOptionPane.YES_NO_OPTION,
			messageType = JOptionPane.QUESTION_MESSAGE ,
			nButtonPressed;
		String title = DM4JVersion.getFullBrowserName();
		Icon icon = null;
		
		// If no connections, display error message
		if( _conns.length == 0 )
		{
			JOptionPane.showMessageDialog(this, DM4JResourceUtilities.getUIString("CONN_NOTHING_TO_DELETE"),
										  title,
										  JOptionPane.ERROR_MESSAGE ,
										  null);
			return;
		}

		nButtonPressed = JOptionPane.showOptionDialog(this, DM4JResourceUtilities.getUIString("CONN_DELETE_WARN"),
												      title,
												      optionType,
												      messageType,
												      icon,
												      null,
												      null );

		// Only delete if Yes was pressed
		if( nButtonPressed != JOptionPane.YES_OPTION )
		{
			return;
		}

		// Store connections
		ConnectionPersistence cp = ConnectionPersistence.getInstance();

		// Remove the Connection from the list
		String connectionNameToDelete;
		ConnectionPersistenceInfo connPersInfo = (ConnectionPersistenceInfo) jComboBoxConn.getSelectedItem();
		connectionNameToDelete = connPersInfo.getConnectionName();

		// Construct an array of connections without the selection deleted
		Vector vConnPersInfo = new Vector();
		// Keeps every entry whose name differs exactly from the selection, so all entries sharing
		// that name are removed. For example, A, B, C with B selected becomes A, C.
		for( int n=0; n < _conns.length;++n)
		{
			if( !connectionNameToDelete.equals(_conns[n].getConnectionName()) )
			{
				vConnPersInfo.add(_conns[n]);
			}
		}
		_conns = (ConnectionPersistenceInfo[])vConnPersInfo.toArray(new ConnectionPersistenceInfo[0]);

		// Remove the selected element from the ComboBox
        Vector removedConns = new Vector();
		ConnectionPersistenceInfo removedConn = (ConnectionPersistenceInfo) jComboBoxConn.getSelectedItem();
        // Removing the selected combo item makes the combo box select a neighbouring item, which
        // is then stored as the default. In the A, B, C example the default becomes A; when the
        // last connection is removed an empty name is stored.
        jComboBoxConn.removeItemAt(jComboBoxConn.getSelectedIndex());
        removedConns.add(removedConn);


		ConnectionPersistenceInfo connItem = (ConnectionPersistenceInfo) jComboBoxConn.getSelectedItem();
		String selectedConnection;
		if( _conns.length != 0 )
		{
			selectedConnection = connItem.getConnectionName();
		}
		else
		{
			selectedConnection = "";
		}

		try
		{
		    cp.storeConnections( _conns, selectedConnection );
		}
		catch( Exception ex )
		{
    		JOptionPane.showOptionDialog(this,
			                         	 DM4JResourceUtilities.getUIString("PREF_CONN_ERROR_SAVE"),
	                                 	 title,
	                                 	 JOptionPane.DEFAULT_OPTION,
	                                 	 JOptionPane.ERROR_MESSAGE,
	                                 	 icon,
	                                 	 null, null);
		}
        // The credentials of the removed connection are cleared even if storing the reduced list
        // failed; a failure here is only printed.
        try {
            ConnectionPersistence.removeCredentials(removedConns);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}

	// Create a new connection using a ConnectionEditDialog
	private void new_actionPerformed( ActionEvent e )
	{
		ConnectionPersistenceInfo[] conns = null;
		try
		{
			// The persisted list is read again only to be passed to the edit dialog. The new entry
			// is then appended to the cached _conns, not to this array.
			ConnectionPersistence cp = ConnectionPersistence.getInstance();
			conns = cp.getConnections();
		}
		catch( Exception ex )
		{
			JOptionPane.showMessageDialog(this, DM4JResourceUtilities.getUIString("PREF_CONN_ERROR_RETRIEVE"),
									      DM4JVersion.getFullBrowserName(),
									      JOptionPane.ERROR_MESSAGE ,
									      null);
			return;
		}

		ConnectionEditDialog nDlg = new ConnectionEditDialog(this, null, conns);
		nDlg.setTitle(DM4JResourceUtilities.getUIString("PREF_CONN_NEW_TITLE"));
		WindowUtils.centerWindow(nDlg);
        nDlg.setVisible(true);

		// A cancelled dialog leaves _conns, the combo box and the stored data unchanged.
		if( nDlg.getUserAction() == ConnectionEditDialog.RET_CANCEL )
		{
			return;
		}

		// Add the new connection to the cached list of Connections _conns
		ConnectionPersistenceInfo connItem = nDlg.getConnectionInfo();
		_conns = addConnectionItem( connItem );

		// Add the new connection to the combo box list and select the new connection
        jComboBoxConn.addItem(connItem);
        jComboBoxConn.setSelectedItem(connItem);

		try
		{
		    // The whole list is rewritten with the new connection as the default; if that fails,
		    // the new entry still stays in _conns and in the combo box for this session.
		    ConnectionPersistence.getInstance().storeConnections( _conns, connItem.getConnectionName() );
		}
		catch( Exception ex )
		{
			JOptionPane.showMessageDialog(this, DM4JResourceUtilities.getUIString("PREF_CONN_ERROR_SAVE"),
									      DM4JVersion.getFullBrowserName(),
									      JOptionPane.ERROR_MESSAGE ,
									      null);
		}
	}
	// Return a copy of the _conns array with a new connection item appended
	private ConnectionPersistenceInfo[] addConnectionItem( ConnectionPersistenceInfo conn )
	{
		// _conns must not be null. For a length of 2 this builds a 3-slot array, copies slots 0
		// and 1, and puts conn in slot 2, since n ends equal to the old length.
		ConnectionPersistenceInfo[] pTemp = new ConnectionPersistenceInfo[_conns.length+1];
		int n;
		for( n=0; n < _conns.length; ++n )
		{
			pTemp[n] = _conns[n];
		}
		pTemp[n] = conn;
		return pTemp;
	}
}
