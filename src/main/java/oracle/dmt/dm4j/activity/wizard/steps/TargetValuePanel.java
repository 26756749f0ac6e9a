package oracle.dmt.dm4j.activity.wizard.steps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.activity.wizard.state.TargetValueState;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;

/**
 *  User interface for setting Build Target Value.
 *
 */
public class TargetValuePanel extends DM4JStep
{
 
  TargetValueState m_state;

  // Select accuracy type
  GridBagLayout gridBagLayout = new GridBagLayout();
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JLabel lblAccuracyType = new JLabel();
  JRadioButton optMaxOverallAccuracy = new JRadioButton();
  JRadioButton optMaxAverageAccuracy = new JRadioButton();

  ButtonGroup groupAccuracy = new ButtonGroup();
  JButton butCostMatrixSettings = new JButton();

  // Select interest
  JLabel lblTargetType = new JLabel();
  JRadioButton optTargetMulticase = new JRadioButton();
  JRadioButton optTargetBinary = new JRadioButton();
  ButtonGroup groupTarget = new ButtonGroup();

  JLabel lblTargetValue = new JLabel();
  JComboBox comboTargetValue = new JComboBox();
  JLabel lblSelectedTargetValue = new JLabel();     
  DefaultComboBoxModel targetValueModel;
  
  // Filler label
  JLabel lblFiller = new JLabel();

  /**
   * Set while the combo model is rebuilt, so the selection changes made then are not passed to the
   * state as user choices.
   */
  boolean m_ignoreTargetValueComboEvent = false;
 
  public TargetValuePanel(TargetValueState wizardStepState, String name) throws Exception
  {
     super(wizardStepState);
     try
     {
       m_state = wizardStepState;
       jbInit();
     }
     catch (Exception ex)
     {
       throw ex;
     }
  }

  ////////// Instance methods

  /**
   * Sets up the layout of the panel.
   */
  private void jbInit() throws Exception
  {
    setLayout(gridBagLayout);
    
    //////////////////////////////////////////
    // Set up the description.   
    int curY            = 0;
    int curX            = 0;
    int layoutWidth     = 4;
    int insetTop        = 5;
    int insetLeft       = 10;
    int insetBottom     = 0;
    int insetRight      = 10;
    int padX            = 0;
    int padY            = 0;

    int labelPadding    = 24;
    int buttonPadding   = 10;
    int buttonWidth     = 10;
    int descWidth       = 60;

 

    //////////////////////////////////////////
    // Set up the static text
   
    //get the String bundle
    DM4JListResourceBundle bundle = BrowserUtils.getActivityBundleInstance();

    //set descriptive text
    curX = 0;
    mlblStepDescription.setText(bundle.getString("TARGET_VALUE_STEP_DESCRIPTION"));
    mlblStepDescription.setPreferredRows(3);
    mlblStepDescription.setPreferredColumns(descWidth);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    // The description spans all four grid columns; its extra bottom inset of 10 separates it from
    // the combo row.
    add(mlblStepDescription, new GridBagConstraints(curX, curY, layoutWidth, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(insetTop, insetLeft, insetBottom + 10, insetRight), padX, padY));

    curY++;


    //////////////////////////////////////////
    // Set up the comboBox
    curY = curY;
    curX = 0;
    lblTargetValue.setText(
              bundle.getStringNoMnemonic("TARGET_VALUE_TARGET_SELECTION"));
    lblTargetValue.setDisplayedMnemonic(
              bundle.getMnemonic("TARGET_VALUE_TARGET_SELECTION"));
    lblTargetValue.setLabelFor(comboTargetValue);
    add(lblTargetValue, new GridBagConstraints(curX, curY, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(insetTop, insetLeft, insetBottom, insetRight), padX, padY));
           
    curX = 1;
    comboTargetValue.addActionListener(
            new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                comboTargetValue_actionPerformed(e);
              }
            });
    add(comboTargetValue, new GridBagConstraints(curX, curY, 3, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(insetTop, insetLeft, insetBottom, insetRight), padX, padY));
           
   
    //Empty filler with weight, absorbs the extra space
    curY++;
    curX = 0;
    // Only the filler has weight 1.0, so it takes the spare space and keeps the other controls at
    // the top left.
    add(lblFiller, new GridBagConstraints(curX, curY, layoutWidth, 4, 1.0, 1.0
             ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(insetTop, insetLeft, insetBottom, insetRight), padX, padY));

  }

  
  /**
   * Event handler for when the combo box is clicked.
   */
  protected void comboTargetValue_actionPerformed(ActionEvent e)
  {
    try
    {
      if (m_ignoreTargetValueComboEvent)
        return;
     
      JComboBox cb = (JComboBox)e.getSource();
      DefaultComboBoxModel dcb = (DefaultComboBoxModel)cb.getModel();

      String value = (String)dcb.getSelectedItem();

      // The value read from the model just above is replaced here; the combo's own selected item
      // is what gets stored.
      value = (String)cb.getSelectedItem();
      m_state.setSelectedTargetValue(value);

    }
    catch (Exception ex)
    {
      // Any failure in the handler cancels the whole wizard instead of staying inside this step.
      m_wizardState.doAbortCancel(ex);
    }
  }

  /**
   * The accuracy radio buttons, cost matrix button and target type buttons are never added to the
   * layout and have no listeners wired in jbInit, so these handlers are only reached if called
   * directly.
   */
  protected void optAccuracy_actionPerformed(ActionEvent e)
  {
    if (optMaxOverallAccuracy.isSelected())
    {
      m_state.setWeightedScoreIndicator(false);
      butCostMatrixSettings.setEnabled(false);
    }
    else  // Wgt average is selected
    {
      m_state.setWeightedScoreIndicator(true);
      butCostMatrixSettings.setEnabled(true);
    }

  }

  protected void optTarget_actionPerformed(ActionEvent e)
  {
    // With multiclass chosen the target value combo is disabled, as a single target value only
    // applies to a binary target.
    if (optTargetMulticase.isSelected())
    {
      m_state.setBinaryClassIndicator(false);
      comboTargetValue.setEnabled(false);
    }
    else  // Binary is selected
    {
      m_state.setBinaryClassIndicator(true);
      comboTargetValue.setEnabled(true);
    }
  }

  protected void loadDefaultValues()
  {
    boolean useWeightedAverage = m_state.getWeightedScoreIndicator();

    // The two radio buttons are set from one flag, so exactly one of them is selected.
    optMaxOverallAccuracy.setSelected(!useWeightedAverage);
    butCostMatrixSettings.setEnabled(useWeightedAverage);
    optMaxAverageAccuracy.setSelected(useWeightedAverage);

    boolean useBinaryIndicator = m_state.getBinaryClassIndicator();

    optTargetMulticase.setSelected(!useBinaryIndicator);
    comboTargetValue.setEnabled(useBinaryIndicator);
    optTargetBinary.setSelected(useBinaryIndicator);
  }

  //Placeholder: activate Cost Matrix dialog box
  protected void butCostMatrixSettings_actionPerformed(ActionEvent e)
  {


  }

  /**
   * Not invoked from this page; method required by super class
   */
  @Override
  protected void processUserInput() {}

  @Override
  public void focusOnErrorField(Vector errFields)
  {
  }

  /**
   * Invoked by the Wizard Manager each time this step is about to be displayed.
   * Init methods should intialize from wizard data state. For instance,
   * initialize the UI elements based on wizardState.
   *
   * <p>This method differs from the reinit method in that the the reinit method
   * is invoked on re-displaying the step after a users selects the "back"
   * button in a wizard. In contrast the init method is invoked the first time
   * the wizard is displayed and whenever the wizard is re-started,</p>
   */
  @Override
  public void init()
  {
    loadTargetValueCombo();
    loadDefaultValues();
  }

  /**
   * Invoked by the Wizard Manager each time the wizard navigates back to
   * this step.
   * <p>This method differs from the init method in that the the reinit method
   * is invoked on re-displaying the step after a users selects the "back"
   * button in a wizard. In contrast the init method is invoked the first time
   * the wizard is displayed and whenever the wizard is re-started,</p>
   */
  @Override
  public void reinit()
  {
    // Returning to the step rebuilds the combo from the state, so it shows the state's latest
    // values.
    init();
  }

  protected void loadTargetValueCombo()
  {
    // The flag stays set while both the model and the combo change the selection; clearing it at
    // the end lets later user choices through. An exception in between would leave it set.
    m_ignoreTargetValueComboEvent = true;

    // A fresh model is built each time, so values from an earlier load never remain.
    targetValueModel = new DefaultComboBoxModel(m_state.getTargetValues());    
    targetValueModel.setSelectedItem(m_state.getSelectedTargetValue());
    comboTargetValue.setModel(targetValueModel);  
    comboTargetValue.setSelectedItem(m_state.getSelectedTargetValue());

    m_ignoreTargetValueComboEvent = false;
  }

  public void clear()
  {
    // Called before init() has run, targetValueModel is still null and this throws
    // NullPointerException.
    targetValueModel.removeAllElements();
  }
  
  

 
}
