/*
 * Builds a two-tab editor for a decision tree build step's options inside a parent dialog. The
 * general tab holds the target value and accuracy type, and the algorithm tab is a
 * DecisionTreeAlgoPanel. Both tabs edit the same DecisionTreeBuildStepOptions object taken from
 * the browser context. A copy of those options is taken at construction, so Cancel can put them
 * back. The panel listens to the parent dialog. On "ok" it writes the controls into the options,
 * validates them and shows the messages. On "cancel" it restores the copy. The Restore button
 * resets to activity defaults and refreshes both tabs.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;
import java.util.Vector;

import javax.datamining.algorithm.tree.TreeHomogeneityMetric;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.DM4JNumberTextField;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.steps.DecisionTreeBuildStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/******************************************************************************/
/**
 * This class represents the tabbed panel to set options for the decision tree
 * build activity step.
 * <p>
 * 
 */
public class DecisionTreePanel extends JTabbedPane {
	private static int WIDTH = 450;
	private static int HEIGHT = 400;
	/**
	 * Inset and padding values fed to every GridBagConstraints on the general tab: top, left,
	 * bottom and right insets, extra width and height, the extra left indent for the radio
	 * buttons, and the larger top gap above the accuracy group.
	 */
	int tInd = 5;

	int lInd = 10;
	int bInd = 00;
	int rInd = 10;
	int wPad = 0;
	int hPad = 0;
	int l2Ind = 24;
	int bInstInd = 10;
	int tGroupInd = 10;
	int rowLength = 60;

	/**
	 * The live options object; edits go straight into it and are shared with the algorithm tab,
	 * which is given the same instance.
	 */
	DecisionTreeBuildStepOptions m_state;
	DM4JDialog m_parentDialog;

	GridBagLayout gridBagLayout = new GridBagLayout();
	MultiLineLabel mlblStepDescription = new MultiLineLabel();
	// model selection
	JLabel lblAccuracyType = new JLabel();
	JRadioButton optMaxOverallAccuracy = new JRadioButton();
	JRadioButton optMaxAverageAccuracy = new JRadioButton();
	ButtonGroup groupAccuracy = new ButtonGroup();
	JLabel lblTargetType = new JLabel();
	JRadioButton optTargetMulticase = new JRadioButton();
	JRadioButton optTargetBinary = new JRadioButton();
	ButtonGroup groupTarget = new ButtonGroup();
	JLabel lblTargetValue = new JLabel();
	JComboBox comboTargetValue = new JComboBox();
	JLabel lblSelectedTargetValue = new JLabel();
	DefaultComboBoxModel targetValueModel;
	JButton butRestore = new JButton();

	// Decision Tree Algorithm Options
	JLabel lblBuildHomogeneityMetric = new JLabel();
	JComboBox comboBuildHomogeneityMetric = new JComboBox();
	DefaultComboBoxModel homogeneityMetricModel;
	JLabel lblBuildHomogeneityMetricHint1 = new JLabel();

	JLabel lblMaxDepth = new JLabel();
	JLabel lblMaxDepthHint1 = new JLabel();
	DM4JNumberTextField txtMaxDepth = new DM4JNumberTextField();

	JLabel lblMinSizeCnt = new JLabel();
	JLabel lblMinSizeCntHint1 = new JLabel();
	DM4JNumberTextField txtMinSizeCnt = new DM4JNumberTextField();
	JLabel lblMinSizePercent = new JLabel();
	JLabel lblMinSizePercentHint1 = new JLabel();
	DM4JNumberTextField txtMinSizePercent = new DM4JNumberTextField();

	JLabel lblNodeSizeCnt = new JLabel();
	JLabel lblNodeSizeCntHint1 = new JLabel();
	DM4JNumberTextField txtNodeSizeCnt = new DM4JNumberTextField();
	JLabel lblNodeSizePercent = new JLabel();
	JLabel lblNodeSizePercentHint1 = new JLabel();
	DM4JNumberTextField txtNodeSizePercent = new DM4JNumberTextField();
	JLabel lblFiller;

	boolean m_ignoreModelBuildTypeEvent = false;
	/**
	 * Raised while loadTargetValueCombo swaps the combo model, and lowered once both selections
	 * are set.
	 */
	boolean m_ignoreTargetValueComboEvent = false;

	AbstractActivity m_activity = null;
	/**
	 * Snapshot of the options as they were when the panel opened, used to undo all edits on
	 * Cancel.
	 */
	DecisionTreeBuildStepOptions m_copyState = null;
	boolean m_disable = false;
	/**
	 * True only when the context's launch point equals LaunchPoint.ACTIVITY_ADVANCED; in that case
	 * the target value row is left off the general tab.
	 */
	boolean m_advance = false;

	DecisionTreeAlgoPanel m_algorithmPanel = null;

	/******************************************************************************/
	/**
	 * This is the constructor for the panel.
	 * 
	 * @param parent
	 *            parent dialog
	 * @param context
	 *            activity context
	 * @param disable
	 *            whether panel is in enabled or disabled state
	 */
	public DecisionTreePanel(DM4JDialog parent, BrowserContext context,
			boolean disable) throws Exception {
		try {
			m_parentDialog = parent;
			m_activity = context.getActivity();
			// The context's options must be a DecisionTreeBuildStepOptions, or this cast throws
			// before any control is built.
			m_state = (DecisionTreeBuildStepOptions) context.getOptions();
			m_advance = context.getLaunchPoint().equals(
					LaunchPoint.ACTIVITY_ADVANCED);
			m_disable = disable;
			// The copy is taken before jbInit, because building the tab fires no edits yet, so it
			// holds the settings exactly as opened.
			m_copyState = new DecisionTreeBuildStepOptions(m_state);
			jbInit();
		} catch (Exception ex) {
			throw ex;
		}
	}

	/******************************************************************************/
	/**
	 * Inits the user interface
	 * 
	 */
	private void jbInit() throws Exception {
		DM4JListResourceBundle bundle = BrowserUtils.getActivityBundleInstance();

		// Must be created before makeGeneralTab, since that method ends in loadState, which calls
		// m_algorithmPanel.loadState() and would fail on a null panel.
		m_algorithmPanel = new DecisionTreeAlgoPanel(m_parentDialog, m_state,
				m_disable);
		JComponent n = makeGeneralTab();
		addTab(bundle.getStringNoMnemonic("OPTION_GENERAL_TAB_TITLE"), null, n,
				bundle.getStringNoMnemonic("OPTION_GENERAL_TAB_TITLE"));
		addTab(bundle.getStringNoMnemonic("OPTION_ALGORITHM_TAB_TITLE"), null,
				m_algorithmPanel,
				bundle.getStringNoMnemonic("OPTION_ALGORITHM_TAB_TITLE"));
		setSelectedIndex(0);

		// Restore is offered only in editable mode; in disabled mode no button is added to the
		// dialog.
		if (!m_disable) {
			butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
			butRestore.setMnemonic(ResourceUtilities
					.getUIMnemonic("RESTORE_BUTTON"));
			butRestore.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					butRestore_actionPerformed(e);
				}
			});
			// The button sits in the parent dialog's own button row, not inside this tabbed pane.
			m_parentDialog.addCustomButton(butRestore);
		}
		addOKHelpCancelListeners();

	}

	/******************************************************************************/
	/**
	 * This routine creates the user interface for the general tab for this
	 * panel.
	 * 
	 */
	private JComponent makeGeneralTab() throws Exception {
		DM4JListResourceBundle bundle = BrowserUtils.getActivityBundleInstance();
		GriddedPanel mainPanel = new GriddedPanel();

		// Next begin assembling the pieces together in this step
		int row = 0;
		int col;

		// When the target row is shown it takes row 0 and every later row shifts down by one;
		// otherwise the accuracy label starts at row 0.
		if (!m_advance) {
			// Select Target Value
			col = 0;
			lblTargetValue.setText(bundle
					.getStringNoMnemonic("TARGET_VALUE_TARGET_SELECTION"));
			lblTargetValue.setDisplayedMnemonic(bundle.getMnemonic("TARGET_VALUE_TARGET_SELECTION"));
			lblTargetValue.setLabelFor(comboTargetValue);
			mainPanel.add(
					lblTargetValue,
					new GridBagConstraints(col, row, 1, 1, 0.0, 0.0,
							GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
							new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

			// The combo starts at column 1 and spans two columns, so it lines up beside the label
			// in column 0.
			mainPanel.add(
					comboTargetValue,
					new GridBagConstraints(1, row, 2, 1, 0.0, 0.0,
							GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
							new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
			row++;
		}
		col = 0;
		lblAccuracyType.setText(bundle
				.getStringNoMnemonic("TARGET_VALUE_ACCURACY_TYPE"));
		lblAccuracyType.setDisplayedMnemonic(bundle.getMnemonic("TARGET_VALUE_ACCURACY_TYPE"));
		// tGroupInd (10) replaces tInd (5) as the top inset, setting the accuracy group apart from
		// the row above.
		mainPanel.add(
				lblAccuracyType,
				new GridBagConstraints(col, row, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
						new Insets(tGroupInd, lInd, bInd, rInd), wPad, hPad));
		row++;
		col = 0;
		optMaxAverageAccuracy.setText(bundle
				.getStringNoMnemonic("TARGET_VALUE_AVERAGE_ACCURACY"));
		// The ButtonGroup keeps the two accuracy choices mutually exclusive, so exactly one can be
		// selected at a time.
		groupAccuracy.add(optMaxAverageAccuracy);
		optMaxAverageAccuracy.setMnemonic(bundle.getMnemonic("TARGET_VALUE_AVERAGE_ACCURACY"));
		// Clicking writes the weighted-score flag into m_state at once, before OK. Cancel still
		// undoes it through m_copyState.
		optMaxAverageAccuracy.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				optAccuracy_actionPerformed(e);
			}
		});
		// Spans all three columns and is indented lInd + l2Ind = 34 pixels, so it sits under the
		// label.
		mainPanel.add(
				optMaxAverageAccuracy,
				new GridBagConstraints(col, row, 3, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
						new Insets(tInd, lInd + l2Ind, bInd, rInd), wPad, hPad));
		row++;
		col = 0;
		optMaxOverallAccuracy.setText(bundle
				.getStringNoMnemonic("TARGET_VALUE_OVERALL_ACCURACY"));
		groupAccuracy.add(optMaxOverallAccuracy);
		optMaxOverallAccuracy.setMnemonic(bundle.getMnemonic("TARGET_VALUE_OVERALL_ACCURACY"));
		optMaxOverallAccuracy.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				optAccuracy_actionPerformed(e);
			}
		});
		mainPanel.add(
				optMaxOverallAccuracy,
				new GridBagConstraints(col, row, 3, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
						new Insets(tInd, lInd + l2Ind, bInd, rInd), wPad, hPad));
		row++;
		col = 0;
		// Weights of 1.0 with BOTH fill let this empty label take all spare space, which keeps the
		// real rows packed at the top left as the dialog grows.
		lblFiller = new JLabel();
		mainPanel.add(
				lblFiller,
				new GridBagConstraints(col, row, 3, 3, 1.0, 1.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
						new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

		// Gives the target combo a fixed 120 by 20 size.
		ResourceUtilities.setTextBoxSize(
				new JComponent[] { comboTargetValue }, 120, 20);

		// Runs only after every control exists, because it fills the combo and sets the radio
		// buttons from m_state.
		loadState();

		return mainPanel;
	}

	/*****************************************************************************/
	/**
	 * Loads the options for this step into the controls.
	 * 
	 */
	protected void loadState() {
		// The combo is filled first, so the selection made in setTargetSettings can find the
		// current target value among its items.
		loadTargetValueCombo();
		setTargetSettings();
		// decision tree settings
		m_algorithmPanel.loadState();

	}

	/*****************************************************************************/
	/**
	 * Sets the target page controls based on the state of the object.
	 * 
	 */
	protected void setTargetSettings() {
		// weighted score
		boolean weightedScore = m_state.isCurWeightedScore();
		// Average accuracy maps to a weighted score of true; for example, with
		// isCurWeightedScore() false, only the overall option ends up selected.
		optMaxOverallAccuracy.setSelected(!weightedScore);
		optMaxAverageAccuracy.setSelected(weightedScore);

		boolean binary = m_state.isCurBinaryClass();

		optTargetMulticase.setSelected(!binary);
		// The target value combo is usable only when the target is treated as binary.
		comboTargetValue.setEnabled(binary);
		optTargetBinary.setSelected(binary);
		comboTargetValue.setSelectedItem(m_state.getCurTargetValue());

	}

	/*****************************************************************************/
	/**
	 * Sets the decision tree controls based on the state of the object.
	 * 
	 */
	protected void setDTSettings() {
		// decision tree settings
		if (m_state.getHomogeneityMetric().equals(TreeHomogeneityMetric.gini)) {
			// Only the gini and entropy metrics are mapped to combo labels; any other metric
			// leaves the combo selection as it was.
			comboBuildHomogeneityMetric.setSelectedItem("Gini");
		} else if (m_state.getHomogeneityMetric().equals(
				TreeHomogeneityMetric.entropy)) {
			comboBuildHomogeneityMetric.setSelectedItem("Entropy");
		}
		txtMaxDepth.setNumber(m_state.getMaxDepth());

		txtMinSizeCnt.setNumber(m_state.getMinSizeCnt());
		txtMinSizePercent.setNumber(m_state.getMinSizePercent());

		txtNodeSizeCnt.setNumber(m_state.getNodeSizeForSplitCnt());
		txtNodeSizePercent.setNumber(m_state.getNodeSizeForSplitPercent());

	}

	/*****************************************************************************/
	/**
	 * Takes input from page and sets the state of the object.
	 * 
	 */
	protected void processUserInput() {

		boolean weightedScore = optMaxAverageAccuracy.isSelected();
		boolean binary = optTargetBinary.isSelected();
		// getSelectedItem returns null when nothing is selected, so a null target value can be
		// written to m_state.
		String targetValue = (String) comboTargetValue.getSelectedItem();
		String originalValue = m_state.getCurTargetValue();
		m_state.setCurWeightedScore(weightedScore);
		m_state.setCurBinaryClass(binary);
		m_state.setCurTargetValue(targetValue);

		// decision tree user input
		m_algorithmPanel.processUserInput();

	}

	/*****************************************************************************/
	/**
	 * Add OK, Cancel, and Help listeners.
	 * 
	 */
	protected void addOKHelpCancelListeners() {
		// Every dialog action reaches this panel, and the handler picks out "ok" and "cancel" by
		// action command.
		m_parentDialog.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				m_parentDialog_actionPerformed(e);
			}
		});

	}

	/*****************************************************************************/
	/**
	 * Dialog-wide handler routine for events from dialog controls.
	 * 
	 * @param e
	 *            represents the dialog event indicating that a dialog control
	 *            has occurred
	 */
	protected void m_parentDialog_actionPerformed(ActionEvent e) {

		String action = e.getActionCommand();
		// Compares with == rather than equals, so it matches only when the dialog sends the very
		// same String instance as these literals.
		if ("ok" == action) {
			Vector errors = new Vector();

			try {
				// Controls are written into m_state first, and validate then adds any problems to
				// errors. Those messages go to the dialog through the event, which must be a
				// DM4JEvent.
				processUserInput();
				m_state.validate(errors);
				// Display dialog with errors
				DialogUtilities.displayValidations(errors, (DM4JEvent) e,
						m_parentDialog);
			} catch (Exception ex) {
			}
		} else if ("cancel" == action) {
			// restore the settings saved when the panel was opened
			m_state.restoreSettings(m_copyState);
		}

	}

	/*****************************************************************************/
	/**
	 * Handles "Restore" button presses for the dialog.
	 * 
	 * @param e
	 *            holds the dialog event indicating that a button has been
	 *            pressed
	 */
	protected void butRestore_actionPerformed(ActionEvent e) {
		// Defaults come from the activity. The target controls are then refreshed from them, and
		// last the algorithm tab handles the same event for its own fields.
		m_state.restoreToDefaultSettings(m_activity);
		setTargetSettings();
		m_algorithmPanel.butRestore_actionPerformed(e);
	}

	/*****************************************************************************/
	/**
	 * Updates the state of the object based on changes to which accuracy type
	 * is selected.
	 * 
	 * @param e
	 *            currently unused
	 */
	protected void optAccuracy_actionPerformed(ActionEvent e) {
		// Overall accuracy selected gives a weighted score of false; average accuracy selected
		// gives true.
		if (optMaxOverallAccuracy.isSelected())
			m_state.setCurWeightedScore(false);
		else
			m_state.setCurWeightedScore(true);
		return;
	}

	/*****************************************************************************/
	/**
	 * Updates the state of the object based on whether the target is treated
	 * as binary or multiclass.
	 * 
	 * @param e
	 *            currently unused
	 */
	protected void optTarget_actionPerformed(ActionEvent e) {
		// Multiclass clears the binary flag and disables the target value combo; binary sets the
		// flag and enables the combo.
		if (optTargetMulticase.isSelected()) {
			m_state.setCurBinaryClass(false);
			comboTargetValue.setEnabled(false);
		} else {
			m_state.setCurBinaryClass(true);
			comboTargetValue.setEnabled(true);
		}
		return;
	}

	/*****************************************************************************/
	/**
	 * Fills the target value combo with the activity's target values and
	 * selects the current target value.
	 * 
	 */
	protected void loadTargetValueCombo() {
		m_ignoreTargetValueComboEvent = true;
		// The combo items are the keys of the activity's target priors map, in that key set's
		// iteration order.
		Set targetEntries = m_activity.getTargetPriors().keySet();
		targetValueModel = new DefaultComboBoxModel(targetEntries.toArray());
		// The current target value is set on the model before it is installed and again on the
		// combo. DefaultComboBoxModel stores the value without checking that it is one of the
		// keys, so the model still records it even when the combo finds no match.
		targetValueModel.setSelectedItem(m_state.getCurTargetValue());
		comboTargetValue.setModel(targetValueModel);
		comboTargetValue.setSelectedItem(m_state.getCurTargetValue());
		m_ignoreTargetValueComboEvent = false;
	}

}
