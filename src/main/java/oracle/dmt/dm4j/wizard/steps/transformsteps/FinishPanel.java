/*
 * Builds the transformation wizard's finish-step panel: a wrapped description read from the
 * resource key given to the constructor, spacer rows, and a Preview button. Preview first
 * constructs the transformation from the wizard state and then opens a preview dialog. The
 * stored-procedure handlers keep the step state's generate flag and the settings button's enabled
 * state in step. Any exception raised while building the preview or opening a settings dialog goes
 * to the wizard's abort-and-cancel path.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.FinishState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;

/*
 * The class defines the design-time behavior of the Finish Step Panel of the
 * Transformation wizard.
 * The finish step shows a description and a button to preview the transformation.
 */

public class FinishPanel extends DM4JStep {
	protected FinishState m_state;

	protected String m_panelDescriptionResourceKey;

	protected MultiLineLabel mlblStepDescription = new MultiLineLabel();
	protected JButton butPreview = new JButton();
	protected JButton butShowSQL = new JButton();

	protected JButton butProcedureSettings = new JButton();
	protected JCheckBox cboxGenerateProc = new JCheckBox();
	protected JLabel lblProcName = new JLabel();
	protected JTextField txtProcName = new JTextField();

	protected JLabel lblFiller = new JLabel();

	/**
	 * Builds no UI and leaves m_state and the description key unset, so they stay null until
	 * something else assigns them.
	 */
	public FinishPanel(FinishState state) {
		super(state);
	}

	public FinishPanel(FinishState state, String key) throws Exception {
		super(state);
		try {
			m_state = state;
			m_panelDescriptionResourceKey = key;
			jbInit();
		}

		catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Initializes design time UI, static and dynamic.
	 */
	protected void jbInit() {
		// Row trace: the description is placed on row 0, and the extra increments skip rows 1 and
		// 3. The filler goes on row 2, and the empty label and the Preview button share row 4.
		int y = 0;
		mlblStepDescription.setText(ResourceUtilities
				.getUILabel(this.m_panelDescriptionResourceKey));
		mlblStepDescription.setPreferredRows(2);
		mlblStepDescription.setMinimumRows(2);
		mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
		addFilledComponent(mlblStepDescription, TOP_DESC, y++, 0, 2, 1, 1);

		y++;
		addFilledComponent(lblFiller, COL1_LABEL, y++, 0, 2, 2, 1);
		y++;
		addComponent(new JLabel(), COL1_LABEL, y, 0);

		// Preview button
		butPreview.setText(ResourceUtilities.getUILabel("FINISH_STEP_PREVIEW"));
		butPreview.setMnemonic(ResourceUtilities
				.getUIMnemonic("FINISH_STEP_PREVIEW"));
		butPreview.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butPreview_actionPerformed(e);
			}
		});

		addAnchoredComponent(butPreview, SIDE_RELATED_CONTROL, y++, 1, 14);

	}

	public void init() throws Exception {
	}

	public void reinit() throws Exception {
		init();
	}

	protected void butPreview_actionPerformed(ActionEvent e) {
		try {
			// The transformation is constructed before the dialog is created, so the preview is
			// built from the current wizard inputs.
			this.m_state.getTransformWizardState().construct();
			// FinishPreviewDialog displays itself from its constructor, so the local reference is
			// never used again.
			FinishPreviewDialog dialog = new FinishPreviewDialog(
					this.getparentWizardState().getDialog(), this.m_state
							.getparentWizardState());
		}

		catch (Exception ex) {
			this.m_state.getparentWizardState().doAbortCancel(ex);
		}
	}

	protected void cboxGenerateProc_actionPerformed(ActionEvent e) {
		// Both branches update the state flag and the button together, so procedure settings can
		// only be opened while generation is selected.
		if (cboxGenerateProc.isSelected()) {
			this.m_state.setGenerateStoredProcedure(true);
			this.butProcedureSettings.setEnabled(true);
		} else {
			this.m_state.setGenerateStoredProcedure(false);
			this.butProcedureSettings.setEnabled(false);
		}
	}

	protected void butProcedureSettings_actionPerformed(ActionEvent e) {
		try {
			PackageSettingsDialog dialog = new PackageSettingsDialog(this
					.getparentWizardState().getDialog(), this.m_state);
		}

		catch (Exception ex) {
			this.m_state.getparentWizardState().doAbortCancel(ex);
		}
	}

}
