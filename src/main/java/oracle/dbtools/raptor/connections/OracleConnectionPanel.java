/*
 * Builds the Swing panel for an Oracle JDBC connection: a role combo, an OS-authentication
 * checkbox, a proxy checkbox with a clickable label, and a connection-type combo that switches a
 * CardLayout among four sub-panels. updatePrompts loads saved properties into these controls, and
 * getConnectionProperties reads them back through getInput. getInput fixes the driver keys, asks
 * the visible sub-panel to add its own fields, and merges any proxy settings. Proxy settings live
 * in proxyProps, which is shared by the checkbox handler, the label click handler, updatePrompts
 * and getInput. Card names are the OracleConnectionType constant names, so togglePanels and
 * getPanel must match the cards the constructor adds.
 */
package oracle.dbtools.raptor.connections;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.SQLException;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dbtools.raptor.explorer.dt.dialog.ConnectionDialogArb;
import oracle.dbtools.raptor.utils.HyperLinkComponent;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.db.ConnectionException;

public class OracleConnectionPanel extends IConnectionPanel {
  
  private static final String DRIVER_CLASS_NAME = "oracle.jdbc.OracleDriver"; //$NON-NLS-1$
  
  public static String OCI_URL = "jdbc:oracle:oci8:@"; //$NON-NLS-1$
  
  private JPanel _panel;
  private BasicPanel _basicPanel;
  private AdvancedPanel _advancedPanel;
  private TNSPanel _tNSPanel;
  private JLabel lblRole = new JLabel();
  /**
   * Index 0 is a placeholder that getInput stores as an empty role; updatePrompts selects index 1
   * only for the exact text SYSDBA.
   */
  private String[] roles = { "default", "SYSDBA" };//$NON-NLS-1$ //$NON-NLS-2$
  private JComboBox cbxRole = new JComboBox(roles);
  private CardLayout _layout;
  private JCheckBox chkProxy = new JCheckBox();
  private JLabel proxyLabel = new JLabel();
  private ProxyConnectionPanel _proxyPanel = new ProxyConnectionPanel();
  /**
   * Stays null until the proxy checkbox is ticked or updatePrompts loads a saved proxy, and
   * getProxyInputs skips it while null.
   */
  private Properties proxyProps;
  public static final String HOST = "localhost"; //$NON-NLS-1$
  public static final String PORT = "1521"; //$NON-NLS-1$
  public static final String SID = "xe"; //$NON-NLS-1$
  public static final String ORACLE_CONNECTION_PANEL_TYPE = "OracleConnectionType";  //$NON-NLS-1$
  public static final String THIN_URL = "jdbc:oracle:thin:@"; //$NON-NLS-1$
  /**
   * Items are enum constants, so the combo shows each constant's label, such as "Advanced", while
   * comparisons use the constants themselves.
   */
  private JComboBox cbxAuthType = new JComboBox(OracleConnectionType.values());
  private JLabel lblAuthType = new JLabel();
  private LDAPConnectionPanel _ldapPanel;
  private JCheckBox chkOSAuth = new JCheckBox();
  /**
   * Key that stores the OS-authentication checkbox state as the text "true" or "false".
   */
  public static final String OS_AUTHENTICATION = "OS_AUTHENTICATION"; //$NON-NLS-1$
  
  /**
   * Lays out row 0 with the role label and combo, plus the OS-auth box at column 4. Row 1 holds
   * the connection type and the proxy controls, and row 2 holds the card panel, which spans eight
   * columns and takes most of the vertical weight.
   */
  public OracleConnectionPanel() {
	  setLayout(new GridBagLayout());
    _basicPanel = new BasicPanel(this);
    _tNSPanel = new TNSPanel(this);
		_advancedPanel = new AdvancedPanel(this);
		_ldapPanel = new LDAPConnectionPanel(this);
    _layout = new CardLayout(0,0);
    _panel = new JPanel(_layout);
  	JLabel spacer = new JLabel();
		 new ChangeListener() {
  		public void stateChanged(ChangeEvent chEvt) {
  			togglePanels();
  		}
  	};
    ResourceUtils.resLabel(lblRole, cbxRole, ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_DETAILS_ROLE));
    add(lblRole, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 5, 0, 0), 0, 0));    		
    add(cbxRole, new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(10, 5, 0, 0), 0, 0));    

    ResourceUtils.resButton(chkOSAuth, ConnectionDialogArb.getString(ConnectionDialogArb.OS_AUTHENTICATION));
    
    // Ticking OS authentication passes false to the dialog's user-name and password switches, and
    // unticking passes true.
    chkOSAuth.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() instanceof JCheckBox) {
					boolean auth = ((JCheckBox)e.getSource()).isSelected();
					getDialog().useUserName(!auth);
					getDialog().usePassword(!auth);
				}

			}});
    
    add(chkOSAuth, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(10, 50, 0, 0), 0, 0));
    
    proxyLabel.setText("Proxy Connection");
    // Passes the new tick state to setProxySelected, which opens the proxy dialog when the box is
    // ticked.
    chkProxy.addActionListener(new ActionListener() {
        
        @Override
        public void actionPerformed(ActionEvent e)
        {
           if(e.getSource() instanceof JCheckBox){
              if(((JCheckBox)e.getSource()).isSelected()){
                  setProxySelected(true);
              } else {
                setProxySelected(false);
              }
            }
        }});
    add(chkProxy, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(10, 50, 0, 0), 0, 0));
    
    // Shares chkProxy's grid cell with a larger left inset (68 against 50), so the label text sits
    // just right of the checkbox.
    add(proxyLabel, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(10, 68, 0, 0), 0, 0));
            
    add(spacer, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 5, 0, 0), 0, 0));   

    
    ResourceUtils.resLabel(lblAuthType, cbxAuthType, ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_TYPE));
    add(lblAuthType, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 5, 0, 0), 0, 0));    		
    add(cbxAuthType, new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(10, 5, 0, 0), 0, 0));   
    

    // Every selection change in the type combo re-shows the matching card.
    cbxAuthType.addItemListener(new ItemListener() {
  		public void itemStateChanged(ItemEvent itemEvt) {
  			togglePanels();
  		}
  	});

    
    // Cards are keyed by the constant's name(), for example "BASIC", which is the same key
    // togglePanels passes to show.
    _panel.add(_basicPanel, OracleConnectionType.BASIC.name());
    _panel.add(_tNSPanel, OracleConnectionType.TNS.name());
    _panel.add(_advancedPanel, OracleConnectionType.ADVANCED.name());
    _panel.add(_ldapPanel, OracleConnectionType.LDAP.name());
    
    add(_panel, new GridBagConstraints(0, 2, 8, 1, 1.0, 4.0,
			GridBagConstraints.WEST, GridBagConstraints.BOTH,
			new Insets(10, 5, 0, 0), 0, 0));  
  }

/**
 * When ticked, a fresh Properties replaces any earlier proxy settings and the proxy dialog fills
 * it. The label becomes a link, and a LabelMouseListener is added only if none is attached, so
 * toggling the box repeatedly does not stack click handlers. When unticked, only the link and the
 * IS_PROXY key are removed.
 */
private void setProxySelected(boolean selected)
    {
        if (selected) {
            proxyProps = new Properties();
            try {
                ProxyConnectionPanel.showProxyPanel(proxyProps);
                HyperLinkComponent.makeLink(proxyLabel);
                boolean addMouseListener = true;
                for(MouseListener listener : proxyLabel.getMouseListeners())
                {
                    if(listener instanceof OracleConnectionPanel.LabelMouseListener)
                    {
                        addMouseListener = false;
                    }
                }
                if(addMouseListener)
                    proxyLabel.addMouseListener(new LabelMouseListener());
            } catch (SQLException e){
                // A SQLException with the message "Proxy Cancelled" unticks the box, while any
                // other SQLException leaves it ticked.
                if (e.getMessage().equals("Proxy Cancelled"))
                    chkProxy.setSelected(false);
            }
        } else {
            HyperLinkComponent.removeLink(proxyLabel);
            proxyProps.remove("IS_PROXY");
        }
    }
    
    /**
     * A click on the proxy link reopens the proxy dialog so the user can edit the current
     * settings.
     */
    private final class LabelMouseListener extends MouseAdapter
    {
        @Override
        public void mouseClicked(MouseEvent e)
        {
            updateProxySelected();

        }
    }
    /**
     * Reuses the existing proxyProps, and any SQLException is swallowed, so proxyProps keeps
     * whatever the dialog left in it.
     */
    private void updateProxySelected()
    {
        try
        {
            ProxyConnectionPanel.showProxyPanel(proxyProps);
        } catch(SQLException e)
        {
        }
    }
  /**
   * Updates the Panel shown in center.
   */
  private void togglePanels() {
  	// Checks the selected constant against each type in turn; a selection that matches none leaves
  	// the current card showing.
  	if (cbxAuthType.getSelectedItem().equals(OracleConnectionType.BASIC)) {
  		_layout.show(_panel, OracleConnectionType.BASIC.name());
  	} else if (cbxAuthType.getSelectedItem().equals(OracleConnectionType.TNS)) {
  		_layout.show(_panel, OracleConnectionType.TNS.name());
  	} else if (cbxAuthType.getSelectedItem().equals(OracleConnectionType.ADVANCED)) {
  		_layout.show(_panel, OracleConnectionType.ADVANCED.name());
  	} else if (cbxAuthType.getSelectedItem().equals(OracleConnectionType.LDAP)) {
  		_layout.show(_panel, OracleConnectionType.LDAP.name());
  	}
  }

/**
 * Writes into the Properties passed in and returns that same object. The fixed driver keys come
 * first, then the role, then the visible sub-panel's fields, then the OS-auth flags. Proxy keys
 * are merged last, so they override earlier keys of the same name.
 */
private Properties getInput(Properties pros) {
    pros.setProperty("subtype", "oraJDBC"); //$NON-NLS-1$ //$NON-NLS-2$
    pros.setProperty("driver", DRIVER_CLASS_NAME);  //$NON-NLS-1$
    pros.setProperty("oraDriverType", "thin");  //$NON-NLS-1$ //$NON-NLS-2$
    pros.setProperty("RaptorConnectionType", "Oracle");  //$NON-NLS-1$ //$NON-NLS-2$
    String role = (String) cbxRole.getSelectedItem();
    // "default" is stored as an empty string and "SYSDBA" is stored as it is.
    pros.setProperty("role", role.equals(roles[0]) ? "" : role); //$NON-NLS-1$ //$NON-NLS-2$
    CDComponentView panel = getPanel();
    panel.populateComponent(pros);
    pros.setProperty(OS_AUTHENTICATION, Boolean.toString(chkOSAuth.isSelected()));
    if (chkOSAuth.isSelected()) {
    	// With OS authentication ticked, NoPasswordConnection is "FALSE"; otherwise it is "TRUE".
    	pros.setProperty("NoPasswordConnection", "FALSE");
    } else {
    	pros.setProperty("NoPasswordConnection", "TRUE");
    }
    getProxyInputs(pros);
    return pros;
  }
  
  private void getProxyInputs(Properties pros) {
    // putAll copies every proxy key, including PROXY_USER_PASSWORD when present.
    if(proxyProps!=null)
      pros.putAll(proxyProps);
  }

  /**
   * Gets the currently selected panel.
   */
  private CDComponentView getPanel() {
  	// Uses the same test order as togglePanels, so the panel returned is the card being shown.
  	if (cbxAuthType.getSelectedItem().equals(OracleConnectionType.BASIC)) {
  		return _basicPanel;
  	} else if (cbxAuthType.getSelectedItem().equals(OracleConnectionType.TNS)) {
  		return _tNSPanel;
  	} else if (cbxAuthType.getSelectedItem().equals(OracleConnectionType.ADVANCED)) {
  		return _advancedPanel;
  	} else if (cbxAuthType.getSelectedItem().equals(OracleConnectionType.LDAP)) {
  		return _ldapPanel;
  	}
  	return null;
  }

	@Override
	protected void testConnection(Properties pros) throws ConnectionException {
		String tempURL = pros.getProperty("customUrl");  //$NON-NLS-1$
		super.testConnection(pros);
		// After the base test, the dialog's password is set from the "password" property in pros.
		getDialog().setPassword(pros.getProperty("password"));  //$NON-NLS-1$

	}

  /* (non-Javadoc)
 * @see oracle.dbtools.raptor.connections.IConnectionPanel#clear()
 */
@Override
public void clear() {
    // Clears all four sub-panels, not only the visible one.
    _basicPanel.clear();
    _tNSPanel.clear();
    _advancedPanel.clear();
  	_ldapPanel.clear();
  }
  
  /* (non-Javadoc)
 * @see oracle.dbtools.raptor.connections.IConnectionPanel#updatePrompts(java.util.Properties)
 */
@Override
public void updatePrompts(Properties pros) {
    String hostNm = pros.getProperty("hostname");  //$NON-NLS-1$
    String role = pros.getProperty("role");  //$NON-NLS-1$
    String oracleConnectionType = pros.getProperty(ORACLE_CONNECTION_PANEL_TYPE);
    // Any other role, including a missing one, selects "default".
    if (role != null && role.equals("SYSDBA"))   //$NON-NLS-1$
      cbxRole.setSelectedIndex(1);
    else
      cbxRole.setSelectedIndex(0);
    // BASIC is matched ignoring case, while TNS and LDAP need an exact name match.
    if (oracleConnectionType != null && oracleConnectionType.equalsIgnoreCase(OracleConnectionType.BASIC.name())) {
		cbxAuthType.setSelectedItem(OracleConnectionType.BASIC);
	  _basicPanel.tfdHost.setText(hostNm);
      String port = pros.getProperty("port");  //$NON-NLS-1$
      
      // A missing port falls back to PORT, so the field shows 1521.
      _basicPanel.tfdPort.setText(port != null ? port : PORT);
      String sid = pros.getProperty("sid");  //$NON-NLS-1$
      _basicPanel.tfdSid.setText(sid);
      String service =  pros.getProperty("serviceName");  //$NON-NLS-1$
      _basicPanel.tfdService.setText(service);
      // A non-empty sid selects the SID radio button; otherwise the service-name radio button is
      // selected.
      if(ModelUtil.hasLength(sid)){
    	  _basicPanel.btnSid.setSelected(true);
    	  _basicPanel.btnService.setSelected(false);
    	} else {
    	  _basicPanel.btnService.setSelected(true);
          _basicPanel.btnSid.setSelected(false);
    	}
    } else if (oracleConnectionType != null 
    		&& oracleConnectionType.equals(OracleConnectionType.TNS.name())) {
      	cbxAuthType.setSelectedItem(OracleConnectionType.TNS);
    	String customURL = pros.getProperty("customUrl");  //$NON-NLS-1$
    	// Takes the text after the last '@', so "jdbc:oracle:thin:@orcl" gives "orcl". A URL with
    	// no '@' gives lastIndexOf -1, so the whole string is used.
    	String tnsName = customURL.substring(customURL.lastIndexOf('@') + 1, customURL.length());
		_tNSPanel.cbxTnsName.setSelectedItem(tnsName);
		// If the combo's selection now equals the alias, the TNS-list option is chosen; otherwise
		// the alias goes into the SQL*Net text field.
		if (_tNSPanel.cbxTnsName.getSelectedItem() != null && _tNSPanel.cbxTnsName.getSelectedItem().equals(tnsName)) {
			_tNSPanel.btnTns.setSelected(true);
		} else {
			_tNSPanel.tfdSqlNetName.setText(tnsName);
			_tNSPanel.btnSqlNet.setSelected(true);
		}
	} else if (oracleConnectionType != null 
			&& oracleConnectionType.equals(OracleConnectionType.LDAP.name())) {
        	cbxAuthType.setSelectedItem(OracleConnectionType.LDAP);
        	_ldapPanel.updatePrompts(pros);
	} else {
    	// Any other or missing type falls back to ADVANCED and shows the raw customUrl.
    	cbxAuthType.setSelectedItem(OracleConnectionType.ADVANCED);
      	String customUrl = pros.getProperty("customUrl");     //$NON-NLS-1$
      	_advancedPanel.tfdUrl.setText(customUrl);
    }
		pros.put("ConnName", getConnectionName());
    // Treats a missing IS_PROXY as false; otherwise the value is parsed as a boolean.
    boolean isProxy = pros.get("IS_PROXY") != null ? Boolean.parseBoolean(pros.getProperty("IS_PROXY")) : false;
    if (isProxy)
      {
          HyperLinkComponent.makeLink(proxyLabel);
          boolean addMouseListener = true;
          // Adds a LabelMouseListener only if none is attached, the same check setProxySelected
          // uses.
          for(MouseListener listener : proxyLabel.getMouseListeners())
          {
              if(listener instanceof OracleConnectionPanel.LabelMouseListener)
              {
                  addMouseListener = false;
              }
          }
          if(addMouseListener)
              proxyLabel.addMouseListener(new LabelMouseListener());
          chkProxy.setSelected(true);
          // Rebuilds proxyProps from the saved keys. The password and distinguished name are
          // copied only when present.
          proxyProps = new Properties();
          proxyProps.setProperty("IS_PROXY", pros.getProperty("IS_PROXY"));
          proxyProps.setProperty("PROXY_TYPE", pros.getProperty("PROXY_TYPE"));
          proxyProps.setProperty("PROXY_USER_NAME",
                                 pros.getProperty("PROXY_USER_NAME"));
          if(pros.getProperty("PROXY_USER_PASSWORD") != null)
              proxyProps.setProperty("PROXY_USER_PASSWORD",
                                     pros.getProperty("PROXY_USER_PASSWORD"));
          if(pros.getProperty("PROXY_DISTINGUISHED_NAME") != null)
              proxyProps.setProperty("PROXY_DISTINGUISHED_NAME",
                                     pros.getProperty("PROXY_DISTINGUISHED_NAME"));
      }
    // A missing OS_AUTHENTICATION value parses as false, which keeps the user-name and password
    // fields in use.
    boolean auth = Boolean.parseBoolean(pros.getProperty(OS_AUTHENTICATION));
    chkOSAuth.setSelected(auth);
	getDialog().useUserName(!auth);
	getDialog().usePassword(!auth);
  }
  
  /* (non-Javadoc)
 * @see oracle.dbtools.raptor.connections.IConnectionPanel#getConnectionProperties()
 */
@Override
public Properties getConnectionProperties() {
    // Fills the inherited m_props in place, so repeated calls add to and overwrite the same
    // object.
    return getInput(m_props);
  }
  
  /* (non-Javadoc)
 * @see oracle.dbtools.raptor.connections.IConnectionPanel#getDriver()
 */
@Override
public String getDriver() {
	  
    return DRIVER_CLASS_NAME;
  }

  @Override
public void setDialog(ConnectionDialog connDlg) {
    super.setDialog(connDlg);
    // Registers the basic, advanced and TNS panels with the dialog's Enter-key handling; this
    // needs the dialog set by super.setDialog first.
    getDialog().attachEnterKey(_basicPanel);
    getDialog().attachEnterKey(_advancedPanel);
    getDialog().attachEnterKey(_tNSPanel);
  }
  
  /* (non-Javadoc)
 * @see oracle.dbtools.raptor.connections.IConnectionPanel#setDefaultPrompts()
 */
@Override
public void setDefaultPrompts() {
	// Resets the basic panel's prompts and turns user-name and password entry back on.
	_basicPanel.setDefaultPrompts();
    getDialog().useUserName(true);
  	getDialog().usePassword(true);
  }
  
  /* (non-Javadoc)
 * @see oracle.dbtools.raptor.connections.IConnectionPanel#getConnectionType()
 */
@Override
public String getConnectionType() {
    // Same value that getInput writes under RaptorConnectionType.
    return "Oracle";  //$NON-NLS-1$
  }
}
