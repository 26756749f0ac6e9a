/*
 * Wizard step that lets the user choose how to sample the input cases, either by a fixed number of
 * cases or by a percentage, and keeps that choice in a shared SampleSettingsState. The constructor
 * passes the state to the superclass and stores it, then calls init, which copies the state into
 * the widgets, and then jbInit, which lays them out. The widgets already exist at that point
 * because field initializers run before the constructor body. reinit and clear both re-run
 * loadValues, and processUserInput copies the chosen mode and its number back to the state. The
 * advanced button opens a stratified-settings dialog on the same state.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.NumberTextField;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.SampleSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;

public class SampleSettingsPanel
    extends DM4JStep {

    /**
     * Shared step state; when it is null, loadValues and processUserInput leave everything
     * unchanged.
     */
    SampleSettingsState m_state;
    MultiLineLabel mlblStepDescription    = new MultiLineLabel();

	JLabel lblTotalNumberOfCases               = new JLabel();
	JLabel lblTotalCaseCountValue              = new JLabel();

    /**
     * Two-by-two grid filled in add order: the count radio and its field on the first row, the
     * percentage radio and its field on the second.
     */
    JPanel pnlSamplingSettings = new JPanel(new GridLayout(2,2));
    JRadioButton radioNumberOfCases            = new JRadioButton(ResourceUtilities.getUILabel("SAMPLE_SETTINGS_NUMBER_OF_CASES"));
	/**
	 * Holds unsigned long values, because processUserInput casts its number to Long.
	 */
	NumberTextField fldNumberOfCasess          = new NumberTextField();
    JRadioButton radioPercentageOfCases        = new JRadioButton(ResourceUtilities.getUILabel("SAMPLE_SETTINGS_PERCENTAGE_OF_CASES"));
	/**
	 * Holds unsigned double values, read back as a Double.
	 */
	NumberTextField fldPercentageOfCasess      = new NumberTextField();

    JButton butAdvStratifSettings = new JButton();
    JLabel lblFiller = new JLabel();

    /**
     * An exception from init or jbInit is rethrown unchanged to the code creating the step.
     */
    public SampleSettingsPanel(SampleSettingsState state) throws Exception {

        super(state);
        try{
            m_state = state;
            init();
            jbInit();
        } catch(Exception e) {
            throw e;
        }
    }

    private void jbInit()
        throws Exception{
        // Grid row counter: row 0 holds the description, 1 the total case count, 2 the sampling
        // box, and 3 the advanced button.
        int nRow = 0;
        mlblStepDescription.setText(ResourceUtilities.getUILabel("SAMPLE_SETTINGS_STEP_DESCRIPTION"));
        mlblStepDescription.setPreferredRows(2);
        mlblStepDescription.setMinimumRows(2);
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
        addFilledComponent(mlblStepDescription, TOP_DESC,  nRow++, 0,2,1,1);

		lblTotalNumberOfCases.setText(ResourceUtilities.getUILabel("SAMPLE_SETTINGS_TOTAL_NUMBER_OF_CASES"));
        addComponent( lblTotalNumberOfCases, COL1_LABEL, nRow, 0);
        addComponent(lblTotalCaseCountValue, COL_VALUE,  nRow++, 1);

        pnlSamplingSettings.setBorder(
            BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(ResourceUtilities.getUILabel("SAMPLE_SETTINGS_BOX_TITLE") ),
                BorderFactory.createEmptyBorder(5,5,5,5)
            )
        );
        addFilledComponent(pnlSamplingSettings, COL1_LABEL,  nRow++, 0,4,1,1);

        radioNumberOfCases.setMnemonic(ResourceUtilities.getUIMnemonic("SAMPLE_SETTINGS_NUMBER_OF_CASES"));
        radioPercentageOfCases.setMnemonic(ResourceUtilities.getUIMnemonic("SAMPLE_SETTINGS_PERCENTAGE_OF_CASES"));
		// Grouping makes the two radios mutually exclusive, so the count radio's selected flag
		// alone records the chosen mode.
		ButtonGroup radioButtonGroup = new ButtonGroup();
        radioButtonGroup.add(radioNumberOfCases);
        radioButtonGroup.add(radioPercentageOfCases);
        pnlSamplingSettings.add(radioNumberOfCases);

        fldNumberOfCasess.setLocale(Locale.getDefault());
        fldNumberOfCasess.setDataType(long.class);
        fldNumberOfCasess.setSigned(false);
        pnlSamplingSettings.add(fldNumberOfCasess);
        pnlSamplingSettings.add(radioPercentageOfCases);
        fldPercentageOfCasess.setLocale(Locale.getDefault());
        fldPercentageOfCasess.setDataType(double.class);
        fldPercentageOfCasess.setSigned(false);
        pnlSamplingSettings.add(fldPercentageOfCasess);

		butAdvStratifSettings.setText(ResourceUtilities.getUILabel("SAMPLE_SETTINGS_ADVANCED"));
		butAdvStratifSettings.setMnemonic(ResourceUtilities.getUIMnemonic("SAMPLE_SETTINGS_ADVANCED"));
		butAdvStratifSettings.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						butAdvStratifSettings_actionPerformed(e);
					}
				});
		addComponent(butAdvStratifSettings, COL1_LABEL, nRow, 0);

		// fill the rest of the panel with a filler
		addFilledComponent(lblFiller, COL1_LABEL,  nRow, 0,2,3,1);

    }


    /**
     * No-op: validation errors move focus to no field in this step.
     */
    @Override
    public void focusOnErrorField(Vector errors){
    }

    @Override
    public void init(){
        loadValues();
    }

    @Override
    public void reinit(){
        init();
    }

    /**
     * Refreshes every widget from the state, including the total case count taken from the data
     * state. Exactly one radio ends up selected because the second one gets the negation of the
     * first one's value.
     */
    protected void loadValues() {
        if (m_state != null){
        	lblTotalCaseCountValue.setText(m_state.getDataState().getCaseCountString());
            fldNumberOfCasess.setNumber(m_state.getSampleNumberOfCases());
            fldPercentageOfCasess.setNumber(m_state.getSamplePercentageOfCases());
            radioNumberOfCases.setSelected(m_state.isSampleByNumOfCases());
            radioPercentageOfCases.setSelected(!m_state.isSampleByNumOfCases());

            butAdvStratifSettings.setEnabled(true);
        }
    }

   	public void clear() {
  		loadValues();
	}

    @Override
    protected void processUserInput() {
        try {
            if (m_state != null) {

				m_state.setSampleByNumberOfCases(radioNumberOfCases.isSelected());
                if (radioNumberOfCases.isSelected()) {
    				m_state.setSampleByNumberOfCases(true);
    				m_state.setSampleNumberOfCases((Long) fldNumberOfCasess.getNumber());
                }
                else {
    				m_state.setSamplePercentageOfCases((Double) fldPercentageOfCasess.getNumber());
                }
            }
        } catch (Exception e) {
    	    getparentWizardState().doAbortCancel(e);
        }
    }

	/**
	 * The random seed is saved before the dialog works on the shared state, and it is put back
	 * only when the dialog reports that it was cancelled. Any exception aborts the wizard.
	 */
	protected void butAdvStratifSettings_actionPerformed(ActionEvent e)
	{
		try {
			Integer savedSeed = m_state.getRandomSeed();
			AdvancedStratifiedSettingsDialog dlg = new AdvancedStratifiedSettingsDialog(getparentWizardState().getDialog(), m_state);
			if (dlg.isCancelled())
			{
				m_state.setRandomSeed(savedSeed);
			}
		}
		catch(Exception ex) {
			m_state.getparentWizardState().doAbortCancel(ex);
		}

	}


}
