/*
 * Lets the user pick one of three outlier cutoff treatments for the rows selected in a spread
 * table: a sigma multiple, lower and upper tail percents, or explicit lower and upper values.
 * jbInit builds the description, the radio-button panel from createTopPanel and the bottom panel
 * from createBottomPanel, then wires the radio listeners and calls loadState. loadState reads the
 * numeric data source of the data usage step and fills every field, choosing the radio from the
 * stored cutoff range. Each radio change toggles which fields are editable and switches m_state to
 * the matching validation mode, so the two must stay in step. processUserInput reads only the
 * fields of the selected radio and hands them to the inherited treatment methods.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import oracle.bali.ewt.table.SpreadTable;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.share.collection.Range;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.datasources.OutlierDiscretizeDataSource;
import oracle.dmt.dm4j.datasources.OutlierDiscretizeDataSource.OutlierCutoffRange;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.OutlierDataUsageState;
import oracle.dmt.dm4j.wizard.state.transformsteps.OutlierSettingsState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.uicontrols.CustomNumberTextField;

/**
 * Panel for the Custom cutoff points settings of Transform Method Setting
 */
public class OutlierCustomSettingsPanel extends OutlierSigmaSettingsPanel {
    /**
     * Titled, bordered panel holding the three radio buttons and their fields. It is null until
     * createTopPanel runs.
     */
    protected GriddedPanel m_TopPanel;

    protected JLabel lblLowerValue;
    protected JLabel lblUpperValue;
    /**
     * Enabled only in by-value mode. Unlike the sigma and percent fields, these are not given
     * setSigned(false).
     */
    protected CustomNumberTextField txtLowerValue;
    protected CustomNumberTextField txtUpperValue;

    protected JLabel lblLowerPercent;
    protected JLabel lblUpperPercent;
    /**
     * Enabled only in by-percent mode.
     */
    protected CustomNumberTextField txtLowerPercent;
    protected CustomNumberTextField txtUpperPercent;

    /**
     * These are radio buttons despite the chk prefix. m_TopPanelGroup makes them mutually
     * exclusive when the user clicks them.
     */
    protected JRadioButton m_chkBoxStdev;
    protected JRadioButton m_chkBoxPercent;
    protected JRadioButton m_chkBoxValue;
    protected ButtonGroup m_TopPanelGroup;
    
    
    /**
     * Constructor
     * 
     * @param parent
     *            parent dialog
     * @param state
     *            wizard state object
     * @param table
     *            spread table
     * @throws Exception
     */
    public OutlierCustomSettingsPanel(DM4JDialog parent,
            OutlierSettingsState state, SpreadTable table) throws Exception {
        super(parent, state, table);
    }

    protected String getStepDescription() {
        return ResourceUtilities.getUILabel("OUTLIER_STRATEGY_BY_VALUE_DIALOG_DESCRIPTION");
    }

    /**
     * Initialize the components of the panel.
     */
    protected void jbInit() throws Exception {
        int row = 0;

        // set step description
        String stepDescription = getStepDescription();
        m_mlblStepDescription.setText(stepDescription);
        m_mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
        m_mlblStepDescription.setPreferredRows(3);
        m_mlblStepDescription.setMinimumRows(1);
        addFilledComponent(m_mlblStepDescription, TOP_DESC, 0, 0, 4, 1, 1);

        // create the middle panel
        createTopPanel();
        // m_TopPanel is assigned only by createTopPanel, so that call has to come before this add.
        addFilledComponent(m_TopPanel, COL1_LABEL, 1, 0, 2, 3, 1);

        // create the bottom panel
        createBottomPanel();
        // m_BottomPanel comes from createBottomPanel just above and must exist before it is added
        // here.
        addFilledComponent(m_BottomPanel, COL1_LABEL, 5, 0, 2, 2, 1);
        
        addFilledComponent(new JLabel(), TOPLABELITEMINSETS, 8, 0, 5, 1, 1);

        // add listeners to OK, Help & Cancel buttons
        addOKHelpCancelListeners();

        // add action listeners for the radio buttons
        m_chkBoxStdev.addActionListener(new ActionListener() {
            // Listeners first set the radio and field enablement, then put the state into the
            // matching validation mode. Each of the three handlers keeps this pairing.
            public void actionPerformed(ActionEvent e) {
                enableStdev();
                m_state.setSigmaValidation();
            }
        });
        m_chkBoxValue.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectValue();
                m_state.setValueValidation();
            }
        });
        m_chkBoxPercent.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                enablePercent();
                m_state.setPercentValidation();
            }
        });

        // load settings from state
        loadState();
    }

    /**
     * Lays out eight rows in order: stdev radio, sigma field, percent radio, lower percent, upper
     * percent, value radio, lower value, upper value. Each label and field pair shares a row, and
     * only the field's add advances row.
     */
    private void createTopPanel() {
        // top panel with border, GridBag, and label
        m_TopPanel = new GriddedPanel();
        m_TopPanel
                .setBorder(new CompoundBorder(
                        new TitledBorder(
                                null,
                                ResourceUtilities.getUILabel("OUTLIER_STRATEGY_CUSTOM_CUTOFF_POINTS"),
                                TitledBorder.LEFT,
                                TitledBorder.TOP), border5));
        int row = 0;

        // create components
        m_chkBoxStdev = new JRadioButton();
        m_chkBoxPercent = new JRadioButton();
        m_chkBoxValue = new JRadioButton();
        m_TopPanelGroup = new ButtonGroup();

        // set text, selection, and mnemonic
        m_chkBoxStdev.setText(ResourceUtilities.getUILabel("OUTLIER_STRATEGY_BY_STDEV"));
        m_chkBoxStdev.setSelected(true);
        // The stdev radio starts selected, and the state is put into sigma validation to match
        // before loadState possibly changes both.
        m_state.setSigmaValidation();
        m_TopPanelGroup.add(m_chkBoxStdev);
        m_chkBoxStdev.setMnemonic(ResourceUtilities.getUIMnemonic("OUTLIER_STRATEGY_BY_STDEV"));
        m_TopPanel.addComponent(m_chkBoxStdev, COL1_LABEL, row++, 0,
                1, 1);

        lblSigmaValue = new JLabel();
        txtSigmaValue = new CustomNumberTextField(this, SIGMA_CUSTOM);
        lblSigmaValue.setText(ResourceUtilities.getUILabel("OUTLIER_STRATEGY_BY_SIGMA"));
        txtSigmaValue.setColumns(TEXT_FIELD_WIDTH);
        txtSigmaValue.setDataType(double.class);
        txtSigmaValue.setSigned(false);

        lblSigmaValue.setLabelFor(txtSigmaValue);
        // row is not incremented here, so the label and its text field land on the same row.
        m_TopPanel.addComponent(lblSigmaValue, COL1_INDENTED2_CONTROL,
                row, 0, 2, 1, 12, 1);
        m_TopPanel.addFilledComponent(txtSigmaValue, TEXT_OFFSET, row++,
                2, 2, 1, 1);

        m_chkBoxPercent.setText(ResourceUtilities
                .getUILabel("OUTLIER_STRATEGY_BY_PERCENT"));
        m_chkBoxPercent.setSelected(false);
        m_TopPanelGroup.add(m_chkBoxPercent);
        m_chkBoxPercent.setMnemonic(ResourceUtilities
                .getUIMnemonic("OUTLIER_STRATEGY_BY_PERCENT"));
        m_TopPanel.addComponent(m_chkBoxPercent, COL1_LABEL, row++, 0,
                1, 1);

        lblLowerPercent = new JLabel();
        txtLowerPercent = new CustomNumberTextField(this,
                LOWER_TAIL_PERCENT);
        lblLowerPercent.setText(ResourceUtilities
                .getUILabel("OUTLIER_STRATEGY_BY_PERCENT_LOWER_TAIL"));
        txtLowerPercent.setColumns(TEXT_FIELD_WIDTH);
        txtLowerPercent.setDataType(double.class);
        txtLowerPercent.setSigned(false);

        lblLowerPercent.setLabelFor(txtLowerPercent);
        m_TopPanel.addComponent(lblLowerPercent, COL1_INDENTED2_CONTROL,
                row, 0, 2, 1, 12, 1);
        m_TopPanel.addFilledComponent(txtLowerPercent, TEXT_OFFSET,
                row++, 2, 2, 1, 1);

        lblUpperPercent = new JLabel();
        txtUpperPercent = new CustomNumberTextField(this,
                UPPER_TAIL_PERCENT);
        lblUpperPercent.setText(ResourceUtilities
                .getUILabel("OUTLIER_STRATEGY_BY_PERCENT_UPPER_TAIL"));
        txtUpperPercent.setColumns(TEXT_FIELD_WIDTH);
        txtUpperPercent.setDataType(double.class);
        txtUpperPercent.setSigned(false);

        lblUpperPercent.setLabelFor(txtUpperPercent);
        m_TopPanel.addComponent(lblUpperPercent, COL1_INDENTED2_CONTROL,
                row, 0, 2, 1, 12, 1);
        m_TopPanel.addFilledComponent(txtUpperPercent, TEXT_OFFSET,
                row++, 2, 2, 1, 1);

        m_chkBoxValue.setText(ResourceUtilities
                .getUILabel("OUTLIER_STRATEGY_BY_VALUE"));
        m_chkBoxValue.setSelected(false);
        m_TopPanelGroup.add(m_chkBoxValue);
        m_chkBoxValue.setMnemonic(ResourceUtilities
                .getUIMnemonic("OUTLIER_STRATEGY_BY_VALUE"));
        m_TopPanel.addComponent(m_chkBoxValue, COL1_LABEL, row++, 0, 1, 1);

        lblLowerValue = new JLabel();
        txtLowerValue = new CustomNumberTextField(this, LOWER_TAIL_VALUE);
        lblLowerValue.setText(ResourceUtilities
                .getUILabel("OUTLIER_STRATEGY_BY_VALUE_LOWER_TAIL"));
        txtLowerValue.setColumns(TEXT_FIELD_WIDTH);
        txtLowerValue.setDataType(double.class);

        lblLowerValue.setLabelFor(txtLowerValue);
        m_TopPanel.addComponent(lblLowerValue, COL1_INDENTED2_CONTROL,
                row, 0, 2, 1, 12, 1);
        m_TopPanel.addFilledComponent(txtLowerValue, TEXT_OFFSET, row++,
                2, 2, 1, 1);

        lblUpperValue = new JLabel();
        txtUpperValue = new CustomNumberTextField(this, UPPER_TAIL_VALUE);
        lblUpperValue.setText(ResourceUtilities
                .getUILabel("OUTLIER_STRATEGY_BY_VALUE_UPPER_TAIL"));
        txtUpperValue.setColumns(TEXT_FIELD_WIDTH);
        txtUpperValue.setDataType(double.class);

        lblUpperValue.setLabelFor(txtUpperValue);
        m_TopPanel.addComponent(lblUpperValue, COL1_INDENTED2_CONTROL,
                row, 0, 2, 1, 12, 1);
        m_TopPanel.addFilledComponent(txtUpperValue, TEXT_OFFSET, row++,
                2, 2, 1, 1);
    }

    /**
     * Load values from the wizard state object and initialize the panel.
     */
    protected void loadState() throws Exception {
        // get the numeric data source
        OutlierDiscretizeDataSource pds = ((OutlierDataUsageState) m_state
                .getparentWizardState().getStep(StepType.DATA_USAGE_STEP))
                .getNumericModel();

        // get the selected columns
        Range[] ranges = m_spreadTable.getSelection().getRowSelection()
                .getRanges();
        Vector columns = new Vector();
        // Each selected Range is inclusive at both ends. For example, ranges 2..4 and 7..7 give
        // the list 2, 3, 4, 7.
        for (int i = 0; i < ranges.length; ++i) {
            int start = ranges[i].getLowerLimit();
            int end = ranges[i].getUpperLimit();
            for (int j = start; j <= end; ++j)
                columns.add(new Integer(j));
        }

        // initialize parameters we use to set the initial values
        double upper = 0.0;
        double lower = 0.0;
        boolean singleColumn = false;
        // Default bounds are computed only when exactly one column is selected: the average plus
        // or minus SIGMA_MULTIPLE times sigma. For average 10, sigma 2 and a multiple of 3, lower
        // is 4 and upper is 16. A null average or sigma counts as 0.
        if (columns.size() == 1) {
            double sigmaValue = SIGMA_MULTIPLE
                    * getPrimitiveFromDouble(pds.getSigma((Integer) columns
                            .elementAt(0)));
            double avg = getPrimitiveFromDouble(pds.getAverage((Integer) columns
                    .elementAt(0)));
            upper = avg + sigmaValue;
            lower = avg - sigmaValue;
            singleColumn = true;
        }

        // When every selected column shares one strategy, the first column's cutoff range decides
        // the mode and supplies the values. If that range matches none of the three treatments, no
        // select method runs and the createTopPanel defaults remain.
        if (pds.isSameStrategy((Integer[]) columns
                .toArray(new Integer[columns.size()]))) {
            OutlierCutoffRange range = pds.getCutoffRange((Integer) columns
                    .elementAt(0));
            if (range.isStdevTreatment())
                selectStdev(range, upper, lower, singleColumn);
            else if (range.isPercentTreatment())
                selectPercent(range, upper, lower, singleColumn);
            else if (range.isValueTreatment())
                selectValue(range, upper, lower, singleColumn);
        } else { // handle default for mixed strategies
            // With mixed strategies there is more than one column, so singleColumn is false and
            // selectStdev fills every field except the value fields with ZERO.
            selectStdev(null, upper, lower, singleColumn);
        }
    }

    private double getPrimitiveFromDouble(Double d) {
        // Treats a null Double as 0.0, so missing statistics give zero-based default bounds.
        return (d != null ? d.doubleValue() : 0.0);
    }

    /**
     * Each field is chosen three ways: ZERO for a multi-column selection, the computed defaults or
     * DEFAULT_PERCENT or SIGMA_MULTIPLE when range is null, and otherwise the range's stored
     * value. Unlike the other two select methods, this one does not set the validation mode
     * itself.
     */
    private void selectStdev(OutlierCutoffRange range, double upper,
            double lower, boolean singleColumn) {
        Double lowerValue = (!singleColumn ? ZERO
                : range == null ? new Double(lower) : range.getLowerValue());
        Double upperValue = (!singleColumn ? ZERO
                : range == null ? new Double(upper) : range.getUpperValue());
        Double lowerPercent = (!singleColumn ? ZERO
                : range == null ? new Double(DEFAULT_PERCENT) : range
                        .getLowerTailPercent());
        Double upperPercent = (!singleColumn ? ZERO
                : range == null ? new Double(DEFAULT_PERCENT) : range
                        .getUpperTailPercent());
        Double sigmaMultiple = (!singleColumn ? ZERO
                : range == null ? new Double(SIGMA_MULTIPLE) : range
                        .getSigmaMultiple());
        // A null sigma multiple or percent from the range is shown as ZERO.
        txtSigmaValue.setNumber(sigmaMultiple != null ? sigmaMultiple : ZERO);
        txtLowerValue.setNumber(lowerValue);
        txtUpperValue.setNumber(upperValue);
        txtLowerPercent.setNumber(lowerPercent != null ? lowerPercent : ZERO);
        txtUpperPercent.setNumber(upperPercent != null ? upperPercent : ZERO);
        // With no range, edges is false, so the nulls radio is selected.
        boolean edges = range != null ? range.isEdges() : false;
        m_nulls.setSelected(!edges);
        m_edges.setSelected(edges);
        enableStdev();
    }

    private void selectPercent(OutlierCutoffRange range, double upper,
            double lower, boolean singleColumn) {
        Double lowerValue = (!singleColumn ? ZERO
                : range == null ? new Double(lower) : range.getLowerValue());
        Double upperValue = (!singleColumn ? ZERO
                : range == null ? new Double(upper) : range.getUpperValue());
        // The percent fields ignore singleColumn because they are the active inputs in this mode.
        // A multi-column selection therefore keeps the stored percents instead of ZERO.
        Double lowerPercent = (range == null ? new Double(DEFAULT_PERCENT)
                : range.getLowerTailPercent());
        Double upperPercent = (range == null ? new Double(DEFAULT_PERCENT)
                : range.getUpperTailPercent());
        Double sigmaMultiple = (!singleColumn ? ZERO
                : range == null ? new Double(SIGMA_MULTIPLE) : range
                        .getSigmaMultiple());
        txtSigmaValue.setNumber(sigmaMultiple != null ? sigmaMultiple : ZERO);
        txtLowerValue.setNumber(lowerValue);
        txtUpperValue.setNumber(upperValue);
        txtLowerPercent.setNumber(lowerPercent != null ? lowerPercent : ZERO);
        txtUpperPercent.setNumber(upperPercent != null ? upperPercent : ZERO);
        boolean edges = range != null ? range.isEdges() : false;
        m_nulls.setSelected(!edges);
        m_edges.setSelected(edges);
        enablePercent();
        // Called from loadState rather than from a click, so the validation mode is switched here
        // to match the radio set by enablePercent.
        m_state.setPercentValidation();
    }

    private void selectValue(OutlierCutoffRange range, double upper, double lower,
            boolean singleColumn) {
        // The value fields ignore singleColumn because they are the active inputs in this mode.
        // They come from the range, or from the computed bounds when range is null.
        Double lowerValue = range == null ? new Double(lower) : range
                .getLowerValue();
        Double upperValue = range == null ? new Double(upper) : range
                .getUpperValue();
        Double lowerPercent = (!singleColumn ? ZERO
                : range == null ? new Double(DEFAULT_PERCENT) : range
                        .getLowerTailPercent());
        Double upperPercent = (!singleColumn ? ZERO
                : range == null ? new Double(DEFAULT_PERCENT) : range
                        .getUpperTailPercent());
        Double sigmaMultiple = (!singleColumn ? ZERO
                : range == null ? new Double(SIGMA_MULTIPLE) : range
                        .getSigmaMultiple());
        txtSigmaValue.setNumber(sigmaMultiple != null ? sigmaMultiple : ZERO);
        txtLowerValue.setNumber(lowerValue);
        txtUpperValue.setNumber(upperValue);
        txtLowerPercent.setNumber(lowerPercent != null ? lowerPercent : ZERO);
        txtUpperPercent.setNumber(upperPercent != null ? upperPercent : ZERO);
        boolean edges = range != null ? range.isEdges() : false;
        m_nulls.setSelected(!edges);
        m_edges.setSelected(edges);
        // This is the no-argument overload, which only sets the radios and field enablement.
        selectValue();
        m_state.setValueValidation();
    }

    private void enableStdev() {
        // The radios are set explicitly because this also runs from loadState, where no click has
        // gone through the ButtonGroup.
        m_chkBoxStdev.setSelected(true);
        m_chkBoxPercent.setSelected(false);
        m_chkBoxValue.setSelected(false);
        txtSigmaValue.setEnabled(true);
        txtLowerValue.setEnabled(false);
        txtUpperValue.setEnabled(false);
        txtLowerPercent.setEnabled(false);
        txtUpperPercent.setEnabled(false);
    }

    /**
     * Same pattern as enableStdev, but only the two percent fields stay editable.
     */
    private void enablePercent() {
        m_chkBoxStdev.setSelected(false);
        m_chkBoxPercent.setSelected(true);
        m_chkBoxValue.setSelected(false);
        txtSigmaValue.setEnabled(false);
        txtLowerValue.setEnabled(false);
        txtUpperValue.setEnabled(false);
        txtLowerPercent.setEnabled(true);
        txtUpperPercent.setEnabled(true);
    }

    /**
     * Same pattern as enableStdev, but only the two value fields stay editable.
     */
    private void selectValue() {
        m_chkBoxStdev.setSelected(false);
        m_chkBoxPercent.setSelected(false);
        m_chkBoxValue.setSelected(true);
        txtSigmaValue.setEnabled(false);
        txtLowerValue.setEnabled(true);
        txtUpperValue.setEnabled(true);
        txtLowerPercent.setEnabled(false);
        txtUpperPercent.setEnabled(false);
    }

    protected void validate(Vector errors) throws Exception {
        // Validation is delegated to the state, which checks whichever mode the last
        // setSigmaValidation, setPercentValidation or setValueValidation call chose.
        m_state.validate(errors);
    }

    protected void processUserInput() {
        // Only the fields of the selected mode are read. The Double casts match the
        // setDataType(double.class) calls made in createTopPanel. If no radio is selected, nothing
        // is applied.
        if (m_chkBoxPercent.isSelected())
            doPercentTreatment((Double) txtLowerPercent.getNumber(),
                    (Double) txtUpperPercent.getNumber());
        else if (m_chkBoxValue.isSelected())
            doValueTreatment((Double) txtLowerValue.getNumber(),
                    (Double) txtUpperValue.getNumber());
        else if (m_chkBoxStdev.isSelected())
            doSigmaTreatment((Double) txtSigmaValue.getNumber());
    }
}
