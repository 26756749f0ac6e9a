/*
 * Shows a panel where the user picks a source connection, a destination connection and one of
 * three copy modes, and opens it as a dialog from a Tools menu entry. One shared instance is
 * created on first use by getInstance. The nested controller calls launch on it when the schema
 * copy command fires. launch resets the choices and shows the panel with a new SchemaCopyListener,
 * which later reads getFromConn, getToConn and getAction from that same instance. Each connection
 * combo box tests its chosen connection and clears the choice if the test throws.
 */
package oracle.dbtools.raptor.schemacopy;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.dbtools.raptor.controls.OracleConnectionComboBox;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.UIUtils;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.help.HelpSystem;
import oracle.javatools.db.DBException;

public class CopyPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private JRadioButton jBCreate = new JRadioButton();
	private JRadioButton jBTruncate = new JRadioButton();
	private JRadioButton jBDrop = new JRadioButton();
	private OracleConnectionComboBox fromSelector = new OracleConnectionComboBox();
	private OracleConnectionComboBox toSelector = new OracleConnectionComboBox();
	public static final String SCHEMA_COPY_NAME = "raptor.schemaCopy";
	/**
	 * Command id for SCHEMA_COPY_NAME, found or created in the IDE when the class loads; initMenu
	 * builds the menu item from it, and handleEvent and update compare against it.
	 */
	public static final int SCHEMA_COPY_ACTION = Ide.findOrCreateCmdID(SCHEMA_COPY_NAME);
	/**
	 * Shared panel made on the first getInstance call and reused by every later launch, so
	 * selections persist until launch resets them.
	 */
	private static CopyPanel INSTANCE;

	public CopyPanel() {
		initialize();
	}

	/**
	 * Maps the selected radio button to the mode code CopyAPI receives. Truncate is checked first,
	 * then drop; anything else, including create, gives "CREATE". The ButtonGroup allows only one
	 * selected button at a time.
	 */
	public String getAction() {
		if (jBTruncate.isSelected()) {
			return "TRUNC";
		} else if (jBDrop.isSelected()) {
			return "DROP";
		} else {
			return "CREATE";
		}
	}

	/**
	 * SchemaCopyListener treats a null result as no destination chosen.
	 */
	public Connection getToConn() {
		return toSelector.getCurrentConnection();
	}

	public Connection getFromConn() {
		return fromSelector.getCurrentConnection();
	}

	private void initialize() {
		// The database is fetched only to prove the chosen connection works; the result is
		// discarded.
		fromSelector.getJComboBox().addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				try {
					fromSelector.getCurrentDatabase();
				} catch (Exception ex) {
					// Index -1 leaves no source selected, so a connection that failed here is not
					// used for the copy.
					fromSelector.getJComboBox().setSelectedIndex(-1);
					// Unwraps nested DBException causes so the innermost Exception is reported;
					// for example, a DBException wrapping a SQLException reports the SQLException.
					// The loop stops when a cause is null or not an Exception.
					while (ex instanceof DBException) {
						Throwable c = ex.getCause();
						if (c instanceof Exception) {
							ex = (Exception) c;
						} else {
							break;
						}
					}
					ExceptionHandler.handleException(ex);
				}
			}
		});
		// Same check for the destination combo box.
		toSelector.getJComboBox().addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				try {
					toSelector.getCurrentDatabase();
				} catch (Exception ex) {
					toSelector.getJComboBox().setSelectedIndex(-1);
					while (ex instanceof DBException) {
						Throwable c = ex.getCause();
						if (c instanceof Exception) {
							ex = (Exception) c;
						} else {
							break;
						}
					}
					ExceptionHandler.handleException(ex);
				}
			}
		});
		jBCreate.setText(CopyPanelArb.getString(CopyPanelArb.RADIO_CREATE));
		// Create is the default mode, and launch selects it again each time the panel opens.
		jBCreate.setSelected(true);
		jBDrop.setText(CopyPanelArb.getString(CopyPanelArb.RADIO_DROP));
		jBTruncate.setText(CopyPanelArb.getString(CopyPanelArb.RADIO_TRUNC));
		ButtonGroup group = new ButtonGroup();
		group.add(jBCreate);
		group.add(jBTruncate);
		group.add(jBDrop);

		// Rows 0 to 2 hold the radio buttons in column 0. Rows 3 and 4 pair a label in column 0
		// with its combo box in column 1. Every cell is left aligned and not stretched.
		this.setLayout(new GridBagLayout());

		this.add(jBCreate, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(jBTruncate, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(jBDrop, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(new JLabel(CopyPanelArb.getString(CopyPanelArb.FROM_LABEL)), new GridBagConstraints(0, 3, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(fromSelector.getJComboBox(), new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(new JLabel(CopyPanelArb.getString(CopyPanelArb.TO_LABEL)), new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(toSelector.getJComboBox(), new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	}

	static public void initMenu() {
		// set the entry for the menu
		IdeAction exportAction = IdeAction.get(SCHEMA_COPY_ACTION);
		final Menubar menubar = Ide.getMenubar();
		// Places the schema copy item in the IDE's Tools menu.
		menubar.add(menubar.createMenuItem(exportAction, 1.0f), MenuManager.getJMenu("Tools"));
	}

	// //////////////////////////////////////////////////////////////////////
	// /
	// static inner class that is used to handle the schema copy command
	// //////////////////////////////////////////////////////////////////////
	// /
	public static class SchemaCopyController implements Controller {

		public boolean handleEvent(IdeAction action, Context context) {

			// Returns true only for the schema copy command after launching the panel; any other
			// command id returns false.
			int id = action.getCommandId();

			if (id == SCHEMA_COPY_ACTION) {
				CopyPanel.getInstance().launch();
				return true;
			}
			return false;
		}

		public boolean update(IdeAction action, Context context) {

			int id = action.getCommandId();

			if (id == SCHEMA_COPY_ACTION) {
				// The schema copy command is always enabled, whatever the context.
				action.setEnabled(true);
				return true;
			}
			return false;
		}
	}

	// //////////////////////////////////////////////////////////////////////
	// /
	// internal methods used for displaying the panel
	// //////////////////////////////////////////////////////////////////////
	// /

	static public CopyPanel getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new CopyPanel();
		}
		return INSTANCE;
	}

	/**
	 * Each launch clears the previous run's choices (create mode, no connections), registers the
	 * help topic and shows the panel with a fresh listener, so cancel state never carries over
	 * between runs.
	 */
	public void launch() {
		jBCreate.setSelected(true);
		fromSelector.getJComboBox().setSelectedIndex(-1);
		toSelector.getJComboBox().setSelectedIndex(-1);
		HelpSystem.getHelpSystem().registerTopic(this, "f1_schemacopy_html");
		UIUtils.showPanelAsDialog(this, CopyPanelArb.getString(CopyPanelArb.MENU_TEXT), new SchemaCopyListener(),
				true);
	}
}
