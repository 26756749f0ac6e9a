package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.GridLayout;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.NumberTextField;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.FilterXnlSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;

/*  The class defines the design-time behavior of the filter settings panel for the XNL Wizard.
 * 
 * This panel will have UI to specify filter settings.
 * 
 */

public class FilterXnlSettingsPanel extends DM4JStep
{
  FilterXnlSettingsState m_state;
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  
  JLabel lblMaxByMin = new JLabel();
  JLabel lblMaxMinusMin = new JLabel();
  
  /**
   * Two rows of three cells: check box, comparison operator and threshold for each of the two
   * tests, added in that order in jbInit().
   */
  JPanel pnlFilterSettings = new JPanel(new GridLayout(2,3));
  JCheckBox chkMaxByMin = new JCheckBox(ResourceUtilities.getUILabel("FILTER_XNL_SETTINGS_MAXBYMIN_LBL"), true);
  NumberTextField fldMaxByMin = new NumberTextField();
  JCheckBox chkMaxMinusMin = new JCheckBox(ResourceUtilities.getUILabel("FILTER_XNL_SETTINGS_MAXMINUSMIN_LBL"), true);
  NumberTextField fldMaxMinusMin = new NumberTextField();
  /**
   * This check box is never added to a container, so the user cannot change it; its value is still
   * loaded and saved.
   */
  JCheckBox chkApplyNot = new JCheckBox(ResourceUtilities.getUILabel("FILTER_XNL_SETTINGS_APPLYNOT_LBL"), false);
  
  /**
   * Index 0 (">=") is the initial choice; loadValues() never sets these boxes from the state, so
   * they always start at ">=".
   */
  JComboBox cmbMaxByMin = new JComboBox(new String[]{">=", "<"});
  JComboBox cmbMaxMinusMin = new JComboBox(new String[]{">=", "<"});
  
  JLabel lblFiller = new JLabel();
  
  public FilterXnlSettingsPanel(FilterXnlSettingsState state) throws Exception
  {
      super(state);
    try
    {
        // Assigned before init() so loadValues() can read the state.
        m_state = state;
        init();
        jbInit();
    }
    catch (Exception e)
    {
      throw e;
    }
  }
  /** Initializs design time UI, static and dynamic.
   * @throws Exception 
   */
  private void jbInit()  throws Exception
  {
    int y = 0;
    
    mlblStepDescription.setText(ResourceUtilities.getUILabel("FILTER_XNL_SETTINGS_STEP_DESCRIPTION"));
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    addFilledComponent(mlblStepDescription, TOP_DESC, y++, 0, 2, 1, 1);
    pnlFilterSettings.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(ResourceUtilities.getUILabel("FILTER_XNL_SETTINGS_FILTER_LBL")),
        BorderFactory.createEmptyBorder(5, 5, 5, 5)));
    addFilledComponent(pnlFilterSettings, COL1_LABEL, y++, 0, 4, 1, 1);
    
    // GridLayout fills row by row, so the order of these adds decides which cell each control
    // lands in.
    pnlFilterSettings.add(chkMaxByMin);
    pnlFilterSettings.add(cmbMaxByMin);
    fldMaxByMin.setLocale(Locale.getDefault());
    // Makes getNumber() return a Double, which processUserInput() relies on for its casts.
    fldMaxByMin.setDataType(double.class);
    pnlFilterSettings.add(fldMaxByMin);
    
    pnlFilterSettings.add(chkMaxMinusMin);
    pnlFilterSettings.add(cmbMaxMinusMin);
    fldMaxMinusMin.setLocale(Locale.getDefault());
    fldMaxMinusMin.setDataType(double.class);
    pnlFilterSettings.add(fldMaxMinusMin);
    
    // The filler takes the leftover vertical space so the settings stay at the top.
    addFilledComponent(lblFiller, COL1_LABEL, y, 0, 2, 3, 1);
    
    
  }
  
  /**
   * Sets the initial focus on appropriate component in the step page.
   * 
   * @param validationExs The validation exceptions for fields, if thrown
   */

  public void focusOnErrorField(Vector validationExs)
  {
  }
  
  /**
   * This method loads the values from the state to the data step panel.
   */
  public void init()
  {
    loadValues();
  }
  
  /**
   * This method reloads the values from the wizard state to the data step panel.
   */
  public void reinit()
  {
    init();
  }
    
  protected void loadValues()
  {
    if (m_state==null) return;
    fldMaxByMin.setNumber(m_state.getFilterXnlMaxByMin());
    fldMaxMinusMin.setNumber(m_state.getFilterXnlMaxMinusMin());
    chkMaxByMin.setSelected(m_state.getIsMaxByMin());
    chkMaxMinusMin.setSelected(m_state.getIsMaxMinusMin());
    chkApplyNot.setSelected(m_state.getIsApplyNot());
  }
  
  /* 
   * Reloads the panel components from the state
   */
  public void clear()
  {
    loadValues();
  }
  
  /**
   * Read data from swing controls, updates state accordingly.
   * 
   */
  protected void processUserInput()
  {
    try
    {
      if (m_state != null)
      {
        // The casts assume the fields hold Double values as set in jbInit(); an empty field can
        // give null here.
        m_state.setFilterXnlMaxByMin((Double)fldMaxByMin.getNumber());
        m_state.setFilterXnlMaxMinusMin((Double)fldMaxMinusMin.getNumber());
        m_state.setIsMaxByMin(chkMaxByMin.isSelected());
        m_state.setIsMaxMinusMin(chkMaxMinusMin.isSelected());
        m_state.setIsApplyNot(chkApplyNot.isSelected());
        
        // A combo box built from a fixed non-empty array always has a selection, so toString() has
        // an item to work on.
        m_state.setFilterXnlMaxByMinCondition(cmbMaxByMin.getSelectedItem().toString());
        m_state.setFilterXnlMaxMinusMinCondition(cmbMaxMinusMin.getSelectedItem().toString());
      }

    }
    catch (Exception e)
    {
      // Any failure storing the settings aborts the wizard.
      this.getparentWizardState().doAbortCancel(e);
    }
  }

}
