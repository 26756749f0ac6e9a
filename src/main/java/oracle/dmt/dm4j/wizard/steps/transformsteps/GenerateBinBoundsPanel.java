package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.table.SpreadTable;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;

/**
 * Description: Panel for specifying equal width or quantile binning
 *              method for generating bin bounds.
 *
 * @see EqualBinningSettingsPanel
 */
public class GenerateBinBoundsPanel extends EqualBinningSettingsPanel
{
    // UI components
    private JRadioButton optEqualWidth    = null;
    private JRadioButton optQuantile = null;
    private ButtonGroup  groupBinning        = null;
    private JPanel       pnlBinningStrategy  = null;

    /**
     * Row in the spread table whose binning is being edited, taken from the first selected range;
     * only that row is read and updated.
     */
    private int m_nSelectedRow;
    /**
     * Default construcotr.
     *
     * @param parentDialog - parent dialog
     * @param state - wizard state
     * @param table - Spreadtable reference
     */
    public GenerateBinBoundsPanel(DM4JDialog parentDialog,
                                  WizardState state,
                                  SpreadTable table) throws Exception
    {
        super(parentDialog, state, table);
    }

    /**
     * Builds the panel.
     * Sets the panel state.
     *
     * @exception Exception - Generate to handle all the possibile exception
     */
    protected void jbInit() throws Exception
    {
        // init fields
        optEqualWidth    = new JRadioButton();
        optQuantile = new JRadioButton();
        groupBinning         = new ButtonGroup();
        pnlBinningStrategy   = new JPanel(new GridLayout(1,3));


        // Layout start
        int nRow = 0;

        // title
        mlblStepDescription.setText(ResourceUtilities.getUILabel("BINNING_STRATEGY_DIALOG_DESCRIPTION"));
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
        mlblStepDescription.setPreferredRows(1);
        mlblStepDescription.setMinimumRows(1);
        addFilledComponent(mlblStepDescription, TOP_DESC, nRow++, 0, 5, 1, 1);

        // binning strategy
        optEqualWidth.setText(ResourceUtilities.getUILabel("BINNING_STRATEGY_EQUAL_WIDTH_OPTION"));
        groupBinning.add(optEqualWidth);
        optEqualWidth.setMnemonic(ResourceUtilities.getUIMnemonic("BINNING_STRATEGY_EQUAL_WIDTH_OPTION"));

        optQuantile.setText(ResourceUtilities.getUILabel("BINNING_STRATEGY_QTILE_BINNING_OPTION"));
        groupBinning.add(optQuantile);
        optQuantile.setMnemonic(ResourceUtilities.getUIMnemonic("BINNING_STRATEGY_QTILE_BINNING_OPTION"));

        addFilledComponent(pnlBinningStrategy, COL1_INDENTED1_LABEL, nRow++, 0, 5, 1, 1);
        pnlBinningStrategy.add(optEqualWidth);
        pnlBinningStrategy.add(optQuantile);

        // number of bins
        addFilledComponent(pnlNumberOfBins, COL1_INDENTED1_LABEL, nRow++, 0, 1, 1, 1);

        lblNumberOfBins.setText(ResourceUtilities.getUILabel("BINNING_STRATEGY_NUMBER_OF_BINS_SPECIFY"));
        lblNumberOfBins.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("BINNING_STRATEGY_NUMBER_OF_BINS_SPECIFY"));
        txtNumberOfBins.setDecimal(true);
        txtNumberOfBins.setColumns(10);
        lblNumberOfBins.setLabelFor(txtNumberOfBins);
        pnlNumberOfBins.add(lblNumberOfBins);
        pnlNumberOfBins.add(txtNumberOfBins);

        addOKHelpCancelListeners();
        loadState();

    }

    /**
     * Load the panel with current state based on the
     * current selected column in the Spreadtable
     * as well as user's previous selection.
     *
     * @exception Exception - Generate to handle all the possibile exception
     */
    protected void loadState() throws Exception {

        super.loadState();

        // Only the lower limit of the first range is used, so when several rows are selected only
        // the first one is edited.
        m_nSelectedRow = m_range[0].getLowerLimit();

        // The two radio buttons are set as opposites, so exactly one of them starts selected.
        optEqualWidth.setSelected(!m_settingsState.isQtileBinning());
        optQuantile.setSelected(m_settingsState.isQtileBinning());
    }

    /**
     * Action to take once the user selects the
     * OK button, or clicks the trigger button to
     * move to the next panel.
     * @see WizardDialog
     */
    protected void processUserInput()
    {
        int numberOfBins = m_settingsState.getCurrentNumberOfBins();

        // user did not change anything, ignore all.
        Integer recentNumberOfBins = m_dataSourcemodel.getNumberOfBins(m_nSelectedRow);

        // Skips recalculation only when the bin count is unchanged and quantile binning was both
        // stored and is still chosen. Any equal-width choice always triggers a recalculation, even
        // if nothing changed.
        if(recentNumberOfBins !=null && recentNumberOfBins.intValue() == numberOfBins &&
            true == m_settingsState.isQtileBinning() &&
                true == optQuantile.isSelected())
        {
            m_settingsState.setRecalculate(false);
            return;
        }

        m_settingsState.setRecalculate(true);

        // The binning method is written to the settings state and to the data source model
        // together, keeping the two in step.
        if(optEqualWidth.isSelected())
        {
            // set binning method in the state
            m_settingsState.setEqualWidthBinning();
            // set the value for number of bins in the datasource model
            m_dataSourcemodel.setEqualWidthBinning(m_nSelectedRow, numberOfBins);
        }
        else if(optQuantile.isSelected())
        {
            // set binning method in the state
            m_settingsState.setQtileBinning();
            // set the value for number of bins in the datasource model
            m_dataSourcemodel.setQtileBinning(m_nSelectedRow, numberOfBins);
        }

        return;
    }
}
