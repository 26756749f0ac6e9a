/*
 * Edits three numeric build options (sensitivity, maximum buffer size and maximum number of
 * clusters) held in an OClusterBuildStepOptions object that the caller shares and that the panel
 * changes in place. The constructor stores the state and its dialog, then jbInit lays out the
 * grid, fills the fields from the state and takes a snapshot of the starting values. When the
 * dialog reports OK, the field values are written into the state, validated and the messages
 * shown. On Cancel, or if the OK handling throws, the snapshot is written back into the state. The
 * Restore button resets the state and refills the fields.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JNumberTextField;
import oracle.dmt.dm4j.activity.steps.OClusterBuildStepOptions;
import oracle.dmt.dm4j.activity.wizard.AdvancedSettingsDialog;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

public class OClusterPanel extends JPanel {
	/** MEMBERS **/
	// Current step state
	OClusterBuildStepOptions m_state;
	/**
	 * Host dialog: it receives the Restore button and, unless it is an AdvancedSettingsDialog, the
	 * OK/Cancel listener.
	 */
	DM4JDialog m_parentDialog;

	// GUI components
	GridBagLayout gridBagLayout = new GridBagLayout();
	MultiLineLabel mlblStepDescription_1 = new MultiLineLabel();
	MultiLineLabel mlblStepDescription_2 = new MultiLineLabel();
	JButton butRestore = new JButton();
	JLabel lblOClusterMaxNumberOfClusters = new JLabel();
	DM4JNumberTextField txtOClusterMaxNumberOfClusters = new DM4JNumberTextField();
	JLabel lblSensitivityHint1 = new JLabel();
	DM4JNumberTextField txtSensitivity = new DM4JNumberTextField();
	JLabel lblSensitivity = new JLabel();

	JLabel lblMaximumBufferSizeHint1 = new JLabel();
	DM4JNumberTextField txtMaximumBufferSize = new DM4JNumberTextField();
	JLabel lblMaximumBufferSize = new JLabel();
	JLabel lblFiller = new JLabel();

	// Objects to hold the prior values
	Double priorSensitivity;
	/**
	 * Together with priorSensitivity, this holds the snapshot from savePriorState that
	 * restorePriorState writes back into m_state.
	 */
	Long priorMaximumBufferSize;
	Integer priorOClusterMaxNumberOfClusters;

	/**
	 * When true, no Restore button is added; the fields are laid out the same way.
	 */
	boolean m_disable = false;
	OClusterBuildStepOptions m_copyState = null;

	/** CONSTRUCTOR **/
	public OClusterPanel(DM4JDialog dlg, OClusterBuildStepOptions state) throws Exception {
		this(dlg, state, false);
	}

	/** CONSTRUCTOR **/
	public OClusterPanel(DM4JDialog dlg, OClusterBuildStepOptions state, boolean disable) throws Exception {
		super();
		try {
			m_parentDialog = dlg;
			m_state = state;
			m_disable = disable;
			m_copyState = new OClusterBuildStepOptions(state);
			// Builds the layout and then loads the field values, so the fields show the state once
			// the constructor returns.
			jbInit();
		} catch (Exception e) {
			throw e;
		}
	}

	private void jbInit() throws Exception {
		// Set up the OClusterBuildStepPanel
		this.setLayout(gridBagLayout);

		// Row trace: description 1 is row 0, description 2 row 1, clusters row 2, sensitivity row
		// 3 with its hint on row 4, buffer size row 5 with its hint on row 6, and the filler row
		// 7.
		int y_Offset = 0;
		int x_Offset = 0;
		int pad_TOP = 5;
		int pad_LEFT = 10;
		int pad_BOTTOM = 0;
		int pad_RIGHT = 10;
		int pad_XCOORD = 0;
		int pad_YCOORD = 0;
		int DIALOG_X_OFFSET = 24;
		int WIDTH = 60;
		// Added to pad_TOP for label and field rows, giving a 15 px top inset; hint rows use a top
		// inset of 0 so they sit directly under their field.
		int pVert = 10;

		// description
		mlblStepDescription_1.setText(ResourceUtilities.getUILabel("ALGO_OCLUSTER_DESCRIPTION_1"));
		mlblStepDescription_1.setPreferredRows(2);
		mlblStepDescription_1.setMinimumRows(2);
		mlblStepDescription_1.setPreferredColumns(WIDTH);
		mlblStepDescription_1.setTextWrapper(WordWrapper.getTextWrapper());
		// Spans both columns with weightx 1.0, so the wrapped text stretches across the full panel
		// width.
		this.add(mlblStepDescription_1, new GridBagConstraints(x_Offset, y_Offset, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(pad_TOP, pad_LEFT, pad_BOTTOM, pad_RIGHT), pad_XCOORD, pad_YCOORD));
		y_Offset++;

		mlblStepDescription_2.setText(ResourceUtilities.getUILabel("ALGO_OCLUSTER_DESCRIPTION_2"));
		mlblStepDescription_2.setPreferredRows(2);
		mlblStepDescription_2.setMinimumRows(2);
		mlblStepDescription_2.setPreferredColumns(WIDTH);
		mlblStepDescription_2.setTextWrapper(WordWrapper.getTextWrapper());
		this.add(mlblStepDescription_2, new GridBagConstraints(x_Offset, y_Offset, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(pad_TOP, pad_LEFT, pad_BOTTOM, pad_RIGHT), pad_XCOORD, pad_YCOORD));

		if (!m_disable) {
			// restore button
			butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
			butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));
			butRestore.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					butRestore_actionPerformed(e);
				}
			});
			DM4JDialog dlg = m_parentDialog;
			// The button goes into the dialog's custom button area, not into this panel's grid.
			dlg.addCustomButton(butRestore);
		}
		// Placed outside the if, so the rows below keep the same indices whether or not the panel
		// is disabled.
		y_Offset++;

		// max number of clusters...
		lblOClusterMaxNumberOfClusters.setText(ResourceUtilities.getUILabel("OCLUSTER_MAX_NUMBER_CLUSTERS"));
		lblOClusterMaxNumberOfClusters.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("OCLUSTER_MAX_NUMBER_CLUSTERS"));
		lblOClusterMaxNumberOfClusters.setLabelFor(txtOClusterMaxNumberOfClusters);
		this.add(lblOClusterMaxNumberOfClusters, new GridBagConstraints(x_Offset, y_Offset, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(pad_TOP + pVert, pad_LEFT, pad_BOTTOM, pad_RIGHT),
				pad_XCOORD, pad_YCOORD));
		// Moves to the field column; the later rows set x_Offset back to 1 and put their labels at
		// column 0 directly.
		x_Offset++;

		txtOClusterMaxNumberOfClusters.setLocale(Locale.getDefault());
		// processUserInput casts getNumber() to Integer, Double and Long, so each field's data
		// type here is paired with one of those casts.
		txtOClusterMaxNumberOfClusters.setDataType(int.class);
		txtOClusterMaxNumberOfClusters.setSigned(false);

		this.add(txtOClusterMaxNumberOfClusters, new GridBagConstraints(x_Offset, y_Offset, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(pad_TOP + pVert, pad_LEFT, pad_BOTTOM, pad_RIGHT), pad_XCOORD, pad_YCOORD));
		y_Offset++;

		// sensitivity
		lblSensitivity.setText(ResourceUtilities.getUILabel("ALGO_OCLUSTER_SENSITIVITY"));
		lblSensitivity.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_OCLUSTER_SENSITIVITY"));
		lblSensitivity.setLabelFor(txtSensitivity);
		this.add(lblSensitivity, new GridBagConstraints(0, y_Offset, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(pad_TOP + pVert, pad_LEFT, pad_BOTTOM, pad_RIGHT), pad_XCOORD, pad_YCOORD));
		x_Offset = 1;

		txtSensitivity.setLocale(Locale.getDefault());
		txtSensitivity.setDecimal(true, 9);
		txtSensitivity.setDataType(Double.class);
		txtSensitivity.setSigned(false);

		this.add(txtSensitivity, new GridBagConstraints(x_Offset, y_Offset, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(pad_TOP + pVert, pad_LEFT, pad_BOTTOM, pad_RIGHT), pad_XCOORD, pad_YCOORD));
		y_Offset++;

		lblSensitivityHint1.setText(ResourceUtilities.getUILabel("ALGO_OCLUSTER_SENSITIVITY_HINT1"));
		// The hint text doubles as the field's accessible description, so assistive technology
		// reads it along with the label.
		txtSensitivity.getAccessibleContext().setAccessibleDescription(lblSensitivityHint1.getText());
		this.add(lblSensitivityHint1, new GridBagConstraints(1, y_Offset, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, pad_LEFT, pad_BOTTOM, pad_RIGHT), pad_XCOORD, pad_YCOORD));
		y_Offset++;

		// maximum buffer size
		lblMaximumBufferSize.setText(ResourceUtilities.getUILabel("ALGO_OCLUSTER_MAXIMUM_BUFFER_SIZE"));
		lblMaximumBufferSize.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_OCLUSTER_MAXIMUM_BUFFER_SIZE"));
		lblMaximumBufferSize.setLabelFor(txtMaximumBufferSize);
		this.add(lblMaximumBufferSize, new GridBagConstraints(0, y_Offset, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(pad_TOP + pVert, pad_LEFT, pad_BOTTOM, pad_RIGHT), pad_XCOORD, pad_YCOORD));
		x_Offset = 1;

		txtMaximumBufferSize.setLocale(Locale.getDefault());
		txtMaximumBufferSize.setDataType(long.class);
		txtMaximumBufferSize.setSigned(false);

		this.add(txtMaximumBufferSize, new GridBagConstraints(x_Offset, y_Offset, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(pad_TOP + pVert, pad_LEFT, pad_BOTTOM, pad_RIGHT), pad_XCOORD, pad_YCOORD));
		y_Offset++;

		lblMaximumBufferSizeHint1.setText(ResourceUtilities.getUILabel("ALGO_OCLUSTER_MAXIMUM_BUFFER_SIZE_HINT"));
		txtMaximumBufferSize.getAccessibleContext().setAccessibleDescription(lblMaximumBufferSizeHint1.getText());
		this.add(lblMaximumBufferSizeHint1, new GridBagConstraints(1, y_Offset, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, pad_LEFT, pad_BOTTOM, pad_RIGHT), pad_XCOORD, pad_YCOORD));
		y_Offset++;

		// filler
		this.add(lblFiller, new GridBagConstraints(0, y_Offset, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(pad_TOP, pad_LEFT, pad_BOTTOM, pad_RIGHT), pad_XCOORD, pad_YCOORD));

		// Set the text box sizes
		ResourceUtilities.setTextBoxSize(new JComponent[] { txtOClusterMaxNumberOfClusters, txtSensitivity, txtMaximumBufferSize }, 60, 20);

		// add Help listener only if Dialog is not AdvancedSettingsDialog
		if (!(m_parentDialog instanceof AdvancedSettingsDialog)) {
			this.addOKHelpCancelListeners();
		}

		// Also called again by init after setSettings; both calls read the same m_state values,
		// because setSettings only changes the fields.
		savePriorState(); // Saves current settings
		init(); // Dialog initialization
	}

	/**
	 * Fills the fields from the state, then snapshots the state so that Cancel returns to these
	 * values.
	 */
	protected void init() {
		setSettings();
		savePriorState();
	}

	protected void setSettings() {
		this.txtSensitivity.setNumber(m_state.getSensitivity());
		this.txtMaximumBufferSize.setNumber(m_state.getMaximumBufferSize());
		this.txtOClusterMaxNumberOfClusters.setNumber(m_state.getOclusterNumberOfClusters());
	}

	protected void savePriorState() {
		this.priorSensitivity = m_state.getSensitivity();
		this.priorMaximumBufferSize = m_state.getMaximumBufferSize();
		this.priorOClusterMaxNumberOfClusters = m_state.getOclusterNumberOfClusters();
	}

	/**
	 * Only m_state is reverted; the text fields keep whatever the user typed.
	 */
	protected void restorePriorState() {
		this.m_state.setSensitivity(this.priorSensitivity);
		this.m_state.setMaximumBufferSize(this.priorMaximumBufferSize);
		this.m_state.setOclusterNumberOfClusters(this.priorOClusterMaxNumberOfClusters);
	}

	/**
	 * Copies the three field values into the shared state; it runs on OK, before validate checks
	 * them.
	 */
	public void processUserInput() {
		m_state.setSensitivity((Double) txtSensitivity.getNumber());
		m_state.setMaximumBufferSize((Long) txtMaximumBufferSize.getNumber());
		m_state.setOclusterNumberOfClusters((Integer) txtOClusterMaxNumberOfClusters.getNumber());
	}

	protected void addOKHelpCancelListeners() {
		DM4JDialog dlg = m_parentDialog;
		dlg.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_parentDialog_actionPerformed(e);
			}
		});
	}

	/**
	 * On OK, the fields are written, validated into msgVect, and the messages are shown through
	 * DialogUtilities. The event is cast to DM4JEvent, so the dialog must fire that type. On
	 * Cancel, the state is rolled back.
	 */
	protected void m_parentDialog_actionPerformed(ActionEvent e) {
		String action = e.getActionCommand();
		if ("ok" == action) {
			Vector msgVect = new Vector();
			try {
				this.processUserInput();
				m_state.validate(msgVect);
				DialogUtilities.displayValidations(msgVect, (DM4JEvent) e, m_parentDialog);
			} catch (Exception ex) {
				DialogUtilities.createSystemErrorDialog(BrowserFrame.getMainFrame(), ex);
				// Rolls back partial writes; for example, if sensitivity was stored but a later
				// step threw, the state returns to its snapshot values.
				this.restorePriorState();
			}
		} else if ("cancel" == action) {
			this.restorePriorState();
		}
	}

	protected void butRestore_actionPerformed(ActionEvent e) {
		// m_state.init(null) reinitializes the state, and setSettings refreshes the fields from
		// it. The snapshot is not retaken, so a later Cancel still returns to the values the panel
		// opened with.
		m_state.init(null);
		this.setSettings();
	}

}
