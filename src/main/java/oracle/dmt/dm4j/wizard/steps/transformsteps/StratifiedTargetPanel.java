package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.NumberTextField;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.StratifiedState;
import oracle.dmt.dm4j.wizard.state.transformsteps.StratifiedTargetState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;
import oracle.dmt.dm4j.wizard.steps.commonsteps.HistogramDialog;

/**
 * This panel is displayed by the Stratified Sampling Target Page
 */
public class StratifiedTargetPanel extends DM4JStep
{
  StratifiedTargetState m_state;

  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JLabel lblTargetColumn = new JLabel();
  JComboBox cmbColumns = new JComboBox();
  JLabel lblFiller = new JLabel();

  JLabel lblTotalNumberOfCases = new JLabel();
  JLabel lblTotalCaseCountValue = new JLabel();
  /**
   * A 2 by 2 grid holds the two sampling radio buttons in the left column, each beside its value
   * field.
   */
  JPanel pnlSamplingSettings = new JPanel(new GridLayout(2, 2));
  JRadioButton radioNumberOfCases = new JRadioButton(ResourceUtilities
    .getUILabel("SAMPLE_SETTINGS_NUMBER_OF_CASES"));
  NumberTextField fldNumberOfCasess = new NumberTextField();
  JRadioButton radioPercentageOfCases = new JRadioButton(ResourceUtilities
    .getUILabel("SAMPLE_SETTINGS_PERCENTAGE_OF_CASES"));
  NumberTextField fldPercentageOfCasess = new NumberTextField();
  JButton btnHistogram = new JButton(ResourceUtilities
      .getUILabel("STRATIFIED_TARGET_HISTOGRAM"));

  /**
   * Constructor
   * @param state StratifiedTargetState
   */
  public StratifiedTargetPanel(StratifiedTargetState state) throws Exception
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
   * Initializes the wizard sub-step panel for Stratified Sampling Target.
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

    lblTotalNumberOfCases.setText(
          ResourceUtilities.getUILabel("SAMPLE_SETTINGS_TOTAL_NUMBER_OF_CASES"));

    addComponent(lblTotalNumberOfCases,
                 COL1_LABEL, row, 0);
    addComponent(lblTotalCaseCountValue,
                 COL_VALUE, row++, 1);

    pnlSamplingSettings.setBorder(BorderFactory.createCompoundBorder(
                                  BorderFactory.createTitledBorder(
                                  ResourceUtilities.getUILabel(
                                      "SAMPLE_SETTINGS_BOX_TITLE")),
                                  BorderFactory.createEmptyBorder(5, 5, 5, 5)));
    addFilledComponent(pnlSamplingSettings, COL1_LABEL,
                        row++, 0, 4, 1, 1);

    ButtonGroup group = new ButtonGroup();

    radioNumberOfCases.setMnemonic(
          ResourceUtilities.getUIMnemonic("SAMPLE_SETTINGS_NUMBER_OF_CASES"));
    radioPercentageOfCases.setMnemonic(
                ResourceUtilities.getUIMnemonic(
                   "SAMPLE_SETTINGS_PERCENTAGE_OF_CASES"));

    radioNumberOfCases.addActionListener( new ActionListener()
    {
      public void actionPerformed(ActionEvent ewt)
      {
        samplingMethod_actionPerformed(ewt);
      }
    });
    radioPercentageOfCases.addActionListener( new ActionListener()
    {
      public void actionPerformed(ActionEvent ewt)
      {
        samplingMethod_actionPerformed(ewt);
      }
    });

    group.add (radioNumberOfCases);
    group.add (radioPercentageOfCases);
    pnlSamplingSettings.add(radioNumberOfCases);

    fldNumberOfCasess.setLocale (Locale.getDefault ());
    // The case count accepts unsigned whole numbers only, so getNumber() yields a value that
    // processUserInput casts to Long.
    fldNumberOfCasess.setDataType (Long.TYPE);
    fldNumberOfCasess.setSigned (false);

    pnlSamplingSettings.add(fldNumberOfCasess);

    pnlSamplingSettings.add(radioPercentageOfCases);
    fldPercentageOfCasess.setLocale (Locale.getDefault ());
    // The percentage is an unsigned double with two decimals, for example 12.50, and is later cast
    // to Double.
    fldPercentageOfCasess.setDataType (Double.TYPE);
    fldPercentageOfCasess.setSigned (false);
    fldPercentageOfCasess.setDecimal (true, 2);

    pnlSamplingSettings.add(fldPercentageOfCasess);

    // Add an invisible component as a filler at the bottom
    addFilledComponent(lblFiller, COL1_LABEL, row, 0, 2, 2, 1);

    // For an activity the target column is fixed, so the combo box is disabled.
    if (m_state.isActivity())
    {
      cmbColumns.setEnabled(false);
    }
    else
    {
      cmbColumns.setEnabled(true);
    }

  } // jbInit

  /**
   * Sets the target column name and sampling details
   * in the wizard state
   */
  @Override
  protected void processUserInput()
  {
    if (m_state != null)
    {
      m_state.setTargetColumnName((String)cmbColumns.getSelectedItem());
      // Only the value for the chosen method is written; the other one keeps whatever was last
      // saved by samplingMethod_actionPerformed.
      m_state.setSampleByNumberOfCases(radioNumberOfCases.isSelected());
      if (radioNumberOfCases.isSelected())
      {
        m_state.setSampleNumberOfCases( (Long)
                                         fldNumberOfCasess.getNumber() );
      }
      else
      {
        m_state.setSamplePercentageOfCases( (Double)
                                             fldPercentageOfCasess.getNumber() );
      }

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
   * pre-selected target and selects it in the combo box.
   * Sets total number of cases, sampling method and sampling details
   * from the wizard state, if available
   */
  protected void loadValues() throws Exception
  {
    if (m_state == null)
    {
      return;
    }

    Vector columnNames = m_state.getColumnNames();
    // With no column names the combo box, case count and sampling fields are all left untouched.
    if (columnNames == null)
    {
      return;
    }
    Vector usefulColumns = null;
    // A single-metric source offers just one candidate column, the value at data position (1, 0),
    // in place of the full column list.
    if (m_state.getLDSDataSource().isSingleMetric ())
    {
      // only one column is useful
      usefulColumns = new Vector();
      usefulColumns.add(m_state.getLDSDataSource().getData(LDSDataSource.NAME, 0));
    }
    cmbColumns.setModel(new DefaultComboBoxModel(
        m_state.getLDSDataSource().isSingleMetric () ? usefulColumns
                                                     : columnNames));
    cmbColumns.setEditable(false);

    String targetColumnName = m_state.getTargetColumnName();
    if (targetColumnName != null && targetColumnName.length() > 0)
    {
      // A stored name that is not in the model is ignored by DefaultComboBoxModel.
      cmbColumns.setSelectedItem(targetColumnName);
    }

    lblTotalCaseCountValue.setText(m_state.getDataState()
                                   .getCaseCountString());

    // Runs last so the radio buttons and fields reflect the sampling settings held in the state.
    chooseSamplingMethod();
  }

  /**
   * Sets the sampling method radio button
   * and it's corresponding field
   */
  private void chooseSamplingMethod()
  {
    if (m_state != null)
    {
      boolean byNumberOfCases = m_state.isSampleByNumOfCases();

      fldNumberOfCasess.setNumber(m_state.getSampleNumberOfCases());
      fldPercentageOfCasess.setNumber(m_state
                                       .getSamplePercentageOfCases());

      // Exactly one field is enabled, the one matching the selected radio button, and both buttons
      // are set explicitly so they stay consistent.
      fldNumberOfCasess.setEnabled(byNumberOfCases);
      fldPercentageOfCasess.setEnabled(! byNumberOfCases);
      radioNumberOfCases.setSelected(byNumberOfCases);
      radioPercentageOfCases.setSelected( ! byNumberOfCases);
    }
  }

  /**
   * Listener method for sampling method selection.
   * Keeps the value of the field that is being disabled.
   * @param  evt Action event
   */
  protected void samplingMethod_actionPerformed(ActionEvent evt)
  {
    // Any source other than the percentage button counts as sampling by number of cases.
    boolean byNumberOfCases = !((JRadioButton)evt.getSource()).equals(radioPercentageOfCases);

    m_state.setSampleByNumberOfCases(byNumberOfCases);
    // Before switching, the value in the field being disabled is saved, so chooseSamplingMethod
    // reloads it rather than a stale one; an empty field gives a null number and keeps the saved value.
    if(!byNumberOfCases)
    {
      Number num = fldNumberOfCasess.getNumber();

      if (num != null)
        m_state.setSampleNumberOfCases(new Long(num.longValue()));
    }
    else
    {
      Number num = fldPercentageOfCasess.getNumber();

      if (num != null)
        m_state.setSamplePercentageOfCases(new Double(num.doubleValue()));
    }
    // Refreshes both fields and radio buttons from the state just updated.
    chooseSamplingMethod();
  }
  /** Displays the histogram dialog for the selected column
   * @param ewt action event
   */
  private void butHistogram_actionPerformed(ActionEvent ewt)
  {
    try
    {
      // Assumes the parent wizard state is a StratifiedState, which provides the graph shown in
      // the histogram.
      StratifiedState parentstate = (StratifiedState)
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
      // A failure opening the dialog cancels the wizard; the data source cleanup that follows
      // ignores its own errors.
      m_state.getparentWizardState().doAbortCancel(e);
      try
      {
        m_state.getLDSDataSource().abortCleanUp();
      }
      catch (Exception ee)
      {}
    }
  }

  /**
   * Returns the name of the column named in the Logical Data Source.
   */
  private String getColumnName(String columnName)
  {
    // Converts the given column name through the Logical Data Source.
    return m_state.getLDSDataSource().getColumnName(columnName);
  }
} // StratifiedTargetPanel
