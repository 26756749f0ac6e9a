/*
 * Adds a "publish to APEX" item to the context menu of result-set tables and turns the chosen
 * query into a new APEX application. menuWillShow stores the clicked table in _table and adds the
 * item only when the connection's APEX_VERSION passes the check against MIN_VER. handleEvent then
 * opens a dialog that reads _table, so menuWillShow must run before the action fires. On OK, the
 * dialog hands the selected workspace and theme ids to publish, which runs the SQL block and
 * reports the new application id.
 */
package oracle.dbtools.raptor.apex;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.apex.importer.ApexImportArb;
import oracle.dbtools.raptor.controls.ResultSetTable;
import oracle.dbtools.raptor.models.ResultSetTableModel;
import oracle.dbtools.raptor.models.SQLComboxModel;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.UIUtils;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.util.Version;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;

/**
 * Allows a result set to be published to application express
 */
public class PublishQueryToApexApplication implements ContextMenuListener,
		Controller {

	/**
	 * Lowest APEX version for which menuWillShow offers the menu item; it is compared with the
	 * connection's APEX_VERSION property through DBUtil.checkVersion.
	 */
	private static final Version MIN_VER = new Version("3.1.1.00.01");
	/**
	 * Six named binds (SQL, PAGE_NAME, SGID, THEME_ID, THEME_TYPE, APP_NAME) come before the
	 * single positional ?, which makes that ? parameter 7 for registerOutParameter and getInt in
	 * publish. Because the block is an autonomous transaction, its commit saves the new
	 * application without committing the caller's open work on the same connection.
	 */
	private static final String SQL = "declare " +
			"    PRAGMA AUTONOMOUS_TRANSACTION; " +
			" l_app_id number; " +
			" begin " +
			"  wwv_flow_api.create_app_from_query ( " +
			"    p_schema                 => user, " +
			"    p_sql                    => :SQL, " +
			"    p_page_name           \t => :PAGE_NAME , " +
			"    p_workspace_id           => :SGID, " +
			"    p_theme                  => :THEME_ID, " +
			"    p_theme_type             => :THEME_TYPE, " +
			"    p_application_name       => :APP_NAME , " +
			"    p_application_id         => l_app_id, " +
			"    p_authentication         => 'DATABASE ACCOUNT' , " +
			"   p_group_name             => 'Published From SQL Developer' , " +
			"   p_max_displayed_columns  => 10 " +
			"); " +
			"     " + "? := l_app_id; " + "   commit; end; ";

	/**
	 * Created lazily by getInstance; its constructor registers the controller on PUBLISH_TO_APEX.
	 */
	private static PublishQueryToApexApplication _instance;
	/**
	 * command id
	 */
	public static final String PUBLISH_QUERY_TO_APEX = "rst.publishToApex";
	/**
	 * command
	 */
	public static final int PUBLISH_QUERY_TO_APEX_ID = Ide
			.findOrCreateCmdID(PUBLISH_QUERY_TO_APEX);
	/**
	 * action
	 */
	public static final IdeAction PUBLISH_TO_APEX = IdeAction.get(
			PUBLISH_QUERY_TO_APEX_ID, StringUtils
					.stripMnemonic(ApexImportArb.getString(51)),
			new Integer(StringUtils.getMnemonicKeyCode(ApexImportArb
					.getString(51))));
	/**
	 * The table whose context menu was shown last; showDialog takes the model, SQL and connection
	 * from it.
	 */
	private ResultSetTable _table;

	private PublishQueryToApexApplication() {
		super();
		// Registration lets handleEvent receive PUBLISH_TO_APEX; a second instance would register
		// a second controller for the same action.
		PUBLISH_TO_APEX.addController(this);
	}

	/**
	 * @return singleton instance
	 */
	public synchronized static PublishQueryToApexApplication getInstance() {
		if (_instance == null) {
			_instance = new PublishQueryToApexApplication();
		}
		return _instance;
	}

	public boolean handleDefaultAction(Context context) {
		return false;
	}

	public void menuWillHide(ContextMenu menu) {
	}

	public void menuWillShow(ContextMenu menu) {
		// Only result-set tables get the item; for any other source _table keeps its earlier
		// value.
		if (menu.getContext().getEvent().getSource() instanceof ResultSetTable) {
			_table = (ResultSetTable) menu.getContext().getEvent().getSource();
			((ResultSetTableModel) _table.getModel()).getConnName();
			Version ver = ((Version) oracle.dbtools.raptor.utils.Connections
					.getInstance().getProperty(
							((ResultSetTableModel) _table.getModel()).getConnection(),
							"APEX_VERSION"));

			// When the version check fails the menu opens without the item, so the dialog can't be
			// reached for that connection.
			if (DBUtil.checkVersion(ver, null, MIN_VER)) {
				menu.add(menu.createMenuItem(PUBLISH_TO_APEX));
			}
		}

	}

	/**
	 * Show a dialog requesting apex param's for the app
	 */
	public boolean handleEvent(IdeAction action, Context context) {
		// Other commands are ignored, and false is returned in both cases.
		if (action.getCommandId() == PUBLISH_QUERY_TO_APEX_ID) {
			showDialog(context);
		}
		return false;
	}

	public boolean update(IdeAction action, Context context) {
		return false;
	}

	private void showDialog(Context context) {
		final ResultSetTableModel rstm = ((ResultSetTableModel) _table.getModel());
		final JTextField page = new JTextField();
		final JTextField appName = new JTextField();
		// Column 0 of each row is the workspace name shown in the combo, and column 1 is the
		// workspace_id read by the listener.
		final SQLComboxModel sigModel = new SQLComboxModel(rstm.getConnection(),
				"select workspace ,workspace_id from apex_workspaces order by 1", null, null);
		final JComboBox sgid = new JComboBox(sigModel);
		// Rows sort by theme_type descending and then theme_number; the listener reads column 1
		// (theme_number) and column 2 (theme_type) of the selected row.
		final SQLComboxModel themeModel = new SQLComboxModel(
				rstm.getConnection(),
				"select theme_name, theme_number, theme_type from apex_themes order by theme_type desc, theme_number",
				null, null);
		final JComboBox themeId = new JComboBox(themeModel);
		JPanel panel = new JPanel(new GridBagLayout());
		// Rows 0 to 3 pair a label in column 0 with a field in column 1; row 5 then spans both
		// columns with fill BOTH so the SQL area can grow both ways.
		GridBagConstraints constraints = new GridBagConstraints(0,
				0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 1, 2, 0), 0, 0);
		panel.add(new JLabel("Workspaces"), constraints);
		constraints.gridx = 1;
		panel.add(sgid, constraints);
		constraints.gridy = 1;
		constraints.gridx = 0;
		panel.add(new JLabel("Application Name"), constraints);
		constraints.gridx = 1;
		panel.add(appName, constraints);
		constraints.gridy = 2;
		constraints.gridx = 0;
		panel.add(new JLabel("Theme"), constraints);
		constraints.gridx = 1;
		panel.add(themeId, constraints);
		constraints.gridy = 3;
		constraints.gridx = 0;
		panel.add(new JLabel("Page Name"), constraints);
		constraints.gridx = 1;
		panel.add(page, constraints);
		constraints.gridy = 4;
		constraints.gridx = 0;
		panel.add(new JLabel("SQL"), constraints);
		constraints.gridy = 5;
		constraints.gridx = 0;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.BOTH;
		// The area starts with the model's SQL, and the listener also sends rstm.getSQL() to
		// publish.
		JTextArea area = new JTextArea(rstm.getSQL());
		area.setColumns(80);
		area.setRows(12);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		JScrollPane pane = new JScrollPane(area);
		pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		panel.add(pane, constraints);
		panel.setSize(panel.getPreferredSize());

		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// On cancel nothing is published; on OK publish runs first and the dialog closes
				// afterwards.
				boolean ok = !((JEWTDialog) e.getSource()).isCancelled();
				if (ok) {
					// Ids are looked up by selected index, so picking the second theme sends row
					// 1's theme_number and theme_type.
					publish(sgid.getSelectedItem().toString(),
							sigModel.getValueAtIndex(sgid.getSelectedIndex(), 1).toString(),
							appName.getText(), page.getText(), rstm.getSQL(), rstm.getConnection(),
							themeModel.getValueAtIndex(themeId.getSelectedIndex(), 1).toString(),
							themeModel.getValueAtIndex(themeId.getSelectedIndex(), 2).toString());
					((JEWTDialog) e.getSource()).closeDialog(true);
				}

			}

		};
		// Gives the help text for the dialog that showPanelAsDialog builds around this panel.
		panel.putClientProperty("HELP_TEXT", ApexImportArb.getString(53));
		UIUtils.showPanelAsDialog(panel, ApexImportArb.getString(51), listener);

	}

	/**
	 * Creates an APEX application from the query using an anonymous block.
	 * 
	 * @param workspaceName
	 * @param workspaceId
	 * @param appName
	 *            - Human readable app name
	 * @param pageName
	 *            - page 1 name
	 * @param sql
	 *            - SQL to display
	 * @param connection
	 * @param themeId
	 *            - id of the apex theme
	 * @param themeType
	 *            - type of the apex theme
	 */
	private void publish(String workspaceName, String workspaceId, String appName, String pageName,
			String sql, Connection connection, String themeId, String themeType) {
		OracleCallableStatement internalCallDeclareStatement = null;
		try {

			// The Oracle cast is needed for setStringAtName, which binds the named :X placeholders
			// in SQL.
			internalCallDeclareStatement = (OracleCallableStatement) connection.prepareCall(SQL);

			internalCallDeclareStatement.setStringAtName("APP_NAME", appName);
			internalCallDeclareStatement.setStringAtName("PAGE_NAME", pageName);
			internalCallDeclareStatement.setStringAtName("SQL", sql);
			internalCallDeclareStatement.setStringAtName("SGID", workspaceId);
			internalCallDeclareStatement.setStringAtName("THEME_ID", themeId);
			internalCallDeclareStatement.setStringAtName("THEME_TYPE", themeType);
			// Parameter 7 is the ? that receives l_app_id; the six named binds take positions 1 to
			// 6.
			internalCallDeclareStatement.registerOutParameter(7, OracleTypes.INTEGER);
			internalCallDeclareStatement.execute();
			// The new application id goes into message 52 together with the workspace name and the
			// application name.
			int appId = internalCallDeclareStatement.getInt(7);
			MessageDialog.information(
					Ide.getMainWindow(),
					String.format(ApexImportArb.getString(52),
							workspaceName, appName, Integer.valueOf(appId)),
					ApexImportArb.getString(51), null);

		} catch (SQLException exception) {
			// A failed call goes to ExceptionHandler, and no success dialog is shown.
			ExceptionHandler.handleException(exception);
		} finally {

			if (internalCallDeclareStatement != null) {
				try {
					// An error on close is ignored, so it can't hide the result or the earlier
					// exception.
					internalCallDeclareStatement.close();
				} catch (SQLException exception) {
				}
			}
		}
	}
}
