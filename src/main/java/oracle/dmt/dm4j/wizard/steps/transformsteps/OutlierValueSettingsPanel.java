/*
 * Dialog panel for the by-value outlier strategy, where the user types a lower and an upper cutoff
 * for the numeric rows selected in the spread table. It reuses the sigma panel it extends for the
 * shared bottom panel, the m_edges/m_nulls checkboxes and the OK/help/cancel plumbing, and swaps
 * in a top panel with two double fields. jbInit builds the layout and ends with loadState, which
 * reads each selected row's cutoff range from the data-usage step's numeric model and shows either
 * the values all rows share or defaults. processUserInput hands the two typed numbers to
 * doValueTreatment, and validate has the shared state check value settings.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import oracle.bali.ewt.table.SpreadTable;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.share.collection.Range;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.datasources.OutlierDiscretizeDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.OutlierDataUsageState;
import oracle.dmt.dm4j.wizard.state.transformsteps.OutlierSettingsState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.uicontrols.CustomNumberTextField;

public class OutlierValueSettingsPanel extends OutlierSigmaSettingsPanel {
	/**
	 * Lower and upper cutoff controls; they are null until createTopPanel runs, so anything
	 * touching them must come after that call in jbInit.
	 */
	protected JLabel lblLowerValue;
    protected CustomNumberTextField  txtLowerValue;
    protected JLabel lblUpperValue;
    protected CustomNumberTextField  txtUpperValue;


	public OutlierValueSettingsPanel(DM4JDialog owner,
			OutlierSettingsState state, SpreadTable spreadTable)
			throws Exception {
		super(owner, state, spreadTable);
	}

	protected String getStepDescription() {
        return ResourceUtilities.getUILabel("OUTLIER_STRATEGY_BY_VALUE_DIALOG_DESCRIPTION");
	}

    /*
    This panel holds the custom lower and upper cutoff values.
    */
    private void createTopPanel()
    {
        m_TopPanel = new GriddedPanel();
        m_TopPanel.setBorder(new CompoundBorder(new TitledBorder(null, 
            ResourceUtilities.getUILabel( "OUTLIER_STRATEGY_CUSTOM_CUTOFF_POINTS"),TitledBorder.LEFT, TitledBorder.TOP),
                                                 border5) );
        int currentRow = 0;

		lblLowerValue = new JLabel();
		// Setting the data type to double below makes getNumber return Double, which
		// processUserInput relies on when it casts.
		txtLowerValue = new CustomNumberTextField(this, LOWER_TAIL_VALUE);
		lblLowerValue.setText( ResourceUtilities.getUILabel( "OUTLIER_STRATEGY_BY_VALUE_LOWER_TAIL" ) );
		lblLowerValue.setDisplayedMnemonic( ResourceUtilities.getUIMnemonic( "OUTLIER_STRATEGY_BY_VALUE_LOWER_TAIL" ) );
        txtLowerValue.setColumns( TEXT_FIELD_WIDTH );
	    txtLowerValue.setDataType(double.class);
		lblLowerValue.setLabelFor(txtLowerValue);
        // Labels sit in column 0 and fields start at column 2 on the same row; the post-increment
        // on the field's row moves the upper pair to the next row.
        m_TopPanel.addComponent(lblLowerValue, COL1_INDENTED2_CONTROL, currentRow, 0, 2, 1,
                12, 1);
  		m_TopPanel.addFilledComponent(txtLowerValue, TEXT_OFFSET, currentRow++, 2, 2, 1, 1);

             
  		lblUpperValue = new JLabel();
        txtUpperValue = new CustomNumberTextField(this, UPPER_TAIL_VALUE);
   		lblUpperValue.setText( ResourceUtilities.getUILabel( "OUTLIER_STRATEGY_BY_VALUE_UPPER_TAIL" ) );
		lblUpperValue.setDisplayedMnemonic( ResourceUtilities.getUIMnemonic( "OUTLIER_STRATEGY_BY_VALUE_UPPER_TAIL" ) );
        txtUpperValue.setColumns( TEXT_FIELD_WIDTH );
        txtUpperValue.setDataType(double.class);
        lblUpperValue.setLabelFor(txtUpperValue);
        m_TopPanel.addComponent(lblUpperValue, COL1_INDENTED2_CONTROL, currentRow, 0, 2, 1,
            12, 1);
  		m_TopPanel.addFilledComponent(txtUpperValue, TEXT_OFFSET, currentRow++, 2, 2, 1, 1);
    }
    
    /**
     * Selects value validation on the shared state, then lets the state append its findings to
     * validations for the caller to display.
     */
    protected void validate(Vector validations) throws Exception {
        m_state.setValueValidation();
        m_state.validate(validations);
    }
    
    protected void jbInit() throws Exception
    {
		m_mlblStepDescription.setText (getStepDescription() );
		m_mlblStepDescription.setTextWrapper (WordWrapper.getTextWrapper ());
		m_mlblStepDescription.setPreferredRows (3);
		m_mlblStepDescription.setMinimumRows (1);

		addFilledComponent(m_mlblStepDescription, TOP_DESC,
		                   0, 0, 4, 1, 1);

		// The top panel is built before it is placed, and its fields must exist before loadState
		// at the end writes numbers into them.
		createTopPanel();
   		addFilledComponent(m_TopPanel, COL1_LABEL,
                                   1, 0, 2, 3, 1);

        createBottomPanel();
        addFilledComponent(m_BottomPanel, COL1_LABEL, 
                                   5, 0, 2, 2, 1);

		// An empty label on row 8 takes up the remaining space below the two panels.
		addFilledComponent(new JLabel (),
			           TOPLABELITEMINSETS, 8, 0, 5, 1, 1);

  		addOKHelpCancelListeners ();
   		// Runs last because it fills the text fields and checkboxes created above.
   		loadState(); 
    }

    protected void processUserInput()
    {
        // Either value may be null if its field holds no number; the pair is passed unchanged to
        // doValueTreatment.
        Double lowerTailValue =
            (Double) txtLowerValue.getNumber();
        Double upperTailValue =
            (Double) txtUpperValue.getNumber();
        doValueTreatment(lowerTailValue, upperTailValue);
    }

    
	/**
	 * Shows one lower value, one upper value and one edges/nulls choice only when every selected
	 * row has a value treatment with identical settings; otherwise it falls back to defaults and
	 * also writes those defaults into the state.
	 */
	protected void loadState() throws Exception
	{
        // retrieve numeric model
        OutlierDataUsageState dataUsageState = (OutlierDataUsageState)
        m_state.getparentWizardState().getStep(StepType.DATA_USAGE_STEP);
        OutlierDiscretizeDataSource numericalModel =
            dataUsageState.getNumericModel();
        // Row selection comes as ranges of inclusive row indexes; each index is looked up as a
        // cutoff range in the numeric model.
        Range[] selActiveRanges =
            m_spreadTable.getSelection().getRowSelection().getRanges();

        // edges stays null until the first qualifying row is seen, which is how that row is
        // recognised as the reference.
        Boolean edges = null;
        boolean anypure = true;
        boolean sign = true;
        boolean edgeSign = true;
        Double lowerValue = null;
        Double upperValue = null;
                    
        for (int rangeIndex = 0; rangeIndex < selActiveRanges.length;
                    rangeIndex++) {
            int lo = selActiveRanges[rangeIndex].getLowerLimit();
            int hi = selActiveRanges[rangeIndex].getUpperLimit();
                        
            for (int i = lo; i <= hi; i++) {
                OutlierDiscretizeDataSource.OutlierCutoffRange range =
                    numericalModel.getCutoffRange(i);
                // A row with no cutoff range, or with a non-value treatment, clears all three
                // flags; the break leaves only the current selection range, but once cleared the
                // flags never turn true again.
                if (range == null ||
                    range.isValueTreatment() == false) {
                    anypure = false;
                    sign = false;
                    edgeSign = false;
                    break;
                // the first row supplies the values that all
                // further selected rows are compared against
                } else if (lowerValue == null && 
                             upperValue == null && edges == null) {
                    lowerValue = range.getLowerValue();
                    upperValue = range.getUpperValue();
                    edges = new Boolean(range.isEdges());
                } else {
                    // Any later row whose lower or upper value differs from the first row's clears
                    // sign; a differing edges choice clears edgeSign.
                    if (lowerValue.doubleValue() != range.getLowerValue().doubleValue()) {
                        sign = false;
                    }
                    if (upperValue.doubleValue() != range.getUpperValue().doubleValue()) {
                        sign = false;
                    }
                    if (edges.booleanValue() != range.isEdges()) {
                        edgeSign = false;
                    }
                }
                            
                // if these flags aren't all true, then
                // no dialog values will be displayed,
                // and the dialog members would not be
                // be selected.
                if (!sign == true || (edgeSign == false)) {
                    // On the first mismatch all flags are cleared so the defaults branch below is
                    // taken.
                    anypure = false;
                    sign = false;
                    edgeSign = false;
                    break;
                }
            }
        }  // for selection ranges
        
        // no range was found that met the above criteria, or 
        // conflicts were found regarding the treatment
        if (anypure == false || sign == false || edgeSign == false) {
            // Defaults are 0 and 0 unless exactly one row is selected.
            double lower = 0;
            double upper = 0;
            
            // for just one, set default to mean +/- three sigma
            if (selActiveRanges.length == 1 && selActiveRanges[0].getLowerLimit() == selActiveRanges[0].getUpperLimit()) { 
                // A single row gets mean plus or minus three sigma; for example mean 10 and sigma
                // 2 give a lower cutoff of 4 and an upper of 16.
                Double mean =
                    numericalModel.getAverage(selActiveRanges[0].getLowerLimit());
                Double sigma =
                    numericalModel.getSigma(selActiveRanges[0].getLowerLimit());
                lower = (mean.doubleValue() - 3 * sigma.doubleValue());
                upper = (mean.doubleValue() + 3 * sigma.doubleValue());
                txtLowerValue.setNumber(new Double(lower));
                txtUpperValue.setNumber(new Double(upper));
                // keep the state aligned with the displayed defaults
                m_state.setLowerTailValue(lower);
                m_state.setUpperTailValue(upper);
            } else { 
                // With several rows or several ranges both cutoffs default to 0.
                txtLowerValue.setNumber(new Double(lower));
                txtUpperValue.setNumber(new Double(upper));
                m_state.setLowerTailValue(lower);
                m_state.setUpperTailValue(upper);
            }

            // select boxes, if no treatment is found, default to NULL
            m_edges.setSelected(false);
            // With defaults, the null treatment is chosen rather than edges.
            m_nulls.setSelected(true);
        } else {
            // display treatments found across the range of select rows
            txtLowerValue.setNumber(lowerValue);
            // The agreed values are only displayed here; the state is not written in this branch.
            txtUpperValue.setNumber(upperValue);
            // The two checkboxes are set as opposites from the shared edges flag.
            m_edges.setSelected(edges.booleanValue());
            m_nulls.setSelected(!edges.booleanValue());
        }
	}

}
