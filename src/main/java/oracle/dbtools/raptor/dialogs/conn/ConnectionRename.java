/*
 * Menu action that renames a stored database connection. launch takes the selected object, closes
 * the connection if it is open and the user confirms, and splits the object name into connection
 * and store names for showPanel. showPanel keeps the original name and the text field in fields,
 * then opens a one-field dialog. Its action listener validates the entry and calls
 * renameConnection, which refuses a name already present in the store and otherwise updates the
 * entry under the new name. The listener reads dlg, gName and oName, so it sees the values set by
 * the latest showPanel call.
 */
package oracle.dbtools.raptor.dialogs.conn;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.PropertyPanel;
import oracle.dbtools.raptor.dialogs.CreateDialogArb;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.navigator.DatabaseConnection;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.Translate;
import oracle.ide.Ide;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.log.LogManager;
import oracle.ide.model.Element;
import oracle.ide.util.IdeUtil;
import oracle.javatools.dialogs.MessageDialog;
import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.db.DatabaseConnectionStores;
import oracle.jdeveloper.db.DatabaseConnections;

public class ConnectionRename extends AbstractMenuAction {

	private static final long serialVersionUID = 1L;

	private JEWTDialog dlg;

	private JTextField gName = null;

	private String oName;

	public ConnectionRename() {
		super();
	}

	/**
	 * @return false if the entered connection name is blank
	 */
	public boolean validateInput() {

		boolean rc = true;

		// Whitespace-only text trims to length 0, so an entry such as "   " is logged to the IDE
		// log window and rejected.
		if (gName.getText() == null || gName.getText().trim().length() == 0) {
			LogManager.getIdeLogWindow().log("Connection Name invalid.\n");
			rc = false;
		}

		return rc;
	}

	/**
	 * @param oConnName
	 * @param storeName
	 */
	public void showPanel(String oConnName, final String storeName) {

		// Kept in a field because the dialog's listener reads it after this method returns.
		oName = oConnName;

		PropertyPanel panel = new PropertyPanel();

		String title = Translate.translate("Rename Connection");

		String name = new String(Translate.translate("*Name"));

		gName = new JTextField();
		gName.setColumns(30);
		gName.setEditable(true);
		gName.setBorder(new LineBorder(Color.black, 1));
		gName.setText(oConnName);

		panel.addComp(name, gName);

		dlg = OnePageWizardDialogFactory.createJEWTDialog(panel, null, title, 10);

		dlg.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Empty text makes the listener do nothing, and whitespace-only text passes this
				// check but fails validateInput. In both cases the dialog stays open.
				if (!gName.getText().equals("")) {
					if (validateInput()) {
						// A false result means the target name exists, so an error is shown and
						// the dialog stays open for another name.
						if (renameConnection(oName, gName.getText(), storeName)) {
							dlg.dispose();
						} else {
							MessageDialog.error(Ide.getMainWindow(), "Connection name exists use a different name.\n",
									"Error", "f1_connectionnamedup_html");
						}
					}
				}
			}
		});

		Dimension d = panel.getPreferredSize();
		// Adds 100 pixels to each dimension; for example, a preferred size of 300x80 gives a
		// 400x180 dialog.
		int height = (int) d.getHeight() + 100;
		int width = (int) d.getWidth() + 100;

		dlg.setSize(width, height);
		dlg.setPreferredSize(width, height);

		IdeUtil.centerWindow(Ide.getMainWindow(), dlg);
		dlg.setVisible(true);
	}

	/**
	 * @param oName
	 * @param gName
	 * @param storeName
	 * @return false if a connection named gName already exists
	 */
	boolean renameConnection(String oName, String gName, String storeName) {
		DatabaseConnections store = DatabaseConnectionStores.getInstance().getStore(storeName);
		try {
			// Any existing entry under the new name blocks the rename, including the original name
			// itself, so confirming an unchanged name shows the duplicate-name error.
			if (store.getProperties(gName) != null) {
				return false;
			}

			Properties props = store.getProperties(oName);
			// The stored "ConnName" property is set to the new name before updateConnection moves
			// the entry from the old key to the new one.
			props.setProperty("ConnName", gName);
			store.updateConnection(oName, gName, props);

		} catch (ConnectionException e) {
			// After a ConnectionException is logged, execution still reaches the return true
			// below, so the caller disposes the dialog.
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}
		return true;

	}

	@Override
	public void setArgs(String args) {
	}

	@Override
	public void launch() {
		String oConnName = null;

		DBObject o = getDBObject();

		Element e = o.getElement();

		// Elements that are not a DatabaseConnection skip the close step and go straight to the
		// rename dialog.
		if (e instanceof DatabaseConnection) {
			DatabaseConnection c = (DatabaseConnection) e;
			if (c.isOpen()) {
				if (!MessageDialog.confirm(null, CreateDialogArb.format(602, c.getConnectionName()),
						CreateDialogArb.getString(603), null)) {
					// Declining the confirmation leaves the connection open and shows no rename
					// dialog.
					return;
				} else {
					try {
						// An IOException from close is ignored and the rename still proceeds.
						c.close();
					} catch (IOException ioe) {
						// ignore
					}
				}
			}
		}

		String name = o.getObjectName();
		oConnName = Connections.getConnectionName(name);
		String strStore = Connections.getStoreName(name);
		showPanel(oConnName, strStore);
	}

}
