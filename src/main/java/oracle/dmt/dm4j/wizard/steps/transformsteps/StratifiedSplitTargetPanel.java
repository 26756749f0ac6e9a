package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.StratifiedSplitState;
import oracle.dmt.dm4j.wizard.state.transformsteps.StratifiedSplitTargetState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;
import oracle.dmt.dm4j.wizard.steps.commonsteps.HistogramDialog;

/**
 * This panel is displayed by the Stratified Split Target Page
 */
public class StratifiedSplitTargetPanel extends DM4JStep
{
  StratifiedSplitTargetState m_state;

  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JLabel lblTargetColumn = new JLabel();
  JComboBox cmbColumns = new JComboBox();
  JLabel lblFiller = new JLabel();
  JButton btnHistogram = new JButton(ResourceUtilities
      .getUILabel("STRATIFIED_TARGET_HISTOGRAM"));

  /**
   * Constructor
   * @param state StratifiedSplitTargetState
   */
  public StratifiedSplitTargetPanel(StratifiedSplitTargetState state) throws Exception
  {
    super(state);
    try
    {
      m_state = state;
      jbInit();
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  /**
   * Initializes the wizard sub-step panel for Stratified Split Target.
   * @throws Exception from jbInit
   */
  private void jbInit() throws Exception
  {
    int row = 0;
    mlblStepDescription.setText(
            ResourceUtilities.getUILabel("STRATIFIED_TARGET_STEP_DESCRIPTION"));
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(1);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    addFilledComponent(mlblStepDescription, TOP_DESC,
                        row++, 0, 2, 1, 1);

    //  'Target Column'
    lblTargetColumn.setText(
              ResourceUtilities.getUILabel("STRATIFIED_TARGET_COLUMN"));
    int mnemonic = ResourceUtilities.getUIMnemonic(
                        "STRATIFIED_TARGET_COLUMN");
    lblTargetColumn.setDisplayedMnemonic(mnemonic);
    lblTargetColumn.setLabelFor(cmbColumns);

    addComponent(lblTargetColumn, COL1_LABEL, row, 0);
    addFilledComponent(cmbColumns, COL_VALUE , row++, 1, 2, 1, 1);

    //  'Histogram...'
    btnHistogram.setMnemonic(
    ResourceUtilities.getUILabel("STRATIFIED_TARGET_HISTOGRAM").charAt(0));
    btnHistogram.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ewt)
      {
        butHistogram_actionPerformed(ewt);
      }
    });
    addComponent(btnHistogram, COL1_CONTROL, row++, 2);
    addFilledComponent(lblFiller, COL1_LABEL, row, 0, 2, 2, 1);
  } // jbInit

  /**
   * Sets the target column name in the wizard state
   */
  @Override
  protected void processUserInput()
  {
    // A null state leaves the selection unsaved; an empty combo box stores a null target name.
    if (m_state != null)
    {
      m_state.setTargetColumnName((String)cmbColumns.getSelectedItem());
    }
  } // processUserInput

  /**
   * Loads the display values
   */
  @Override
  public void init() throws Exception
  {
    loadValues();
  }

  /**
   * Re-initializes the panel
   */
  @Override
  public void reinit() throws Exception
  {
    init();
  }

  /**
   * Gets the column names from the wizard state
   * and sets it in the combo box. Checks the wizard state for a
   * pre-selected target and selects it in the combobox.
   */
  protected void loadValues() throws Exception
  {
    if (m_state != null)
    {
      // The model is rebuilt on every init and reinit, so changes in the state's column list show
      // up when the step is revisited.
      cmbColumns.setModel(new DefaultComboBoxModel(m_state.getColumnNames()));
      cmbColumns.setEditable(false);

      String targetColumnName = m_state.getTargetColumnName();
      // A null or empty stored target keeps the model's default selection, so the previous choice
      // is restored only when one exists.
      if (targetColumnName != null && targetColumnName.length() > 0)
      {
        // DefaultComboBoxModel ignores a name that is not in its list, leaving the current
        // selection as it was.
        cmbColumns.setSelectedItem(targetColumnName);
      }
    }
  }

  /** Displays the histogram dialog for the selected column
   * @param ewt action event
   */
  private void butHistogram_actionPerformed(ActionEvent ewt)
  {
    try
    {
      // The cast assumes this step's parent wizard state is a StratifiedSplitState, which supplies
      // the graph for the dialog.
      StratifiedSplitState parentstate = (StratifiedSplitState)
      m_state.getparentWizardState();

      new HistogramDialog(getparentWizardState()
                                         .getDialog(),
                                         m_state.getparentWizardState(),
                                         m_state.getLDSDataSource(),
                                         parentstate.getGraph(),
                                         (String)cmbColumns
                                         .getSelectedItem());
    }
    catch (Exception e)
    {
      // Any failure while opening the dialog cancels the whole wizard before the data source is
      // cleaned up.
      m_state.getparentWizardState().doAbortCancel(e);
      try
      {
        m_state.getLDSDataSource().abortCleanUp();
      }
      catch (Exception ee)
      {}
    }
  }
} // StratifiedSplitTargetPanel
