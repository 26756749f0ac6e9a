package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.table.SpreadTable;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;

/**
 * Description: Panel for specifying equal width and winsorize
 *              binning methods for generating bin assignment.
 *
 * @see WinsorizeBinningSettingsPanel
 */
public class GenerateBinsPanel extends WinsorizeBinningSettingsPanel
{
    // UI components
    JRadioButton optEqualWidth;
    JRadioButton optWinsorize;
    ButtonGroup  groupBinning;
    JPanel       pnlBinningStrategy;

    /**
     * Row in the spread table being edited, taken from the lower limit of the first selected
     * range.
     */
    int m_nSelectedRow;

    /**
     * Default construcotr.
     *
     * @param parentDialog - parent dialog
     * @param state - wizard state
     * @param table - Spreadtable reference
     */
    public GenerateBinsPanel(DM4JDialog parentDialog,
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
        // These tail-percent fields are created here rather than by the base class, so they exist
        // before loadState reads or disables them.
        pnlTailPercent    = new JPanel(new GridLayout(1,2,5,0));
        lblTailPercent    = new JLabel();
        txtTailPercent    = new TailPercentTextField();

        optEqualWidth        = new JRadioButton();
        optWinsorize        = new JRadioButton();
        groupBinning        = new ButtonGroup();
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
        optEqualWidth.addActionListener(new ActionListener()
            {public void actionPerformed(ActionEvent e)
                {optBin_actionPerformed(e);}});

        optWinsorize.setText(ResourceUtilities.getUILabel("BINNING_STRATEGY_WINSORIZE_OPTION"));
        groupBinning.add(optWinsorize);
        optWinsorize.setMnemonic(ResourceUtilities.getUIMnemonic("BINNING_STRATEGY_WINSORIZE_OPTION"));
        optWinsorize.addActionListener(new ActionListener()
            {public void actionPerformed(ActionEvent e)
                {optBin_actionPerformed(e);}});

        addFilledComponent(pnlBinningStrategy, COL1_INDENTED1_LABEL, nRow++, 0, 5, 1, 1);
        pnlBinningStrategy.add(optEqualWidth);
        pnlBinningStrategy.add(optWinsorize);

        // number of bins
        addFilledComponent(pnlNumberOfBins, COL1_INDENTED1_LABEL, nRow++, 0, 1, 1, 1);

        lblNumberOfBins.setText(ResourceUtilities.getUILabel("BINNING_STRATEGY_NUMBER_OF_BINS_SPECIFY"));
        lblNumberOfBins.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("BINNING_STRATEGY_NUMBER_OF_BINS_SPECIFY"));
        txtNumberOfBins.setDecimal(true);
        txtNumberOfBins.setColumns(10);
        lblNumberOfBins.setLabelFor(txtNumberOfBins);
        pnlNumberOfBins.add(lblNumberOfBins);
        pnlNumberOfBins.add(txtNumberOfBins);

        // tail percent
        addFilledComponent(pnlTailPercent, COL1_INDENTED1_LABEL, nRow, 0, 1, 1, 1);

        lblTailPercent.setText(ResourceUtilities.getUILabel("BINNING_STRATEGY_TAIL_PERCENT"));
        txtTailPercent.setDecimal(true);
        txtTailPercent.setColumns(10);
        lblTailPercent.setLabelFor(txtTailPercent);
        pnlTailPercent.add(lblTailPercent);
        pnlTailPercent.add(txtTailPercent);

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
    protected void loadState() throws Exception
    {
        super.loadState();

        m_nSelectedRow = m_range[0].getLowerLimit();

        Double tailPrcnt = m_dataSourcemodel.getTailPercent(m_nSelectedRow);
        // A stored tail percent above zero means winsorize was chosen earlier. A null or zero
        // value falls back to equal width with the tail field disabled.
        if(tailPrcnt != null && tailPrcnt > 0.0)
            optWinsorize.setSelected(true);
        else
        {
            optEqualWidth.setSelected(true);
            // The tail field's text is not reset here, unlike in setUIComponentsForEqualWidth, so
            // a previous value stays shown until equal width is clicked again.
            txtTailPercent.setEnabled(false);
        }
    }

    /**
     * Action for enabling/disabling tail percent
     * value text field. It is enabled for Winsorize
     * and disabled and reset to 0.0 for Equal Width binning.
     *
     * @param e - ActionEvent
     */
    private void optBin_actionPerformed(ActionEvent e)
    {
        int selected = -1;

        if(optEqualWidth.isSelected())
            selected = 0;
        else if(optWinsorize.isSelected())
            selected = 1;

        // A selected value of -1 means neither button is selected and nothing changes.
        switch(selected)
        {
           case 0:
               setUIComponentsForEqualWidth();
               break;
           case 1:
               setUIComponentsForWinsorize();
               break;
        }
    }

    private void setUIComponentsForEqualWidth()
    {
        txtTailPercent.setEnabled(false);
        // Forcing the text to 0.0 makes equal width store a zero tail percent, which loadState
        // later reads back as equal width.
        txtTailPercent.setText("0.0");
    }

    private void setUIComponentsForWinsorize()
    {
        txtTailPercent.setEnabled(true);
    }


    /**
     * Action to take once the user selects the
     * OK button, or clicks the trigger button to
     * move to the next panel.
     *
     * @see WizardDialog
     */
    protected void processUserInput()
    {

        int numberOfBins = m_settingsState.getCurrentNumberOfBins();
        // user did not change anything, ignore all.
        Integer recentNumberOfBins = m_dataSourcemodel.getNumberOfBins(m_nSelectedRow);
        double tailPrcnt = m_settingsState.getCurrentTailPercent();
        Double recentTailPrcnt = m_dataSourcemodel.getTailPercent(m_nSelectedRow);

        // Skips recalculation only when both the bin count and the tail percent match the stored
        // values. A null stored value always forces a recalculation, and the tail percents are
        // compared for exact double equality.
        if(recentNumberOfBins !=null && recentNumberOfBins.intValue() == numberOfBins  && recentTailPrcnt !=null &&
                recentTailPrcnt.doubleValue() == tailPrcnt )
        {
            m_settingsState.setRecalculate(false);
            return;
        }

        // set tailPercent for both the methods
        m_dataSourcemodel.setNumberOfBins(m_nSelectedRow, numberOfBins);
        m_dataSourcemodel.setTailPercent(m_nSelectedRow, tailPrcnt);
        m_settingsState.setRecalculate(true);

        if(optEqualWidth.isSelected())
        {
            // set binning method in the datasource model
            m_dataSourcemodel.setEqualWidthBinning(m_nSelectedRow, numberOfBins);
        }
        else if(optWinsorize.isSelected())
        {
            // set binning method in the datasource model
            m_dataSourcemodel.setWinsorizeBinning(m_nSelectedRow, numberOfBins);
        }
    }
}
