/*
 * The first wizard page picks a source connection, a destination connection and one of three copy
 * modes. Each connection combo box has a listener that probes the chosen connection. If the probe
 * fails, the listener clears the selection and reports the underlying cause. onExit checks the
 * choices in order: the source exists, the destination exists, and the two differ. It then stores
 * both connections, their names and the chosen mode in the traversal context, where
 * CopyWizSummary.onEntry reads them. getExitTransition names the FSM transition that CopyWizMain
 * maps to the summary step.
 */
package oracle.dbtools.raptor.schemacopy.wizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import oracle.dbtools.raptor.controls.OracleConnectionComboBox;
import oracle.dbtools.raptor.schemacopy.CopyPanelArb;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBException;

public class CopyWizDBSelector extends DefaultTraversablePanel {
	private static final long serialVersionUID = 1L;

	private JRadioButton jBCreate = new JRadioButton();

	private JRadioButton jBTruncate = new JRadioButton();

	private JRadioButton jBDrop = new JRadioButton();

	private OracleConnectionComboBox sourceConnSelector = new OracleConnectionComboBox();

	private OracleConnectionComboBox destConnSelector = new OracleConnectionComboBox();

	public CopyWizDBSelector() {
		this.sourceConnSelector.getJComboBox().addItemListener(
				new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						try {
							CopyWizDBSelector.this.sourceConnSelector
							.getCurrentDatabase();
						} catch (Exception ex) {
							// Clearing the selection means a connection that cannot be opened
							// never stays selected.
							CopyWizDBSelector.this.sourceConnSelector
							.getJComboBox().setSelectedIndex(-1);
							Exception original = ex;
							// Unwraps nested DBExceptions so the user sees the root cause. For
							// example, a DBException wrapping a DBException that wraps a
							// SQLException reports the SQLException. The loop stops at the first
							// cause that is null or not an Exception, and reports the last
							// Exception reached.
							while ((original instanceof DBException)) {
								Object c = ((DBException) original)
								.getCause();
								if (!(c instanceof Exception)) {
									break;
								}
								original = (Exception) c;
							}
							ExceptionHandler.handleException(original);
						}
					}
				});
		// Starts with no connection chosen, so the user must pick a source explicitly.
		this.sourceConnSelector.getJComboBox().setSelectedIndex(-1);

		this.destConnSelector.getJComboBox().addItemListener(
				new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						try {
							CopyWizDBSelector.this.destConnSelector
							.getCurrentDatabase();
						} catch (Exception ex) {
							// The destination listener mirrors the source one: clear the selection
							// and report the innermost Exception cause.
							CopyWizDBSelector.this.destConnSelector
							.getJComboBox().setSelectedIndex(-1);
							Exception original = ex;
							while ((original instanceof DBException)) {
								Object c = ((DBException) original)
								.getCause();
								if (!(c instanceof Exception)) {
									break;
								}
								original = (Exception) c;
							}
							ExceptionHandler.handleException(original);
						}
					}
				});
		this.destConnSelector.getJComboBox().setSelectedIndex(-1);

		this.jBCreate.setText(CopyPanelArb.getString(CopyPanelArb.RADIO_CREATE));
		this.jBCreate.setMnemonic('C');
		// Create is the default mode; the ButtonGroup below keeps exactly one mode selected.
		this.jBCreate.setSelected(true);

		this.jBDrop.setText(CopyPanelArb.getString(CopyPanelArb.RADIO_DROP));
		this.jBDrop.setMnemonic('D');

		this.jBTruncate.setText(CopyPanelArb.getString(CopyPanelArb.RADIO_TRUNC));
		this.jBTruncate.setMnemonic('T');

		ButtonGroup group = new ButtonGroup();
		group.add(this.jBCreate);
		group.add(this.jBTruncate);
		group.add(this.jBDrop);

		setLayout(new GridBagLayout());

		JLabel sLabel = new JLabel(CopyWizArb.getString(CopyWizArb.S_CON_LABEL));
		sLabel.setDisplayedMnemonic('S');
		sLabel.setLabelFor(this.sourceConnSelector.getJComboBox());
		// Anchor 10 is GridBagConstraints.CENTER and fill 2 is HORIZONTAL, so labels and combo
		// boxes stretch across their cells.
		add(sLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 10, 2,
				new Insets(0, 0, 0, 0), 0, 0));
		add(this.sourceConnSelector.getJComboBox(), new GridBagConstraints(1,
				0, 1, 1, 0.0D, 0.0D, 10, 2, new Insets(5, 0, 5, 0), 0, 0));

		JLabel dLabel = new JLabel(CopyWizArb.getString(CopyWizArb.D_CON_LABEL));
		dLabel.setDisplayedMnemonic('e');
		dLabel.setLabelFor(this.destConnSelector.getJComboBox());
		add(dLabel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 10, 2,
				new Insets(0, 0, 0, 0), 0, 0));
		add(this.destConnSelector.getJComboBox(), new GridBagConstraints(1, 1,
				1, 1, 0.0D, 0.0D, 10, 2, new Insets(0, 0, 0, 0), 0, 0));

		// Anchor 17 is WEST with no fill; the 30-pixel top inset separates the mode buttons from
		// the connection rows.
		add(this.jBCreate, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 17,
				0, new Insets(30, 0, 0, 0), 0, 0));
		add(this.jBTruncate, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D,
				17, 0, new Insets(0, 0, 0, 0), 0, 0));
		add(this.jBDrop, new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D, 17, 0,
				new Insets(0, 0, 0, 0), 0, 0));
	}

	public String getAction() {
		// Because the group keeps only one button selected, falling through both checks means
		// Create is chosen.
		if (this.jBTruncate.isSelected()) {
			return "TRUNC";
		}
		if (this.jBDrop.isSelected()) {
			return "DROP";
		}
		return "CREATE";
	}

	@Override
	public void onEntry(TraversableContext context) {
		context.getWizardCallbacks().wizardEnableButtons(false, true, false);
	}

	@Override
	public void onExit(TraversableContext context) throws TraversalException {
		try {
			// A DBException while resolving a connection is treated like a missing one: the combo
			// box is cleared and the same "required" message is shown.
			if (this.sourceConnSelector.getCurrentDatabase() == null) {
				throw new TraversalException(CopyWizArb
						.getString(CopyWizArb.NO_SOURCE_CONNECTION));
			}
		} catch (DBException e) {
			this.sourceConnSelector.getJComboBox().setSelectedIndex(-1);
			throw new TraversalException(CopyWizArb.getString(CopyWizArb.NO_SOURCE_CONNECTION));
		}
		try {
			if (this.destConnSelector.getCurrentDatabase() == null) {
				throw new TraversalException(CopyWizArb
						.getString(CopyWizArb.NO_DEST_CONNECTION));
			}
		} catch (DBException e) {
			this.destConnSelector.getJComboBox().setSelectedIndex(-1);
			throw new TraversalException(CopyWizArb
					.getString(CopyWizArb.NO_DEST_CONNECTION));
		}
		try {
			// This compares the two database objects by reference with ==, so it rejects the pair
			// only when both selectors return the same object. A failure here clears only the
			// source selector and reports the generic connection error.
			if (this.sourceConnSelector.getCurrentDatabase() == this.destConnSelector.getCurrentDatabase()) {
				throw new TraversalException(CopyWizArb
						.getString(CopyWizArb.SAME_CONNECTION));
			}
		} catch (DBException e) {
			this.sourceConnSelector.getJComboBox().setSelectedIndex(-1);
			throw new TraversalException(CopyWizArb.getString(CopyWizArb.ERROR_CONNECTION));
		}
		// These keys must match the ones read in CopyWizSummary.onEntry, which casts
		// SOURCE_CONNECTION and DEST_CONNECTION to java.sql.Connection and COPY_ACTION to String.
		context.put("SOURCE_CONNECTION",
				this.sourceConnSelector.getCurrentConnection());
		context.put("SOURCE_CONNECTION_NAME",
				this.sourceConnSelector.getCurrentConnectionName());

		context.put("DEST_CONNECTION",
				this.destConnSelector.getCurrentConnection());
		context.put("DEST_CONNECTION_NAME",
				this.destConnSelector.getCurrentConnectionName());

		String cp_action = getAction();
		context.put("COPY_ACTION", cp_action);
	}

	/**
	 * "Fin" must match the transition name registered in CopyWizMain.getFSM, or leaving this page
	 * will not reach the summary step.
	 */
	public Object getExitTransition() {
		return "Fin";
	}
}
