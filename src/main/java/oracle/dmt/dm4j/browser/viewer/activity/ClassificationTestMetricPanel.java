/*
 * Builds a Swing form for editing classification test-metric step options: whether to generate
 * lift and ROC results, how many lift quantiles to use, which target value to use, and whether to
 * use a cost matrix. The constructor snapshots the options, then jbInit lays out the widgets,
 * wires the listeners and calls loadState to fill the controls from m_state. The checkbox handlers
 * write straight into m_state and toggle the dependent controls. OK copies every control into
 * m_state and validates it, and Cancel copies the snapshot back. The cost matrix button makes sure
 * a uniquely named cost matrix exists, using a background process behind a progress bar, before it
 * opens the settings dialog.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JNumberTextField;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.steps.ClassificationTestMetricStepOptions;
import oracle.dmt.dm4j.activity.wizard.AdvancedSettingsDialog;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

public class ClassificationTestMetricPanel extends JPanel {
	private static int WIDTH = 450;
	private static int HEIGHT = 400;
	/**
	 * Inset values shared by the GridBagConstraints below (top, left, bottom, right). l2Ind is
	 * added to the left inset to indent dependent controls, giving 10 + 24 = 34 pixels. rowLength
	 * is the base width passed to setTextBoxSize: the quantile field gets 60 and the target combo
	 * gets 120.
	 */
	int tInd = 5;
	int lInd = 10;
	int bInd = 0;
	int rInd = 10;
	int wPad = 0;
	int hPad = 0;
	int l2Ind = 24;
	int bInstInd = 10;
	int tGroupInd = 10;
	int rowLength = 60;
	ClassificationTestMetricStepOptions m_state;  // State holder for use while editing.
	DM4JDialog m_parentDialog;
	GridBagLayout gridBagLayout = new GridBagLayout();
	MultiLineLabel mlblStepDescription = new MultiLineLabel();
	JCheckBox chkLift = new JCheckBox();
	JCheckBox chkROC = new JCheckBox();
	JLabel lblNumberOfQuantilesHint1 = new JLabel();
	DM4JNumberTextField txtNumberOfQuantiles = new DM4JNumberTextField();
	JLabel lblNumberOfQuantiles = new JLabel();
	JLabel lblFiller = new JLabel();
	JLabel lblTargetValue = new JLabel();
	JComboBox comboTargetValue = new JComboBox();
	JLabel lblSelectedTargetValue = new JLabel();
	/**
	 * Replaced with a new model each time loadTargetValueCombo runs.
	 */
	DefaultComboBoxModel targetValueModel;
	JCheckBox chkUseCostMatrix = new JCheckBox();
	JButton butCostMatrixSettings = new JButton();
	JButton butRestore = new JButton();
	/**
	 * True only while loadTargetValueCombo swaps in a new model, so the selection events fired by
	 * setModel are skipped.
	 */
	boolean m_ignoreTargetValueComboEvent = false;
	AbstractActivity m_activity = null;
	/**
	 * Snapshot taken in the constructor and copied back over m_state when the parent dialog sends
	 * "cancel".
	 */
	ClassificationTestMetricStepOptions m_copyState = null;
	/**
	 * When true, the restore button is never configured or added to the parent dialog.
	 */
	boolean m_disable = false;

    /**
     *		Constructor.
     *		@param parentDialog the main step dialog
     *		@param context the browser context
     *		@param disable hide the restore button
     */
	public ClassificationTestMetricPanel (DM4JDialog parentDialog, BrowserContext context, boolean disable) throws Exception {
		try {
			m_parentDialog = parentDialog;
			m_activity = context.getActivity();
			// Get the step options for the step to which this panel belongs.
			m_state = (ClassificationTestMetricStepOptions) context.getOptions();
			m_disable = disable;
			// The snapshot is taken before any handler can write to m_state, so Cancel reverts
			// every edit made while this panel was open.
			m_copyState = new ClassificationTestMetricStepOptions (m_state);

			jbInit();
		} // try
		catch(Exception e) {
			throw e;
		} // catch
	} // ClassificationTestMetricPanel ()

    /**
     *		Widget layout.
     */
	private void jbInit() throws Exception{
		setLayout(gridBagLayout);

		//
		// Step description.
		//
		int iRow = 0;
		int iCol = 0;
		int iWidth = 3;

		mlblStepDescription.setText(ResourceUtilities.getUILabel("CLASSIFICATION_TM_OPTIONS_DESCRIPTION"));
		mlblStepDescription.setPreferredRows(2);
		mlblStepDescription.setMinimumRows(2);
		mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
		add(mlblStepDescription, new GridBagConstraints(iCol, iRow, iWidth, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

		iRow++;
		//
		// Check box for "Generate Lift results" option.
		//
		iCol = 0;
		chkLift.setText(ResourceUtilities.getUILabel ("CLASSIFICATION_TM_OPTIONS_LIFT"));
		chkLift.setMnemonic(ResourceUtilities.getUIMnemonic("CLASSIFICATION_TM_OPTIONS_LIFT"));
		chkLift.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				optLift_actionPerformed(e);
			} // actionPerformed ()
		});
		add(chkLift, new GridBagConstraints(iCol, iRow, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

		iRow++;

		//
		// Label and text box for "Number of Quantiles" option.
		//
		iCol = 0;
		lblNumberOfQuantiles.setText(ResourceUtilities.getUILabel("CLASSIFICATION_TM_OPTIONS_LIFT_NUM_QUANTILE"));
		lblNumberOfQuantiles.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("CLASSIFICATION_TM_OPTIONS_LIFT_NUM_QUANTILE"));
		lblNumberOfQuantiles.setLabelFor(txtNumberOfQuantiles);
		// The label is indented by lInd+l2Ind so the quantile setting reads as a child of the Lift
		// checkbox above it.
		add(lblNumberOfQuantiles, new GridBagConstraints(iCol, iRow, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(tInd, lInd+l2Ind, bInd, rInd), wPad, hPad)); 
		iCol++;
		// The field only accepts unsigned whole numbers, which processUserInput relies on when it
		// casts the value to Integer.
		txtNumberOfQuantiles.setLocale (Locale.getDefault());
		txtNumberOfQuantiles.setDecimal (false);
		txtNumberOfQuantiles.setDataType (Integer.class);
		txtNumberOfQuantiles.setSigned (false);
		add(txtNumberOfQuantiles, new GridBagConstraints(iCol, iRow, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
		
		iRow++;
		// The hint goes in column 1, directly under the quantile text field, with a zero top inset
		// so it sits tight against the field.
		iCol = 1;
		lblNumberOfQuantilesHint1.setText(ResourceUtilities.getUILabel("CLASSIFICATION_TM_OPTIONS_LIFT_NUM_QUANTILE_HINT1"));
		lblNumberOfQuantilesHint1.setLabelFor(txtNumberOfQuantiles);
		add(lblNumberOfQuantilesHint1, new GridBagConstraints(iCol, iRow, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, lInd, bInd, rInd), wPad, hPad));
		
		iRow++;
		//
		// Check box for "Generate ROC results" option.
		//
		iCol = 0;
		chkROC.setText(ResourceUtilities.getUILabel("CLASSIFICATION_TM_OPTIONS_ROC"));
		chkROC.setMnemonic(ResourceUtilities.getUIMnemonic("CLASSIFICATION_TM_OPTIONS_ROC"));
		chkROC.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				optROC_actionPerformed(e);
			} // actionPerformed ()
		});
		add(chkROC, new GridBagConstraints(iCol, iRow, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

		iRow++;
		//
		// Required settings group box.
		//
		GriddedPanel requiredPanel = new GriddedPanel();
		requiredPanel.setBorder(BorderFactory.createTitledBorder (DM4JResourceUtilities.getActivityUIString("CLASSIFICATION_TM_OPTIONS_REQUIRED_SETTINGS")));
		add(requiredPanel, new GridBagConstraints(iCol, iRow, iWidth, 2, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
		
		//
		// Target Value components.
		//
		int iTVRow = 0;
		int iTVCol = 0;
		lblTargetValue.setText(ResourceUtilities.getUILabel ("TARGET_VALUE"));
		lblTargetValue.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic ("TARGET_VALUE"));
		lblTargetValue.setLabelFor(comboTargetValue);
		requiredPanel.add(lblTargetValue, new GridBagConstraints(iTVCol, iTVRow, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
		
		// The combo sits one row below its label and is indented by l2Ind. The hint follows it
		// with a zero top inset.
		iTVRow++;
		comboTargetValue.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				comboTargetValue_actionPerformed(e);
			} // actionPerformed ()
		});

		requiredPanel.add(comboTargetValue, new GridBagConstraints(iTVCol, iTVRow, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd+l2Ind, bInd, rInd), wPad, hPad));
		iTVRow++;
		JLabel lblHint = new JLabel (ResourceUtilities.getUILabel ("CLASSIFICATION_TM_OPTIONS_TARGET_VALUE_HINT"));
		lblHint.setLabelFor (comboTargetValue);
		requiredPanel.add(lblHint,
				new GridBagConstraints(iTVCol, iTVRow, 1, 1, 0.0, 0.0
						, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets (0, lInd+l2Ind, bInd, rInd), wPad, hPad));
		iTVRow++;
		//
		// Check box for "Use Test Cost Matrix" option.
		//
		iTVCol = 0;
		chkUseCostMatrix.setText(ResourceUtilities.getUILabel ("CLASSIFICATION_TM_OPTIONS_LIFT_USE_COST_MATRIX"));
		chkUseCostMatrix.setMnemonic(ResourceUtilities.getUIMnemonic("CLASSIFICATION_TM_OPTIONS_LIFT_USE_COST_MATRIX"));
		chkUseCostMatrix.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				optUseCostMatrix_actionPerformed(e);
			} // actionPerformed ()
		});
		requiredPanel.add(chkUseCostMatrix, new GridBagConstraints(iTVCol, iTVRow, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
		// iTVCol is still 0, so the button and its hint stack below the checkbox in the same
		// column, indented by l2Ind.
		iTVRow++;
		//
		// Button for "Cost Matrix Settings" option.
		//
		
		butCostMatrixSettings.setText(ResourceUtilities.getUILabel ("TARGET_VALUE_COST_MATRIX_SETTING"));
		butCostMatrixSettings.setMnemonic(ResourceUtilities.getUIMnemonic("TARGET_VALUE_COST_MATRIX_SETTING"));
		butCostMatrixSettings.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butCostMatrixSettings_actionPerformed(e);
			} // actionPerformed ()
		});
		requiredPanel.add(butCostMatrixSettings, new GridBagConstraints(iTVCol, iTVRow, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd+l2Ind, bInd, rInd), wPad, hPad));
		iTVRow++;
		
		JLabel lblHint1 = new JLabel (ResourceUtilities.getUILabel ("CLASSIFICATION_TM_OPTIONS_COST_MATRIX_HINT"));
		lblHint1.setLabelFor (butCostMatrixSettings);
		requiredPanel.add(lblHint1,
				new GridBagConstraints(iTVCol, iTVRow, 1, 1, 0.0, 0.0
						, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets (0, lInd+l2Ind, bInd, rInd), wPad, hPad));
		// Need to put a label here to let the content grow with window expand
		iRow++;
		// The filler has weights 1.0/1.0, so it takes all the extra space and the controls above
		// stay anchored at the top.
		add(lblFiller, new GridBagConstraints(0, iRow, iWidth, 2, 1.0, 1.0
				, GridBagConstraints.WEST , GridBagConstraints.BOTH, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
		
		ResourceUtilities.setTextBoxSize(new JComponent[] {txtNumberOfQuantiles},
				 rowLength, 20);
		ResourceUtilities.setTextBoxSize(new JComponent[] {comboTargetValue},
				 rowLength*2, 20);
		ResourceUtilities.setPreferredSize (new JButton[] {butCostMatrixSettings}, 100, 25);
		
		// The restore button goes into the parent dialog's own button row, not into this panel's
		// grid.
		if (!m_disable) {
			butRestore.setText (ResourceUtilities.getUILabel ("RESTORE_BUTTON"));
			butRestore.setMnemonic (ResourceUtilities.getUIMnemonic ("RESTORE_BUTTON"));
			butRestore.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					butRestore_actionPerformed(e);
				} // actionPerformed ()
			});
			m_parentDialog.addCustomButton (butRestore);
		}
		// Inside an AdvancedSettingsDialog no OK/Cancel listener is registered, so
		// processUserInput and the Cancel revert are not triggered from this panel.
		if (!(m_parentDialog instanceof AdvancedSettingsDialog)) {
			addOKHelpCancelListeners();
		}
		// Runs last, because it reads and sets widgets that must already exist.
		loadState();

	} // jbInit ()
    /**
     *		Load the controls with the current state information.
     */
	protected void loadState () {
		
		// The combo must be filled before setTargetSettings tries to select the stored value.
		// setTMSettings must run before the other two, because both read the Lift and ROC
		// checkboxes it sets.
		loadTargetValueCombo();

		setTMSettings();
		setTargetSettings();
		setCostMatrixSettings();
		

	} //loadState()

	protected void setTMSettings() {
		txtNumberOfQuantiles.setNumber(m_state.getNumLiftQuantiles());
		chkLift.setSelected(m_state.isGenLift());
		chkROC.setSelected(m_state.isGenROC());
	}
	
	protected void setTargetSettings() {
		// When no target value is stored, the combo keeps the selection its new model chose, which
		// is the first key if there is one.
		String value = m_state.getCurTargetValue();
		if (value != null)
			comboTargetValue.setSelectedItem(value);
		// The target value matters only when at least one of lift or ROC is requested.
		comboTargetValue.setEnabled(chkLift.isSelected() || chkROC.isSelected());	
	}
	
	protected void setCostMatrixSettings() {
		// The button reads Edit when the activity already uses a test cost matrix or weighted
		// scoring is on. Otherwise it reads Define.
		if (m_activity.useTestCostMatrix() || m_state.isCurWeightedScore()) {
			butCostMatrixSettings.setText(ResourceUtilities.getUILabel ("EDIT_BUTTON"));
		}
		else {
			butCostMatrixSettings.setText(ResourceUtilities.getUILabel ("DEFINE_BUTTON"));
		}
		
		chkUseCostMatrix.setSelected(m_state.isCurWeightedScore());
		// The Use Cost Matrix box is enabled only with Lift checked, and the settings button
		// follows the box's selection. For example, Lift on with the box unchecked leaves the
		// button disabled.
		chkUseCostMatrix.setEnabled(chkLift.isSelected());		
		butCostMatrixSettings.setEnabled(chkUseCostMatrix.isSelected());
	}

    /**
     *		Lift checkbox changed event handler.
     */
	protected void optLift_actionPerformed( ActionEvent e ) {
		// The value goes into m_state right away, not only on OK, which is why Cancel needs
		// m_copyState.
		m_state.setGenLift(chkLift.isSelected());
		// The combo stays enabled while either Lift or ROC is checked. The cost matrix controls
		// follow the Lift box alone, so with ROC only they are disabled.
		comboTargetValue.setEnabled (chkLift.isSelected() || chkROC.isSelected());
		chkUseCostMatrix.setEnabled(chkLift.isSelected());
		butCostMatrixSettings.setEnabled (chkLift.isSelected());
	} // optLift_actionPerformed ()
	
    /**
     *		ROC checkbox changed event handler.
     */
	protected void optROC_actionPerformed( ActionEvent e ) {
		// Mirrors optLift_actionPerformed, but records the ROC flag.
		m_state.setGenROC(chkROC.isSelected());
		comboTargetValue.setEnabled (chkLift.isSelected() || chkROC.isSelected());
		chkUseCostMatrix.setEnabled(chkLift.isSelected());
		butCostMatrixSettings.setEnabled (chkLift.isSelected());
	} // optROC_actionPerformed ()
	
	/**
	 * Populate target value combo box
	 */
	protected void loadTargetValueCombo () {
		m_ignoreTargetValueComboEvent = true;
		// The combo items are the keys of the target prior map, in its keySet order. An empty map
		// gives an empty combo with no selection.
		targetValueModel = new DefaultComboBoxModel(m_state.getTargetPrior().keySet().toArray ());
		comboTargetValue.setModel (targetValueModel);
		m_ignoreTargetValueComboEvent = false;


	} // loadTargetValueCombo ()

    /**
     *		Target value changed event handler.
     */
	protected void comboTargetValue_actionPerformed(ActionEvent e) {
		try {
			if (!m_ignoreTargetValueComboEvent) {  // Skip events fired while the combo is being loaded.
				String selectedItem = null;
				JComboBox comboBox = (JComboBox) e.getSource();
			    DefaultComboBoxModel model = (DefaultComboBoxModel) comboBox.getModel();
			    selectedItem = (String) model.getSelectedItem(); 	
			} // if
		} // try
		catch (Exception ex) {
		} // catch
	} // comboTargetValue_actionPerformed ()
	
	protected void optUseCostMatrix_actionPerformed (ActionEvent e) {
		// Keeps the weighted-score flag in m_state in step with the checkbox and enables the
		// settings button only while it is checked.
		if (chkUseCostMatrix.isSelected()) {
			m_state.setCurWeightedScore(true);
			butCostMatrixSettings.setEnabled (true);
			
		}
		else {
			m_state.setCurWeightedScore(false);
			butCostMatrixSettings.setEnabled (false);
		}
	}

	protected void butCostMatrixSettings_actionPerformed(ActionEvent e) {
		try {
			{
				// Local LongRunningProcess that does the database work off the UI path. It acts
				// only when no cost matrix name is set yet, so later clicks skip straight to the
				// dialog.
				class CostMatrixThread extends LongRunningProcess {
					public void run () {
						Connection conn = null;
						try {
							if (m_state.getCurCostMatrix() == null) {
								conn = DM4JConnectionManager.getDbConnection();
								// Asks the database connection for a table name that is not yet in
								// use, built from the "DM4J$" prefix, a random part and the "_C"
								// suffix. The name is stored before initCostMatrix runs.
								String costMatrixName = ValidationUtil.createUniqueTableNameUsingRandom("DM4J$", conn,
										 Integer.MAX_VALUE, "_C");
								m_state.setCurCostMatrix(costMatrixName);
								m_state.initCostMatrix();
							}	
						}
						catch (Exception ex) {
							// The failure is kept on the process so that the calling code can
							// rethrow it after the progress bar returns.
							setException(ex);
						} // catch
						finally {
							// The progress bar is marked done even on failure so the waiting
							// caller is released. The connection is closed here, and any error
							// from close is discarded.
							getProgressBar().setDoneStatus ();
							if (conn != null) {
								try { conn.close();} catch (Exception ex) {};
							}
						} // finally
						
					} // run
				} // CostMatrixThread
				CostMatrixThread t = new CostMatrixThread();
				ProgressBar pb = new ProgressBar (BrowserFrame.getMainFrame (), DM4JResourceUtilities.getActivityUIString("ACTIVITY_OPTION_TITLE"),
		                t, true);
				// The bar must be attached before start, because run calls getProgressBar in its
				// finally block.
				t.setProgressBar(pb);
		        pb.start (DM4JResourceUtilities.getActivityUIString("OPTION_COST_MATRIX_LOADING"), "");
		        
		        // The status is checked after start returns. A user cancel exits without opening
		        // the dialog.
		        if (pb.hasUserCancelled())
		        	return;
		        // A stored failure is rethrown into the outer catch, which shows it in a system
		        // error dialog.
		        if (t.getException() != null)
		        	throw t.getException();
			}
			final CostMatrixSettingsDialog dlg;
			// The dialog is given the live m_state rather than the snapshot.
			dlg = new CostMatrixSettingsDialog (m_parentDialog, m_state);
		} // try
		catch (Exception ex) {
			DialogUtilities.createSystemErrorDialog(m_parentDialog, ex);
		} // catch
	} // butCostMatrixSettings_actionPerformed ()

    /**
     *		Process the user input used to generate the validation list.
     */
	public void processUserInput() {
		m_state.setGenLift(chkLift.isSelected());
		m_state.setGenROC(chkROC.isSelected());
		// The field is configured with the Integer data type, so its number is cast to Integer
		// before it is stored.
		Integer canvas = ((Integer) txtNumberOfQuantiles.getNumber());
		m_state.setNumLiftQuantiles(canvas);
		// This is null when the combo is empty, for example when the target prior map has no keys.
		String selectedItem = (String) comboTargetValue.getSelectedItem();
		m_state.setCurTargetValue(selectedItem);
		m_state.setCurWeightedScore (chkUseCostMatrix.isSelected());
	} // processUserInput ()

    /**
     *		Add event listeners for the OK, Cancel, and Help buttons.
     */
	protected void addOKHelpCancelListeners() {
		m_parentDialog.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_parentDialog_actionPerformed(e);
			} // actionPerformed ()
		});
	} // addOKHelpCancelListeners ()

    /**
     *		Event handler for OK, Help and Cancel buttons.
     */
	protected void m_parentDialog_actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// Only "ok" and "cancel" are handled here. Any other command, such as help, passes through
		// untouched.
		if ("ok" == command) {
			Vector messages = new Vector();
			try {
				// Control values are copied into m_state first so that validate checks what the
				// user actually entered. Validation appends its messages to the vector, which is
				// shown together with the dialog event.
				processUserInput();
				m_state.validate(messages);
				DialogUtilities.displayValidations(messages,
						(DM4JEvent) e, m_parentDialog);

			} // try
			catch (Exception ex) {
				// A failure is shown and keeps the dialog open.
				DialogUtilities.createSystemErrorDialog(m_parentDialog, ex);
				((DM4JEvent) e).cancel();
			} // catch
		} // if
		else if ("cancel" == command) {
			// Copies the construction-time snapshot back, undoing the writes that the checkbox
			// handlers made directly.
			m_state.restoreSettings(m_copyState);
		} // else if
	} // m_parentDialog_actionPerformed ()
	
	protected void butRestore_actionPerformed(ActionEvent e) {
		// Resets m_state to the defaults for this activity, then refreshes the controls in the
		// same order loadState uses. The combo's items are not rebuilt, only its selection.
		m_state.restoreToDefaultSettings(m_activity);
		setTMSettings();
		setTargetSettings();
		setCostMatrixSettings();
		
	} // butRestore_actionPerformed ()


}
