/*
 * Lays out the stratified defaults form: a description, the total case count taken from the
 * wizard's data step, a sampling box with number-of-cases and percentage-of-cases fields, and a
 * lowest-distinct-count option. The constructor stores the state and the selected rows, fills the
 * fields through init() and loadValues(), and only then arranges the components with jbInit().
 * This order works because the components already exist as field initializers. Starting values
 * come from column 4 of the selected rows in the state's table model.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.GridLayout;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.NumberTextField;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.AttrValCountsTableModel;
import oracle.dmt.dm4j.wizard.state.transformsteps.CaseCountDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.StratifiedSettingsState;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * Panel for Stratified Settings  Defaults dialog
 */
public class StratifiedDefaultsPanel extends GriddedPanel
{
  private StratifiedSettingsState m_state;
  private StratifiedDefaultsDialog m_parentDialog;
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JLabel lblTotalNumberOfCases = new JLabel();
  JLabel lblTotalCaseCountValue = new JLabel();
  JPanel pnlSamplingSettings  = new JPanel(new GridLayout(2,2)); 
  JPanel pnlLowestDistinct  = new JPanel(new GridLayout(1,2));//"Lowest Distinct Count"
  JRadioButton radioNumberOfCases = new JRadioButton(ResourceUtilities.getUILabel("SAMPLE_SETTINGS_NUMBER_OF_CASES"));
  NumberTextField fldNumberOfCasess  = new NumberTextField();
  JRadioButton radioPercentageOfCases = new JRadioButton(ResourceUtilities.getUILabel("SAMPLE_SETTINGS_PERCENTAGE_OF_CASES"));
  NumberTextField fldPercentageOfCasess  = new NumberTextField();
  JRadioButton radioLowestDistinct = new JRadioButton("Lowest distinct count");
  JLabel lblFiller = new JLabel();
  /**
   * Row indexes into the state's table model; null or empty means no row drives the
   * number-of-cases field.
   */
  int[] m_selectedRows;
  
  
  /**
   * Constructor
   * @param caller Stratified Settings  defaults dialog
   */
  public StratifiedDefaultsPanel(StratifiedDefaultsDialog caller, StratifiedSettingsState state, int[] selectedRows) throws Exception
  {
    super();
    try
    {   
      m_state = state;
      m_parentDialog = caller;
      m_selectedRows = selectedRows;
      init();
      jbInit();
    }
    catch (Exception ex)
    {
      throw ex;
    }
  }
  
  private void jbInit() throws Exception
  {
    int row = 0;
    //Text of description
    mlblStepDescription.setText(ResourceUtilities.getUILabel("SAMPLE_SETTINGS_STEP_DESCRIPTION")); 
    mlblStepDescription.setPreferredRows(2);  
    mlblStepDescription.setMinimumRows(2);        
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    addFilledComponent(mlblStepDescription, TOP_DESC, row++, 0, 2, 1, 1);
    
    //Total number of cases
    lblTotalNumberOfCases.setText(ResourceUtilities.getUILabel("SAMPLE_SETTINGS_TOTAL_NUMBER_OF_CASES"));      
    addComponent(lblTotalNumberOfCases, COL1_LABEL, row, 0);
    addComponent(lblTotalCaseCountValue, COL_VALUE, row++, 1);
    
    //Sampling settings
    pnlSamplingSettings.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createTitledBorder(ResourceUtilities.getUILabel("SAMPLE_SETTINGS_BOX_TITLE")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));    
    addFilledComponent(pnlSamplingSettings, COL1_LABEL, row++, 0, 4, 1, 1); //2 rows, 2 colums    
    radioNumberOfCases.setMnemonic(ResourceUtilities.getUIMnemonic("SAMPLE_SETTINGS_NUMBER_OF_CASES"));
    radioPercentageOfCases.setMnemonic(ResourceUtilities.getUIMnemonic("SAMPLE_SETTINGS_PERCENTAGE_OF_CASES"));
    radioLowestDistinct.setMnemonic(1);
    
    // One group spans both bordered panels, so choosing lowest distinct count clears the number
    // and percentage choices, and the reverse.
    ButtonGroup bg = new ButtonGroup();
    bg.add(radioNumberOfCases);
    bg.add(radioPercentageOfCases);
    bg.add(radioLowestDistinct);
    //1st row
    pnlSamplingSettings.add(radioNumberOfCases);//1st row, 1st column
    fldNumberOfCasess.setLocale(Locale.getDefault());
    // Parsed as a long and unsigned.
    fldNumberOfCasess.setDataType(long.class);
    fldNumberOfCasess.setSigned(false);
    
    pnlSamplingSettings.add(fldNumberOfCasess);//1st row, 2nd column 
    //2d row
    pnlSamplingSettings.add(radioPercentageOfCases); // 2d row, 1st column
    
    fldPercentageOfCasess.setLocale(Locale.getDefault());
    // Parsed as a double, unlike the long case count.
    fldPercentageOfCasess.setDataType(double.class);
    fldPercentageOfCasess.setSigned(false);
    
    pnlSamplingSettings.add(fldPercentageOfCasess);//2d row, 2nd column
    
    //next pannel
    pnlLowestDistinct.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createTitledBorder("Lowest Distinct Count"), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
    addFilledComponent(pnlLowestDistinct, COL1_LABEL, row++, 0, 4, 1, 1); //1 row, 2 colums    
    pnlLowestDistinct.add(radioLowestDistinct);//Lowest distinct count
    
    addFilledComponent(lblFiller, COL1_LABEL, row, 0, 2, 3, 1);

  }
  public void init()      
  {
    loadValues();
  }
  
  public void reinit()
  {
    init();
  }
  
  protected void loadValues()
  {
    // With no state, both fields and the total label keep whatever they already show.
    if (m_state != null)
    {
      // The total shown is the data step's case count, looked up through the parent wizard state;
      // that step must be a CaseCountDataState for the cast.
      CaseCountDataState dataState = ((CaseCountDataState)m_state.getparentWizardState().getStep(StepType.DATA_STEP));
      lblTotalCaseCountValue.setText(dataState.getCaseCountString());
      
      AttrValCountsTableModel tm = m_state.getTableModel();
      
      // The value in column 4 of the first selected row must be a Long for this cast; it becomes
      // the candidate number of cases.
      Long vl0 = (m_selectedRows != null && m_selectedRows.length > 0) ? (Long)tm.getValueAt(m_selectedRows[0], 4) : null;
      Double vl = new Double(0.0);
      
      // Every other selected row is compared with the first. Example: column 4 values 30 and 30
      // leave vl0 at 30 and the percentage at 0.0, while 30 and 40 stop at the second row, drop
      // vl0 and set the percentage to 100. A single selected row keeps its value and 0.0.
      if(m_selectedRows != null && m_selectedRows.length > 0)
      {
        for(int i =1; i<m_selectedRows.length;i++)
        {        
         Long vli = (Long)tm.getValueAt(m_selectedRows[i], 4);
         if(vl0.longValue() != vli.longValue())
         {
           //Selected rows differ: use 100 percent and leave the number of cases unset
           vl = new Double(100);
           vl0 = null;
           break;
         }               
        }
      }
      // When there is no selection or the rows differ, the number field is left as it was.
      if (vl0 != null)
      {
        //Set number of cases
        fldNumberOfCasess.setNumber(vl0);//use orig val
      }
      
      //Set Percentage of cases
      fldPercentageOfCasess.setNumber(vl);
    }
  }
  
  
}
