/*
 * Builds a wizard step where the user picks one target value from a combo box and decides, with a
 * yes/no radio pair, whether scores are weighted; choosing yes enables a button that opens the
 * cost matrix settings dialog. All choices are kept in the shared ApplyTargetValueState. init
 * first refills the combo from that state and then syncs the radios and button to the state's
 * weighted flag. Listeners on the combo and radios write each change back to the state as the user
 * acts, so processUserInput has nothing left to copy. While the combo is being refilled, a flag
 * stops its own events from writing back to the state.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.ewt.wizard.BaseWizard;
import oracle.bali.ewt.wizard.WizardDialog;
import oracle.dmt.dm4j.wizard.dialogs.CostMatrixSettingsDialog;
import oracle.dmt.dm4j.wizard.minings.ClassificationModelLiftWizard;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ApplyTargetValueState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JStep;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

public class TargetValuePanel extends DM4JStep
{
  /**
   * Same state object handed to the superclass; it supplies the target value list, the selected
   * value and the weighted-score flag, and both listeners write into it.
   */
  ApplyTargetValueState m_state;   // State object
 

  private static int MINIMUM_SLIDER_VALUE = 1;
  private static int MAXIMUM_SLIDER_VALUE = 21;
  private static int INITIAL_SLIDER_VALUE = 11;

  // Visual Components for UI
  GridBagLayout gridBagLayout = new GridBagLayout();
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JLabel lblTargetValue = new JLabel();
  JComboBox comboTargetValue = new JComboBox();
  JLabel lblSelectedTargetValue = new JLabel();
  DefaultComboBoxModel targetValueModel;
  JButton butRefreshTargetValues = new JButton();
  
  JRadioButton optWeightYes = new JRadioButton();
  JRadioButton optWeightNo = new JRadioButton();
  ButtonGroup groupWeight = new ButtonGroup();
  MultiLineLabel mlblWeightingQuestion = new MultiLineLabel();
  MultiLineLabel mlblWeightingDescription = new MultiLineLabel();
  JButton butCostMatrixSettings = new JButton();  
  JLabel lblFiller = new JLabel();

  /**
   * Set true only while loadTargetValueCombo swaps the model and selection, which may fire combo
   * action events; while it is set those events leave the state unchanged.
   */
  boolean m_ignoreTargetValueComboEvent = false;

  /**
   * Stores the state before jbInit so every later handler can reach it; any exception from
   * building the UI is rethrown unchanged.
   */
  public TargetValuePanel(WizardState parentsWizardState,
                          ApplyTargetValueState state) throws Exception
  {
    super(parentsWizardState, state);
    try
    {
      m_state = state;
      jbInit();
    }
    catch(Exception ex)
    {
      throw ex;
    }    
  }

  /**
   * Lays out a four-column grid: description on row 0, target label and combo on row 1, the
   * weighting question on row 2, yes/no radios on row 3, the indented cost matrix button on row 4
   * and a filler on row 5. Only the filler has nonzero weights, so it takes all spare space and
   * the other rows stay packed at the top left.
   */
  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout);

    int iRow = 0;
    int iCol = 0;
    int iCols = 4;
    int iInsetTop = 5;
    int iInsetLeft = 10;
    int iInsetBottom = 0;
    int iInsetRight = 10;
    int iPadX = 0;
    int iPadY = 0;
    int iIndentValue = 24;
    int iMoveScrollOneUnit = 10;
    int iMoveScrolTwoUnits = 10;
    int iTXTBOX_DEFAULT_SCREEN_COLUMNS = 60;
    int iButtonCol1 = 0;

    // Add Step Description
    ResourceUtilities.getUILabel("TARGET_VALUE_STEP_DESCRIPTION");
    mlblStepDescription.setText(ResourceUtilities.getUILabel(
                                "TARGET_VALUE_STEP_DESCRIPTION"));
    mlblStepDescription.setPreferredRows(3);
    mlblStepDescription.setPreferredColumns(iTXTBOX_DEFAULT_SCREEN_COLUMNS);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    // The post-increment places the description on row 0 and leaves iRow at 1 for the next row.
    this.add(mlblStepDescription,
             new GridBagConstraints(iButtonCol1, iRow++, iCols, 1, 0.0, 0.0, 
                                    GridBagConstraints.WEST, 
                                    GridBagConstraints.BOTH,
                                    new Insets(iInsetTop, iInsetLeft, 
                                               iInsetBottom, iInsetRight),
                                    iPadX, iPadY));
    iCol = 0;

    // Add Target value label and combo box
    int iTargetValueLabelRow = iRow;
    int iTargetValueLabelCol = iCol;
    lblTargetValue.setText(ResourceUtilities.getUILabel("TARGET_VALUE"));
    lblTargetValue.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("TARGET_VALUE"));
    // Ties the label's mnemonic to the combo, so the shortcut moves focus to the combo.
    lblTargetValue.setLabelFor(comboTargetValue);
    this.add(lblTargetValue,
             new GridBagConstraints(iTargetValueLabelCol, iTargetValueLabelRow, 1,
                                    1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(iInsetTop, iInsetLeft,
                                               iInsetBottom, iInsetRight),
                                    iPadX, iPadY));
    iCol += 1;
    int iTargetValueComboRow = iRow;
    int iTargetValueComboCol = iCol;
    // User selections go through comboTargetValue_actionPerformed, which checks the ignore flag.
    comboTargetValue.addActionListener(
                        new java.awt.event.ActionListener()
                        {
                          public void actionPerformed(ActionEvent e)
                          {
                            comboTargetValue_actionPerformed(e);
                          }
                        });  
    // Uses the label's row with column 1, so the combo sits beside the label rather than under it.
    this.add(comboTargetValue,
             new GridBagConstraints(iTargetValueComboCol, iTargetValueLabelRow, 
                                    1,
                                    1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(iInsetTop, iInsetLeft,
                                               iInsetBottom, iInsetRight),
                                    iPadX, iPadY));
    iRow += 1;
    iCol = 0;
    
    // Add weighting question
    int iWeightQuestionRow = iRow;
    int iWeightQuestionCol = iCol;
    mlblWeightingQuestion.setText(ResourceUtilities.getUILabel(
                                  "TARGET_VALUE_WEIGHTING_QUESTION"));
    // Asks for up to 21 rows for the question text but accepts as few as 2 when space is short.
    mlblWeightingQuestion.setPreferredRows(21);
    mlblWeightingQuestion.setMinimumRows(2);
    mlblWeightingQuestion.setPreferredColumns(iTXTBOX_DEFAULT_SCREEN_COLUMNS);
    mlblWeightingQuestion.setTextWrapper(WordWrapper.getTextWrapper());
    this.add(mlblWeightingQuestion,
             new GridBagConstraints(iWeightQuestionCol, iWeightQuestionRow, iCols,
                                    1, 0.0, 0.0, GridBagConstraints.WEST, 
                                    GridBagConstraints.BOTH, 
                                    new Insets(iInsetTop, iInsetLeft, 
                                               iInsetBottom, iInsetRight), 
                                    iPadX, iPadY));
    iRow +=1;
    iCol = 0;

    int iWeightYesOptionRow = iRow;
    int iWeightYesOptionCol = iCol;
    optWeightYes.setText(ResourceUtilities.getUILabel(
                         "TARGET_VALUE_WEIGHT_YES"));
    // Grouping makes yes and no mutually exclusive; both share one handler, which reads only the
    // yes button.
    groupWeight.add(optWeightYes);
    optWeightYes.setMnemonic(ResourceUtilities.getUIMnemonic("TARGET_VALUE_WEIGHT_YES"));
    optWeightYes.addActionListener(new java.awt.event.ActionListener()
                                   {

                                     public void actionPerformed(ActionEvent e)
                                     {
                                       optWeight_actionPerformed(e);
                                     }

                                   });    
    add(optWeightYes,
        new GridBagConstraints(iWeightYesOptionCol, iWeightYesOptionRow, 1, 1, 
                               0.0, 0.0, GridBagConstraints.WEST, 
                               GridBagConstraints.NONE,
                               new Insets(iInsetTop, iInsetLeft, iInsetBottom,
                                          iInsetRight), iPadX, iPadY));
    iCol += 1;

    int iWeightNoOptionCol = iCol;
    optWeightNo.setText(ResourceUtilities.getUILabel("NO"));
    groupWeight.add(optWeightNo);
    optWeightNo.setMnemonic(ResourceUtilities.getUIMnemonic("NO"));
    optWeightNo.addActionListener(new java.awt.event.ActionListener()
                                  {

                                    public void actionPerformed(ActionEvent e)
                                    {
                                      optWeight_actionPerformed(e);
                                    }

                                  });    
    add(optWeightNo,
        new GridBagConstraints(iWeightNoOptionCol, iWeightYesOptionRow, 1, 1, 
                               0.0, 0.0, GridBagConstraints.WEST, 
                               GridBagConstraints.NONE,
                               new Insets(iInsetTop, iInsetLeft, iInsetBottom,
                                          iInsetRight), iPadX, iPadY));
    iRow += 1;
    iCol = 0;
    
    // Add Cost Matrix Settings Button
    int iCostMatrixButtonRow = iRow;
    int iCostMatrixButtonCol = iCol;
    butCostMatrixSettings.setText(ResourceUtilities.getUILabel(
                                  "TARGET_VALUE_COST_MATRIX_SETTING"));
    butCostMatrixSettings.setMnemonic(ResourceUtilities.getUIMnemonic("TARGET_VALUE_COST_MATRIX_SETTING"));
    butCostMatrixSettings.addActionListener(new java.awt.event.ActionListener()
                                           {

                                              public void actionPerformed(ActionEvent e)
                                              {
                                                butCostMatrixSettings_actionPerformed(e);
                                              }
                                           });
    // Left inset is 10 + 24 + 24 = 58 pixels, so the button appears indented beneath the radio
    // pair.
    this.add(butCostMatrixSettings,
             new GridBagConstraints(iCostMatrixButtonCol, iCostMatrixButtonRow, 1, 
                                    1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(iInsetTop, iInsetLeft + iIndentValue + iIndentValue,
                                               iInsetBottom, iInsetRight),
                                    iPadX, iPadY));
   
    iRow += 1;
    iCol = 0;

    // Weights of 1.0 in both directions let this empty label take up all leftover space below the
    // button.
    this.add(lblFiller,
             new GridBagConstraints(iCostMatrixButtonCol, iRow, iCols, 1, 1.0, 
                                    1.0, GridBagConstraints.WEST, 
                                    GridBagConstraints.BOTH,
                                    new Insets(iInsetTop, iInsetLeft, 
                                               iInsetBottom, iInsetRight), 
                                    iPadX, iPadY));


    // Passes 120 and 20 to the shared sizing helper for the combo so its size does not follow the
    // length of its items.
    ResourceUtilities.setTextBoxSize(
      new JComponent[]{ comboTargetValue }, 120, 20);
  }

  /**
   * Copies the combo's current selection into the state, except during a reload. The item is cast
   * to String, so a non-String item throws; any exception is passed to the wizard state's
   * doAbortCancel.
   */
  protected void comboTargetValue_actionPerformed(ActionEvent e)
  {
    if (!m_ignoreTargetValueComboEvent)
    {
      try
      {
        JComboBox combo = (JComboBox)e.getSource();
        DefaultComboBoxModel model =
            (DefaultComboBoxModel)combo.getModel();      
        
        String sTargetValueSelected = (String)model.getSelectedItem();
        String sSelection = (String)combo.getSelectedItem();
        m_state.setSelectedTargetValue(sSelection);
      } catch (Exception ex)
      {
        m_wizardState.doAbortCancel(ex);    
      }
    }
  }

  /**
   * Handles both radios. Because the yes button's selection decides the outcome, the state flag
   * and the button's enabled state always follow yes, whichever radio fired.
   */
  protected void optWeight_actionPerformed(ActionEvent e)
  {
    if (optWeightYes.isSelected())
    {
      m_state.setWeightedScoreIndicator(true);
      butCostMatrixSettings.setEnabled(true);
    }
    else
    {
      m_state.setWeightedScoreIndicator(false);
      butCostMatrixSettings.setEnabled(false);
    }
  }

  /**
   * Pushes the state's weighted flag into the radios and the cost matrix button. Calling
   * setSelected in code fires no action event, so this does not run optWeight_actionPerformed or
   * write back to the state.
   */
  protected void loadDefaultValues(){
    boolean bWeightedResults = m_state.getWeightedScoreIndicator();
    optWeightYes.setSelected(bWeightedResults);
    butCostMatrixSettings.setEnabled(bWeightedResults);
    optWeightNo.setSelected(!bWeightedResults);
  }

  /**
   * Opens the cost matrix dialog, owned by the wizard's dialog, on the same state object, and
   * keeps no reference to it. A failure while building it aborts the wizard through the parent
   * state.
   */
  protected void butCostMatrixSettings_actionPerformed(ActionEvent e)
  {
     try
     {
       CostMatrixSettingsDialog costMatrixSettingsDialog =
          new CostMatrixSettingsDialog(getparentWizardState().getDialog(), m_state);
     }
     catch (Exception ex)
     {
       m_state.getparentWizardState().doAbortCancel(ex);    
     }
  }

  /**
   * Left empty because the listeners already store each choice in the state at the moment the user
   * makes it.
   */
  protected void processUserInput(){};

  public void focusOnErrorField(Vector field)
  {
    
  }

  /**
   * The combo is loaded before the defaults so that the panel shows the state's list and selection
   * before the radios are synced.
   */
  public void init()
  {
    loadTargetValueCombo();
    loadDefaultValues();
  }
  
  /**
   * Re-entry rebuilds everything from the state, so values changed elsewhere in the wizard show up
   * again.
   */
  public void reinit()
  {
    init();
  }
  
  /**
   * Rebuilds the combo from the state each time it is called. When the wizard state reports isOld
   * and the stored selection fails isTargetValueNameValid, the combo becomes editable so the
   * stored text can still be shown. Nothing here sets editable back to false, so it stays editable
   * on later reloads. The selection is set on both the new model and the combo, with the ignore
   * flag raised the whole time.
   */
  protected void loadTargetValueCombo()
  {
    m_ignoreTargetValueComboEvent = true;
    if (((WizardState)m_state.getparentWizardState()).isOld() &&
      !m_state.isTargetValueNameValid(m_state.getSelectedTargetValue()))
    {
      comboTargetValue.setEditable(true);
    }
    targetValueModel = new DefaultComboBoxModel(m_state.getTargetValues());
    targetValueModel.setSelectedItem(m_state.getSelectedTargetValue());
    comboTargetValue.setModel(targetValueModel);
    comboTargetValue.setSelectedItem(m_state.getSelectedTargetValue());
    m_ignoreTargetValueComboEvent = false;
  }

  /**
   * If the data step fails validation, the wizard switches to the page at index 2. The casts
   * expect a WizardDialog owner and a ClassificationModelLiftWizard; any other types throw
   * ClassCastException here, and this method does not catch it.
   */
  protected void butRefreshTargetValues_actionPerformed(ActionEvent e)
  {
    int miningAttributeCount = 0;
    if (validateDataExists())
    { //DATA step validation was successful
    }
    else 
    { // Data step validation failed, return control to DATA step.
       BaseWizard parentWizard = 
         ((WizardDialog)m_state.getparentWizardState().getDialog()).getWizard();       
       ClassificationModelLiftWizard lw = 
              (ClassificationModelLiftWizard)parentWizard;     
       parentWizard.selectPage(parentWizard.getPageAt(2));
    }        
  }
  
  /**
   * Returns true only when displayValidations accepts the wizard's validation result for the data
   * step, given with that step's DataState. An exception aborts the wizard and the method returns
   * false.
   */
  protected boolean validateDataExists()
  {
    boolean bValidated = false;

    try
    {
      if (displayValidations(m_wizardState.validateStep(StepType.DATA_STEP), null,
                             (DataState)m_state.getparentWizardState().getStep(StepType.DATA_STEP)))
      {             
        bValidated = true;
      }      
    } 
    catch (Exception ex)
    {
      m_wizardState.doAbortCancel(ex);
    }
    
    return bValidated;
  }

  /**
   * Needs loadTargetValueCombo to have run first; before that targetValueModel is null and this
   * throws NullPointerException.
   */
  public void clear()
  {
    targetValueModel.removeAllElements();
  }
}
