/*
 * Panel for choosing a named database connection from a combo box, with New and Edit buttons that
 * open the connection editor and an optional details area showing the user, driver and URL of the
 * selection. resetConnections reloads the sorted names from the shared connection resolver and
 * restores the previous selection, or else the one last saved in the IDE preferences.
 * checkConnection then enables Edit and fills the details from the resolver's properties for that
 * name. The panel listens to its own combo and buttons, and the static getConnection wraps it in a
 * one-page dialog whose OK button follows whether a connection is selected.
 */
package oracle.dbtools.raptor.controls;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.db.ConnectionResolver;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.controls.JWrappedLabel;
import oracle.ide.controls.NonNullableComboBoxModel;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.help.HelpSystem;
import oracle.ide.util.ResourceUtils;
import oracle.ideimpl.db.DatabaseIdePreferences;
import oracle.javatools.data.PropertyStorage;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.plaf.IconicButtonUI;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.db.DatabaseConnectionEditor;
import oracle.jdevimpl.db.DBConnArb;

public class ConnectionPanelUI extends JPanel implements ActionListener, ItemListener {

	/**
	 * Shared by all panels; it supplies both the connection names and the properties of each
	 * connection.
	 */
	protected static ConnectionResolver s_conns = DBUtil.getConnectionResolver();
	private static final String LAST_CONNECTION_KEY = "ConnectionPanelUI.LAST_CONNECTION_KEY";
	/**
	 * Passed as is to getConnNames; null when built with useOraJdbc false.
	 */
	private String[] m_subTypes;
	private boolean m_showDetails = true;
	private boolean m_canAddNull = false;
	private JWrappedLabel m_promptLabel;
	private JLabel m_connectionsLabel = new JLabel();
	/**
	 * Starts as a model that does not accept null; setCanAddNull swaps it for a plain model and
	 * back.
	 */
	private DefaultComboBoxModel m_connectionsModel = new NonNullableComboBoxModel();
	private JComboBox m_connections = new JComboBox(m_connectionsModel);
	protected JButton m_btnNew = new JButton(OracleIcons.getIcon("add.png"));
	protected JButton m_btnEdit = new JButton(OracleIcons.getIcon("edit.png"));

	private JPanel m_detailsPanel;
	private JLabel m_usernameLabel;
	private JLabel m_usernameField;
	private JLabel m_driverLabel;
	private JLabel m_driverField;
	private JLabel m_urlLabel;
	private JLabel m_urlField;

	public ConnectionPanelUI(boolean showDetails) {
		this(false, showDetails);
	}

	public ConnectionPanelUI(boolean useOraJdbc, boolean showDetails) {
		// useOraJdbc true narrows the list to the single sub-type "oraJDBC".
		this((useOraJdbc) ? new String[] { "oraJDBC" } : null, showDetails);
	}

	/**
	 * layoutComponents must run before resetConnections: resetConnections ends in checkConnection,
	 * which writes into the detail labels that getDetailsPanel creates, so the reverse order would
	 * hit null fields when details are shown.
	 */
	public ConnectionPanelUI(String[] subTypes, final boolean showDetails) {
		m_showDetails = showDetails;
		m_subTypes = subTypes;
		setLayout(new BorderLayout(0, 15));
		setConnectionPrompt(getPromptText());
		JPanel connectionPanel = new JPanel();
		layoutComponents(connectionPanel);
		add(connectionPanel, BorderLayout.CENTER);
		resetConnections();
		m_connections.setRenderer(new DBConnectionNameCellRenderer());
		JTextComponent tc = (JTextComponent) m_connections.getEditor().getEditorComponent();

		tc.setDocument(new PlainDocument() {
			public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
				super.insertString(offset, str, attr);
			}
		});
	}

	private void layoutComponents(JPanel connectionPanel) {
		connectionPanel.setLayout(new GridBagLayout());
		// Grid row counter: the combo row is 0 and the details panel, if shown, goes on row 1.
		int yChange = 0;
		// Create combo box
		GridBagConstraints labConn = new GridBagConstraints(0, yChange, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 12), 0, 0);
		setConnectionLabel(DBConnArb.getString(89));
		connectionPanel.add(m_connectionsLabel, labConn);
		// Columns advance left to right: label 0, combo 1, then the buttons from column 2.
		labConn.gridx++;
		m_connections.setRenderer(new DBConnectionNameCellRenderer());
		GridBagConstraints cmbConn = (GridBagConstraints) labConn.clone();
		cmbConn.weightx = 1.0;
		cmbConn.fill = GridBagConstraints.HORIZONTAL;

		connectionPanel.add(m_connections, cmbConn);
		labConn.gridx++;

		// IDE buttons
		addButtons(connectionPanel, labConn);

		if (m_showDetails) {
			// Details panel
			m_detailsPanel = getDetailsPanel();
			yChange++;
			// After addButtons labConn.gridx is 4 (label 0, combo 1, New 2, Edit 3, then one more
			// step), so the details span 3 columns, 0 through 2.
			GridBagConstraints gbdetails = new GridBagConstraints(0, yChange, labConn.gridx - 1, 1, 1.0D, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5,
					24, 0, 24), 0, 0);
			connectionPanel.add(m_detailsPanel, gbdetails);
		}
		// The glue on row 10 takes all extra height (weighty 1), keeping the real rows at the top.
		connectionPanel.add(Box.createHorizontalGlue(), new GridBagConstraints(0, 10, 1, 1, 0, 1D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
				0, 0));
	}

	public void setConnectionLabel(String text) {
		ResourceUtils.resLabel(m_connectionsLabel, m_connections, text);
		validate();
	}

	/**
	 * A non-empty prompt creates a new label in the north area; a null or empty prompt removes the
	 * current one, if any.
	 */
	public void setConnectionPrompt(String prompt) {
		if (ModelUtil.hasLength(prompt)) {
			m_promptLabel = new JWrappedLabel(prompt);
			add(m_promptLabel, BorderLayout.NORTH);
		} else if (m_promptLabel != null) {
			remove(m_promptLabel);
			m_promptLabel = null;
		}
		validate();
	}

	public void setPromptText(String prompt) {
		setConnectionPrompt(prompt);
	}

	protected String getPromptText() {
		return DBConnArb.getString(88);
	}

	protected void addButtons(JPanel connPanel, GridBagConstraints gbc) {
		// New/Edit
		gbc.insets.right = 5;
		m_btnNew.addActionListener(this);
		m_btnNew.setToolTipText(DBConnArb.getString(5));
		// IDE specific
		m_btnNew.setMnemonic(StringUtils.getMnemonicKeyCode(DBConnArb.getString(101)));
		addButton(connPanel, m_btnNew, gbc);
		gbc.gridx++;
		m_btnEdit.addActionListener(this);
		m_btnEdit.setToolTipText(DBConnArb.getString(8));
		// IDE specific
		m_btnEdit.setMnemonic(StringUtils.getMnemonicKeyCode(DBConnArb.getString(12)));
		addButton(connPanel, m_btnEdit, gbc);
		gbc.gridx++;
	}

	protected void addButton(JPanel connPanel, JButton button, GridBagConstraints constraints) {
		IconicButtonUI.install(button);
		connPanel.add(button, constraints); // Simple button
	}

	protected JPanel getDetailsPanel() {
		JPanel detailsPanel = new JPanel();
		detailsPanel.setLayout(new GridBagLayout());
		m_usernameLabel = new JLabel();
		m_usernameField = new JLabel();
		m_usernameLabel.setText(DBConnArb.getString(46));
		m_usernameLabel.setEnabled(false);
		m_driverLabel = new JLabel();
		m_driverField = new JLabel();
		m_driverLabel.setText(DBConnArb.getString(39));
		m_driverLabel.setEnabled(false);
		m_urlLabel = new JLabel();
		m_urlField = new JLabel();
		m_urlLabel.setText(DBConnArb.getString(64));
		m_urlLabel.setEnabled(false);
		Insets labelInsets = new Insets(5, 5, 5, 5);
		GridBagConstraints labelConstraints = new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, labelInsets, 0, 0);
		Insets fieldInsets = new Insets(5, 5, 5, 5);
		GridBagConstraints fieldConstraints = new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, fieldInsets, 0, 0);
		detailsPanel.add(m_usernameLabel, labelConstraints);
		detailsPanel.add(m_usernameField, fieldConstraints);
		labelConstraints.gridy++;
		fieldConstraints.gridy++;
		detailsPanel.add(m_driverLabel, labelConstraints);
		detailsPanel.add(m_driverField, fieldConstraints);
		labelConstraints.gridy++;
		fieldConstraints.gridy++;
		detailsPanel.add(m_urlLabel, labelConstraints);
		detailsPanel.add(m_urlField, fieldConstraints);
		return detailsPanel;
	}

	public String getConnectionName() {
		return (String) m_connectionsModel.getSelectedItem();
	}

	/**
	 * Returns true when the name is in the list and is now selected, or when it is empty and null
	 * is allowed, in which case the selection is cleared. Otherwise it returns false and leaves
	 * the selection unchanged.
	 */
	public boolean setConnectionName(String name) {
		if (m_connectionsModel.getIndexOf(name) != -1) {
			m_connectionsModel.setSelectedItem(name);
			return true;
		}
		if (!ModelUtil.hasLength(name) && m_canAddNull) {
			m_connections.setSelectedIndex(-1);
			return true;
		}
		return false;
	}

	protected boolean getCanAddNull() {
		return m_canAddNull;
	}

	public void setCanAddNull(boolean canAddNull) {
		if (m_canAddNull != canAddNull) {
			// Swaps in a new model on the existing combo box, keeping its items, selection,
			// listeners and renderer.
			DefaultComboBoxModel oldModel = m_connectionsModel;
			m_connectionsModel = (canAddNull) ? new DefaultComboBoxModel() : new NonNullableComboBoxModel();
			for (int i = 0; i < oldModel.getSize(); i++) {
				m_connectionsModel.addElement(oldModel.getElementAt(i));
			}
			m_connectionsModel.setSelectedItem(oldModel.getSelectedItem());
			m_connections.setModel(m_connectionsModel);
		}
		// Kept in step with the model type chosen above, so a repeated call with the same value
		// does nothing.
		m_canAddNull = canAddNull;
	}

	protected String[] listConnections() {
		return s_conns.getConnNames(m_subTypes);
	}

	/**
	 * The item listener is taken off so that clearing and refilling the model does not run
	 * checkConnection for each change; one check is made at the end. For example, with "B"
	 * selected and "B" still listed, "B" stays selected; if it is gone, the saved choice is tried.
	 * Returns the number of names now listed.
	 */
	public int resetConnections() {
		// refresh the connection list
		m_connections.removeItemListener(this);
		String selItem = (String) m_connectionsModel.getSelectedItem();
		m_connectionsModel.removeAllElements();
		String[] connectionNames = listConnections();
		if (connectionNames != null) {
			// Natural String order, which is case-sensitive: "Zed" sorts before "alpha".
			Arrays.sort(connectionNames);
			for (String name : connectionNames) {
				m_connectionsModel.addElement(name);
			}
		}
		if (ModelUtil.hasLength(selItem) && (m_connectionsModel.getIndexOf(selItem) >= 0)) {
			m_connectionsModel.setSelectedItem(selItem);
		} else {
			loadSettings(); // gets last selected connection
		}
		m_connections.addItemListener(this);
		checkConnection();
		return m_connectionsModel.getSize();
	}

	protected String getSettingsKey() {
		return LAST_CONNECTION_KEY;
	}

	protected PropertyStorage getPropertyStorage() {
		return DatabaseIdePreferences.getPreferences();
	}

	/**
	 * A null key turns persistence off for subclasses. The stored name goes through
	 * setConnectionName, so a name no longer listed is ignored.
	 */
	public void loadSettings() {
		String key = getSettingsKey();
		if (key != null) {
			PropertyStorage prefs = getPropertyStorage();
			setConnectionName(prefs.getProperties().getString(key));
		}
	}

	/**
	 * An empty selection is not saved, so the earlier saved name stays.
	 */
	public void saveSettings() {
		String key = getSettingsKey();
		if (key != null) {
			String name = getConnectionName();
			if (ModelUtil.hasLength(name)) {
				PropertyStorage prefs = getPropertyStorage();
				prefs.getProperties().putString(key, name);
			}
		}
	}

	protected String runConnectionDialog(String name) {
		return DatabaseConnectionEditor.editConnection(name);
	}

	/**
	 * Guarded because the detail labels exist only when details are shown.
	 */
	protected void disableDetails() {
		if (m_showDetails) {
			m_usernameLabel.setEnabled(false);
			m_usernameField.setText(null);
			m_driverLabel.setEnabled(false);
			m_driverField.setText(null);
			m_urlLabel.setEnabled(false);
			m_urlField.setText(null);
			m_urlField.setToolTipText(null);
		}
	}

	/**
	 * Not guarded by m_showDetails itself; checkConnection only calls it when details are shown.
	 */
	protected void populateDetails(Properties p) {
		if (p == null) {
			disableDetails();
		} else {
			m_usernameLabel.setEnabled(true);
			m_usernameField.setText(p.getProperty("user"));
			m_driverLabel.setEnabled(true);
			m_driverField.setText(p.getProperty("driver"));
			m_urlLabel.setEnabled(true);
			String url = p.getProperty("customUrl");
			m_urlField.setText(url);
			m_urlField.setToolTipText(url);
		}
	}

	protected void enableButtons(boolean enable) {
		m_btnEdit.setEnabled(enable);
	}

	/**
	 * On enable, checkConnection decides the Edit button's state instead of enabling it outright.
	 */
	public void enableActiveComponents(boolean enable) {
		m_connections.setEnabled(enable);
		m_btnNew.setEnabled(enable);
		if (enable) {
			checkConnection();
		} else {
			m_btnEdit.setEnabled(false);
			disableDetails();
		}
	}

	public void setEnabled(boolean enable) {
		if (m_promptLabel != null) {
			m_promptLabel.setEnabled(enable);
		}
		m_connectionsLabel.setEnabled(enable);
		enableActiveComponents(enable);
	}

	/**
	 * New opens the editor with no name and Edit with the current one. Either way the list is
	 * reloaded and the name returned by the editor is selected; a null or unknown name leaves the
	 * selection as it is, unless null is allowed.
	 */
	public void actionPerformed(ActionEvent e) {
		String name;
		Object src = e.getSource();
		if (src == m_btnNew) {
			name = runConnectionDialog(null);
			if ((resetConnections() > 0) && ModelUtil.hasLength(name)) {
			}
			setConnectionName(name);
		} else if (src == m_btnEdit) {
			name = runConnectionDialog(getConnectionName());
			if ((resetConnections() > 0) && ModelUtil.hasLength(name)) {
			}
			setConnectionName(name);
		}
	}

	public void itemStateChanged(ItemEvent e) {
		checkConnection();
	}

	/**
	 * Edit is enabled only when the resolver returns properties for the selected name; no
	 * selection counts as invalid.
	 */
	protected void checkConnection() {
		String name = getConnectionName();
		Properties props = (name == null) ? null : s_conns.getConnectionInfo(name);
		boolean isValid = (props != null);
		if (isValid) {
			enableButtons(true);
		} else {
			enableButtons(false);
		}
		if (m_showDetails) {
			populateDetails(props);
		}
	}

	/**
	 * With no connections listed, focus starts on New, since there is nothing to choose.
	 */
	public Component getDefaultFocusComponent() {
		Component comp = null;
		if (m_connectionsModel.getSize() < 1) {
			comp = m_btnNew;
		} else {
			comp = m_connections;
		}
		return comp;
	}

	public JComboBox getConnCombo() {
		return m_connections;
	}

	public int getConnectionCount() {
		return m_connectionsModel.getSize();
	}

	public void addComboListener(ItemListener iListener) {
		m_connections.addItemListener(iListener);
	}

	public void removeComboListener(ItemListener iListener) {
		m_connections.removeItemListener(iListener);
	}

	/**
	 * selectSQLDev is passed as useOraJdbc, so true limits the list to the "oraJDBC" sub-type.
	 */
	public static String getConnection(String title, String prompt, String connName, boolean selectSQLDev) {
		ConnectionPanelUI connectionPanel = new ConnectionPanelUI(selectSQLDev, true);
		connectionPanel.setConnectionPrompt(prompt);
		return getConnection(connectionPanel, title, connName);
	}

	/**
	 * OK is enabled only while a connection is selected, and is checked again on each combo
	 * change. Returns the selected name if the dialog is confirmed, otherwise null.
	 */
	protected static String getConnection(final ConnectionPanelUI panel, String title, String connName) {
		HelpSystem.getHelpSystem().registerTopic(panel, "f1_odbselectconnection_html");
		Component defaultFocus = panel.getDefaultFocusComponent();
		final JEWTDialog dlg = OnePageWizardDialogFactory.createJEWTDialog(panel, defaultFocus, title);
		panel.addComboListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				boolean isConn = panel.getConnectionName() != null;
				dlg.setOKButtonEnabled(isConn);
			}
		});
		if (connName != null)
			panel.setConnectionName(connName);

		dlg.setOKButtonEnabled(panel.getConnectionName() != null);
		dlg.setMinimumSize(new Dimension(400, 200));
		if (WizardLauncher.runDialog(dlg)) {
			return panel.getConnectionName();
		}
		return null;
	}

	/**
	 * The display name is first mapped to its qualified name, and the result is set on both the
	 * model and the combo.
	 */
	public void setSelectedItem(String name) {
		m_connectionsModel.setSelectedItem(getQualifiedConnectionName(name));
		m_connections.setSelectedItem(getQualifiedConnectionName(name));
	}

	/**
	 * Checks the listed names in order and returns the first one whose display name equals the
	 * argument; if none matches, the argument is returned unchanged.
	 */
	public String getQualifiedConnectionName(String name) {

		for (String n : listConnections()) {

			if (Connections.getDisplayName(n).equals(name))
				return n;
		}

		return name;
	}

}
