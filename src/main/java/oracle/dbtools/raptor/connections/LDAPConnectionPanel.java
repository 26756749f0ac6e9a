/*
 * Connection-dialog panel for picking an Oracle database service through an LDAP directory. The
 * server combo is filled from LDAPHelper at construction. Selecting a server loads its contexts
 * into the context combo. The Load button asks LDAPHelper for service entries under the chosen
 * server and context, sorts them ignoring case and shows them in the service combo.
 * populateComponent writes the server, the user, the service and, when LDAPHelper has an entry for
 * the service, its JDBC URL, host and port into the connection properties; updatePrompts restores
 * server, user and service from them. Lookup failures go to the owning OracleConnectionPanel's
 * error status.
 */
package oracle.dbtools.raptor.connections;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import oracle.dbtools.raptor.explorer.dt.dialog.ConnectionDialogArb;
import oracle.dbtools.raptor.utils.LDAPHelper;
import oracle.dbtools.raptor.utils.TCPTNSEntry;
import oracle.ide.util.ResourceUtils;

public class LDAPConnectionPanel extends JPanel implements CDComponentView {


    private static final long serialVersionUID = 671332892390943229L;

    /**
     * Owning panel, used only to show normal and error status messages.
     */
    private final OracleConnectionPanel _panel;        

    private JLabel ldapServerLbl = new JLabel();

    private JComboBox ldapServerCbx;

    /**
     * Models for the server combo (_model), the services filled by Load (_dbModel) and the
     * contexts of the selected server (contextModel).
     */
    private DataModel _model;
    
    private JComboBox dbServiceCbx;
    
    private DataModel _dbModel;
    
    private JLabel userLbl = new JLabel();
    
    private JTextField userTxt;
    
    private JLabel passwdLbl = new JLabel();
    
    private JPasswordField passwdTxt;
    
    /**
     * Property keys under which the server and the user are stored by populateComponent and read
     * back by updatePrompts.
     */
    private static final String LDAP_SERVER = "LDAP_SERVER";
    private static final String LDAP_USER = "LDAP_USER";
    private JButton loadBtn;
    private JLabel dbServiceLbl = new JLabel();
    private JLabel ldapContextLbl = new JLabel();
    private JComboBox ldapContext;
    private DataModel contextModel;



    /**
     * Any exception from building the panel is logged at WARNING instead of being thrown.
     */
    public LDAPConnectionPanel(OracleConnectionPanel panel) {
        _panel = panel;
        try {
            jbInit();
        } catch (Exception e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
    }

    private void jbInit() {        
        this.setLayout(new GridBagLayout());
        _model = new DataModel();
        ldapServerCbx = new JComboBox(_model);        

        ResourceUtils.resLabel(ldapServerLbl, ldapServerCbx, ConnectionDialogArb.getString(ConnectionDialogArb.LDAP_SERVER));
        // The server list is read once here; the combo is editable, so a server not in the list
        // can be typed.
        _model.setData(LDAPHelper.getLDAPServers());            
        ldapServerCbx.setEditable(true);    
        // Only SELECTED events reload contexts, so the deselection of the previous item does not
        // cause a second lookup. contextModel is assigned further down, before any user selection
        // can fire this.
        ldapServerCbx.addItemListener(new ItemListener() {

                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        try {
                            contextModel.setData(LDAPHelper.getLDAPContexts((String)ldapServerCbx.getSelectedItem()));
                        } catch (Exception e1) {
                            _panel.setErrorStatus(ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_STATUS_FAILURE) + e1.getMessage());
                        }
                    } 

                }
        });
        _dbModel = new DataModel();
        dbServiceCbx = new JComboBox(_dbModel);
        userTxt = new JTextField();
        passwdTxt = new JPasswordField();
        
        ResourceUtils.resLabel(userLbl, userTxt, ConnectionDialogArb.getString(ConnectionDialogArb.LDAP_USER));
        ResourceUtils.resLabel(passwdLbl, passwdTxt, ConnectionDialogArb.getString(ConnectionDialogArb.LDAP_PASSWORD));
        
        ldapContextLbl.setText(ConnectionDialogArb.getString(ConnectionDialogArb.LDAP_CONTEXT));
        
        contextModel = new DataModel();
        ldapContext = new JComboBox(contextModel);
        
        JPanel dbPanel = new JPanel();
        dbPanel.setLayout(new BorderLayout());
        dbPanel.add(dbServiceCbx, BorderLayout.CENTER);
        loadBtn = new JButton("Load");
        dbPanel.add(loadBtn, BorderLayout.EAST);
        
        dbServiceLbl.setText("DB Service");
        loadBtn.addActionListener(new ActionListener() {

                // Replaces the service list for the current server and context and selects its
                // first entry. An empty result makes setSelectedIndex(0) throw, which ends in the
                // error status instead of the normal status.
                public void actionPerformed(ActionEvent e) {
                    try{
                        ArrayList<String> servers = LDAPHelper.getOrclServiceEntries((String) ldapServerCbx.getSelectedItem(), (String) ldapContext.getSelectedItem());
                        Collections.sort(servers, new LDAPServiceComparator());
                        _dbModel.setData(servers);
                        dbServiceCbx.setSelectedIndex(0);
      
                        _panel.setStatus(ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_STATUS));
                            
                    }catch(Exception ex)
                    {
                        _panel.setErrorStatus(ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_STATUS_FAILURE) + ex.getMessage());
                    }

                }
        });
        // Server and context take rows 0 and 1 and the service row takes row 3; the glue in row 4
        // absorbs spare height so the rows stay at the top.
        add(ldapServerLbl, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
        add(ldapServerCbx, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                                GridBagConstraints.HORIZONTAL, new Insets(2, 5, 0, 0), 0, 0));
        add(ldapContextLbl, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
        add(ldapContext, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                                GridBagConstraints.HORIZONTAL, new Insets(2, 5, 0, 0), 0, 0));
        // Row = 3
        
        add(dbServiceLbl, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
        add(dbPanel, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_END,
                                                GridBagConstraints.HORIZONTAL, new Insets(2, 5, 0, 0), 0, 0));
        add(Box.createVerticalGlue(), new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                                                GridBagConstraints.HORIZONTAL, new Insets(2, 5, 0, 0), 0, 0));      
    }
    
    /**
     * A blank or whitespace-only user sets an error status but does not stop anything: the text is
     * still returned.
     */
    private String getLDAPUser()
    {
        String user = userTxt.getText();
        if(user == null || user.trim().length() <= 0)
        {
            _panel.setErrorStatus(ConnectionDialogArb.getString(ConnectionDialogArb.LDAP_USER_ERROR));
        }
        return user;
    }
    
    /**
     * Returns the password as a String, or "" after setting an error status when nothing was
     * typed.
     */
    private String getLDAPPassword()
    {
        char[] pwd = passwdTxt.getPassword();
        String password = "";
        if(pwd != null && pwd.length > 0)
            password = new String(pwd);
        else
            _panel.setErrorStatus(ConnectionDialogArb.getString(ConnectionDialogArb.LDAP_PASSWORD_ERROR));
        return password;
    }    

    public void clear() {
    }

    /**
     * The server and the service are written only when selected, while the user is always written.
     * The connection type is set to LDAP in every case.
     */
    public void populateComponent(Properties properties) {
        if(ldapServerCbx.getSelectedItem() != null)
            properties.setProperty(LDAP_SERVER, (String)ldapServerCbx.getSelectedItem());
        properties.setProperty(LDAP_USER, userTxt.getText());
        if(dbServiceCbx.getSelectedItem() != null)
        {            
            properties.setProperty("serviceName", (String)dbServiceCbx.getSelectedItem());
            // Host, port and JDBC URL are added only when LDAPHelper finds an entry for the
            // selected service name.
            TCPTNSEntry entry = LDAPHelper.getEntry((String)dbServiceCbx.getSelectedItem());
            if(entry != null)
            {
                properties.setProperty("customUrl", entry.getJDBCUrl());
                properties.setProperty("hostname", entry.getHostname());
                properties.setProperty("port", entry.getPortno());
            }
        }

        properties.setProperty("OracleConnectionType", OracleConnectionType.LDAP.name());
    }

    public void setDefaultPrompts() {
    }

    /**
     * DefaultComboBoxModel accepts any object as the selection, so a stored server or service
     * shows even when it is not in the current list.
     */
    public void updatePrompts(Properties properties) {

        _model.setSelectedItem(properties.getProperty(LDAP_SERVER));
        userTxt.setText(properties.getProperty(LDAP_USER));
        _dbModel.setSelectedItem(properties.getProperty("serviceName"));

    }

    /**
     * Combo model backed by a replaceable list, with size 0 until setData is called. The selection
     * is kept by the superclass, apart from the list, and is cleared when the list is replaced.
     */
    private class DataModel extends DefaultComboBoxModel
    {

        /**
         * Null until setData is called; getSize then reports 0, so the combo asks for no elements.
         */
        ArrayList<String> data = null;

        /**
         * Keeps the given list itself as the data, clears the selection and fires a whole-list
         * change (indices -1) so the combo redraws. A null list is rejected only when assertions
         * are on.
         */
        public void setData(ArrayList<String> names) {
            assert names != null;
            data = names;
            setSelectedItem(null);
            fireContentsChanged(this, -1, -1);
        }

        public List getData() {
            return data;
        }

        /**
         * The index must be below getSize; with no data set, the call fails.
         */
        public String getRowData(int value) {
            return data.get(value);
        }

        public Object getElementAt(int value) {
            return getRowData(value);
        }

        public int getSize() {
            return (data != null) ? data.size() : 0;
        }
                    

    }
    
    private class LDAPServiceComparator implements Comparator
    {
        /**
         * Orders service names ignoring case, for example "abc" before "XYZ"; the same reference,
         * including two nulls, compares as 0, and a single null sorts first.
         */
        public int compare(Object o1, Object o2)
        {
            if(o1 == o2)
                return 0;
            if(o1 == null)
                return -1;
            if(o2 == null)
                return 1;
            String s1 = (String)o1;
            String s2 = (String)o2;
            return s1.compareToIgnoreCase(s2);
        }
    }


}
