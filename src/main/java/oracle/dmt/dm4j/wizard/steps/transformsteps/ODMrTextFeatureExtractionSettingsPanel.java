/*
 * Edits text feature extraction settings: a maximum number of terms, a maximum number of distinct
 * features, three yes or no choices (themes, regular tokens and stemmed tokens used as features),
 * and a memory size. The constructor stores the step state and builds the controls in rows 0 to 7
 * of the inherited grid. init and reinit copy the state values into the controls, and
 * processUserInput copies the controls back into the state. An exception while storing the values
 * aborts the wizard.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.FlowLayout;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.NumberTextField;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.ODMrTextFeatureExtractionSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;

public class ODMrTextFeatureExtractionSettingsPanel
  extends DM4JStep
{
  /**
   * Can be null, and in that case both loadDefaultValues and processUserInput leave everything
   * unchanged.
   */
  ODMrTextFeatureExtractionSettingsState m_state;

  String m_panelDescriptionResourceKey;

  MultiLineLabel             mlblStepDescription      = new MultiLineLabel();
  JLabel                     lblMaximumTerms          = new JLabel();
  NumberTextField            txtMaximumTerms          = new NumberTextField();
  JLabel                     lblMaximumDistinctFeatures = new JLabel();
  NumberTextField            txtMaximumDistinctFeatures = new NumberTextField();
  JLabel                     lblUseThemesAsFeatures     = new JLabel();
  JRadioButton               radioUseThemesAsFeaturesYes = new JRadioButton();
  JRadioButton               radioUseThemesAsFeaturesNo = new JRadioButton();
  JLabel                     lblUseRegularTokensAsFeatures = new JLabel();
  JRadioButton               radioUseRegularTokensAsFeaturesYes = new JRadioButton();
  JRadioButton               radioUseRegularTokensAsFeaturesNo = new JRadioButton();
  JLabel                     lblUseStemmedTokensAsFeatures = new JLabel();
  JRadioButton               radioUseStemmedTokensAsFeaturesYes = new JRadioButton();
  JRadioButton               radioUseStemmedTokensAsFeaturesNo = new JRadioButton();
  JLabel                     lblMemorySize = new JLabel();
  NumberTextField            txtMemorySize = new NumberTextField();
  /**
   * Placed in the last row to take the leftover space below the settings.
   */
  JLabel                     lblFiller = new JLabel();
                          
  /**
   * Creates a new ODMrTextFeatureExtractionSettingsPanel object
   * 
   * @param state state
   * @throws Exception
   */
  public ODMrTextFeatureExtractionSettingsPanel(ODMrTextFeatureExtractionSettingsState state)
    throws Exception
  {
    super(state);

    try
    {
      // Stored so that init and processUserInput can reach the state later, and jbInit itself does
      // not read it.
      this.m_state = state;
      jbInit();
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  /**
   * Creates and initializes GUI components for this panel.
   * @throws Exception
   */
  private void jbInit()
    throws Exception
  {
    // Each addFilledComponent call with gRow++ moves to the next row: description 0, maximum terms
    // 1, distinct features 2, themes 3, regular tokens 4, stemmed tokens 5, memory size 6. The
    // filler reuses the value 7 without incrementing it.
    int gRow = 0;

    // Description label
    mlblStepDescription.setText(ResourceUtilities.getUILabel("ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_STEP_DESCRIPTION"));
    mlblStepDescription.setPreferredRows(1);
    mlblStepDescription.setMinimumRows(1);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    this.addFilledComponent(mlblStepDescription, TOP_DESC, gRow++, 0, 2, 1, 1);

    txtMaximumTerms.setLocale(Locale.getDefault());
    // Makes the field hold int values, which the Integer casts in processUserInput depend on.
    txtMaximumTerms.setDataType(int.class);

    lblMaximumTerms.setText(ResourceUtilities.getUILabel("ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_MAX_TERMS"));
    lblMaximumTerms.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_MAX_TERMS"));
    lblMaximumTerms.setLabelFor(txtMaximumTerms);
    this.addComponent(lblMaximumTerms, COL1_INDENTED1_LABEL, gRow, 0);
    this.addFilledComponent(txtMaximumTerms, COL_VALUE, gRow++, 1);

    txtMaximumDistinctFeatures.setLocale(Locale.getDefault());
    txtMaximumDistinctFeatures.setDataType(int.class);

    lblMaximumDistinctFeatures.setText(ResourceUtilities.getUILabel("ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_MAX_FEATURES"));
    lblMaximumDistinctFeatures.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_MAX_FEATURES"));
    lblMaximumDistinctFeatures.setLabelFor(txtMaximumDistinctFeatures);
    this.addComponent(lblMaximumDistinctFeatures, COL1_INDENTED1_LABEL, gRow, 0);
    this.addFilledComponent(txtMaximumDistinctFeatures, COL_VALUE, gRow++, 1);

    // create the no yes conditions panel
    radioUseThemesAsFeaturesNo = new JRadioButton(ResourceUtilities.getUILabel("NO"));
    radioUseThemesAsFeaturesNo.setMnemonic(ResourceUtilities.getUIMnemonic("NO"));
    radioUseThemesAsFeaturesYes = new JRadioButton(ResourceUtilities.getUILabel("YES"));
    radioUseThemesAsFeaturesYes.setMnemonic(ResourceUtilities.getUIMnemonic("YES"));
    // The group makes No and Yes mutually exclusive. Until loadDefaultValues selects one of them,
    // neither is selected.
    final ButtonGroup bgA = new ButtonGroup();
    bgA.add(radioUseThemesAsFeaturesNo);
    bgA.add(radioUseThemesAsFeaturesYes);
    // Left-aligned FlowLayout keeps the No and Yes buttons together in the value column of this
    // row.
    final JPanel pnlRadioBtnA = new JPanel(new FlowLayout(FlowLayout.LEFT));
    pnlRadioBtnA.add(radioUseThemesAsFeaturesNo);
    pnlRadioBtnA.add(radioUseThemesAsFeaturesYes);

    lblUseThemesAsFeatures.setText(ResourceUtilities.getUILabel("ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_USE_THEMES"));
    lblUseThemesAsFeatures.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_USE_THEMES"));
    this.addComponent(lblUseThemesAsFeatures, COL1_INDENTED1_LABEL, gRow, 0);
    this.addFilledComponent(pnlRadioBtnA, COL_VALUE, gRow++, 1);

    // create the no yes conditions panel
    radioUseRegularTokensAsFeaturesNo = new JRadioButton(ResourceUtilities.getUILabel("NO"));
    radioUseRegularTokensAsFeaturesNo.setMnemonic(ResourceUtilities.getUIMnemonic("NO"));
    radioUseRegularTokensAsFeaturesYes = new JRadioButton(ResourceUtilities.getUILabel("YES"));
    radioUseRegularTokensAsFeaturesYes.setMnemonic(ResourceUtilities.getUIMnemonic("YES"));
    final ButtonGroup bgB = new ButtonGroup();
    bgB.add(radioUseRegularTokensAsFeaturesNo);
    bgB.add(radioUseRegularTokensAsFeaturesYes);
    final JPanel pnlRadioBtnB = new JPanel(new FlowLayout(FlowLayout.LEFT));
    pnlRadioBtnB.add(radioUseRegularTokensAsFeaturesNo);
    pnlRadioBtnB.add(radioUseRegularTokensAsFeaturesYes);

    lblUseRegularTokensAsFeatures.setText(ResourceUtilities.getUILabel("ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_USE_REG_TOKENS"));
    lblUseRegularTokensAsFeatures.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_USE_REG_TOKENS"));
    this.addComponent(lblUseRegularTokensAsFeatures, COL1_INDENTED1_LABEL, gRow, 0);
    this.addFilledComponent(pnlRadioBtnB, COL_VALUE, gRow++, 1);

    // create the no yes conditions panel
    radioUseStemmedTokensAsFeaturesNo = new JRadioButton(ResourceUtilities.getUILabel("NO"));
    radioUseStemmedTokensAsFeaturesNo.setMnemonic(ResourceUtilities.getUIMnemonic("NO"));
    radioUseStemmedTokensAsFeaturesYes = new JRadioButton(ResourceUtilities.getUILabel("YES"));
    radioUseStemmedTokensAsFeaturesYes.setMnemonic(ResourceUtilities.getUIMnemonic("YES"));
    final ButtonGroup bgC = new ButtonGroup();
    bgC.add(radioUseStemmedTokensAsFeaturesNo);
    bgC.add(radioUseStemmedTokensAsFeaturesYes);
    final JPanel pnlRadioBtnC = new JPanel(new FlowLayout(FlowLayout.LEFT));
    pnlRadioBtnC.add(radioUseStemmedTokensAsFeaturesNo);
    pnlRadioBtnC.add(radioUseStemmedTokensAsFeaturesYes);

    lblUseStemmedTokensAsFeatures.setText(ResourceUtilities.getUILabel("ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_USE_STEMMED_TOKENS"));
    lblUseStemmedTokensAsFeatures.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_USE_STEMMED_TOKENS"));
    this.addComponent(lblUseStemmedTokensAsFeatures, COL1_INDENTED1_LABEL, gRow, 0);
    this.addFilledComponent(pnlRadioBtnC, COL_VALUE, gRow++, 1);

    txtMemorySize.setLocale(Locale.getDefault());
    txtMemorySize.setDataType(int.class);

    lblMemorySize.setText(ResourceUtilities.getUILabel("ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_MEMORY_SIZE"));
    lblMemorySize.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_MEMORY_SIZE"));
    lblMemorySize.setLabelFor(txtMemorySize);
    this.addComponent(lblMemorySize, COL1_INDENTED1_LABEL, gRow, 0);
    this.addFilledComponent(txtMemorySize, COL_VALUE, gRow++, 1);
    // filler label
    this.addFilledComponent(lblFiller, COL1_LABEL, gRow, 0, 2, 2, 1);
    
    // Gives the three numeric fields one common preferred size of 260 by 20.
    setPreferredSize(new JComponent[]{
        txtMaximumTerms,
        txtMaximumDistinctFeatures,
        txtMemorySize }, 260, 20);
  }

  /**
   * Performs model initialization and is called once prior to this panel 
   * appearing. 
   * 
   * @throws Exception if any problem arises from the initialization.
   */
  public void init()
    throws Exception
  {
    // Runs once before the panel appears and replaces whatever the controls show with the current
    // state values.
    loadDefaultValues();
  }
  
  /**
   * If the wizard allows the user to go back and change certain wizard page 
   * settings an before moving to the next page, calls this method to re-init
   * the content with the new values.
   * 
   * @throws Exception if any problem arises from the reinitialization process.
   */
  public void reinit()
    throws Exception
  {
    // Going back and then forward again reloads the controls from the state, so control edits not
    // yet stored by processUserInput are lost.
    init();
  }

  /**
   * Loads the values of the step state into the controls.
   */
  protected void loadDefaultValues()
  {
    if (m_state != null)
    {
        txtMaximumTerms.setNumber(m_state.getMaximumTerms());
        txtMaximumDistinctFeatures.setNumber(m_state.getMaximumDistinctFeatures());
        // Each boolean selects exactly one button in its group. For example, false selects No, and
        // the group clears Yes.
        if (m_state.getUseThemesAsFeatures())
        {
            radioUseThemesAsFeaturesYes.setSelected(true);
        }
        else
        {
            radioUseThemesAsFeaturesNo.setSelected(true);
        }
    
        if (m_state.getUseRegularTokensAsFeatures())
        {
            radioUseRegularTokensAsFeaturesYes.setSelected(true);
        }
        else
        {
            radioUseRegularTokensAsFeaturesNo.setSelected(true);
        }
    
        if (m_state.getUseStemmedTokensAsFeatures())
        {
            radioUseStemmedTokensAsFeaturesYes.setSelected(true);
        }
        else
        {
            radioUseStemmedTokensAsFeaturesNo.setSelected(true);
        }

        // Memory size is loaded last, after the three yes or no groups.
        txtMemorySize.setNumber(m_state.getMemorySize());
    }
  }

  /**
   * Stores the values of the controls in the step state.
   */
  protected void processUserInput()
  {
    // Any failure here, such as a field value that is not an Integer, is handed to the wizard's
    // abort and cancel handling and is not shown as a validation message.
    try
    {
      if (m_state != null)
      {
        m_state.setMaximumTerms((Integer)txtMaximumTerms.getNumber());

          m_state.setMaximumDistinctFeatures((Integer)txtMaximumDistinctFeatures.getNumber());

        // Each flag is true only when Yes is selected, so a group with no selection is stored as
        // false.
        m_state.setUseThemesAsFeatures(this.radioUseThemesAsFeaturesYes.isSelected());

        m_state.setUseRegularTokensAsFeatures(this.radioUseRegularTokensAsFeaturesYes.isSelected());

        m_state.setUseStemmedTokensAsFeatures(this.radioUseStemmedTokensAsFeaturesYes.isSelected());
    
        m_state.setMemorySize((Integer)txtMemorySize.getNumber());
      }
    }
    catch(Exception ex)
    {
      this.getparentWizardState().doAbortCancel(ex);
    }
  }
}
