/*
 * Shows three mutually exclusive radio buttons for the cost matrix source (build activity, a
 * chosen test activity, or none) plus a combo box of test activities. Each user choice is written
 * into the shared ApplyCostMatrixState. jbInit builds the layout once, in a single GridBag column.
 * init, which reinit simply repeats, must run before the panel is shown: it refills the combo from
 * the state and then sets the enabled and selected flags from it. Combo events are suppressed
 * while the combo is being reloaded.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ApplyCostMatrixState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JStep;

/**
 * Creates a panel that enables the user to select the cost matrix to be used with an APPLY or a PREDICT activity.
 */

public class ApplyCostMatrixPanel extends DM4JStep
{
   /**
    * Shared with the owning page. Radio and combo handlers write into it, and init reads defaults
    * and the list of test activities back from it.
    */
   ApplyCostMatrixState m_state;
   
   MultiLineLabel mlblStepDescription = new MultiLineLabel();

   JLabel lblCostMatrixType = new JLabel();
   JRadioButton optCostMatrixFromBuildActivity = new JRadioButton();
   JRadioButton optCostMatrixFromTestActivity = new JRadioButton();
   JRadioButton optCostMatrixFromNoneActivity = new JRadioButton();
   /**
    * Groups the three radio buttons so that at most one of them is selected at a time.
    */
   ButtonGroup groupActivity = new ButtonGroup();
   
   JLabel lblTestActivitySelection = new JLabel();
   JComboBox comboTestActivity = new JComboBox();
   /**
    * Replaced with a new model on each loadTestActivityCombo call, and null until that method
    * first runs.
    */
   DefaultComboBoxModel testActivityModel; 
   
   JLabel lblFiller = new JLabel();
   /**
    * True only while loadTestActivityCombo swaps the model and sets the selection, so the combo
    * handler does not write the reloaded value back into the state.
    */
   boolean m_ignoreTestActivityComboEvent = false;

   public ApplyCostMatrixPanel(WizardState parent, ApplyCostMatrixState state) throws Exception 
   {
     super(parent, state);
     try
     {
       m_state = state;
       jbInit();              
     }
     catch (Exception ex)
     {
       throw ex;
     }
  }
  
  /**
   * Lays controls out top to bottom: y is incremented before each add, so the first row is 1.
   * Every control sits in column 0 with width 1, and nesting is shown only by the left inset. The
   * heading label uses 10, the radio buttons 10+24=34, and the test-activity label and combo
   * 10+24+24=58.
   */
  private void jbInit() throws Exception 
  {
    int y=0;
    int gridWidth=4;

    int top = 5;
    int left = 10;
    int bot = 0;
    int right = 10;

    int ipadx = 0;
    int ipady = 0;

    int nestedInset = 24;
    int doubleNestedInset = 10;
    int maxHeight = 60;

    DM4JListResourceBundle activityRB1 = BrowserUtils.getActivityBundleInstance();

    y++;
    add( lblCostMatrixType,
         new GridBagConstraints(0, y, 1, 1, 0.0, 0.0,
             GridBagConstraints.WEST,
             GridBagConstraints.NONE,
             new Insets(top, left, bot, right),
             ipadx, ipady) );
    lblCostMatrixType.setText( activityRB1.getStringNoMnemonic("COST_MATRIX_SELECT_FROM"));
    // Text and mnemonic are fetched separately from the bundle for the same key.
    lblCostMatrixType.setDisplayedMnemonic(activityRB1.getMnemonic("COST_MATRIX_SELECT_FROM"));

    y++;
    add( optCostMatrixFromBuildActivity,
         new GridBagConstraints(0, y, 1, 1, 0.0, 0.0,
             GridBagConstraints.WEST,
             GridBagConstraints.NONE,
             new Insets(top, left+nestedInset, bot, right),
             ipadx, ipady) );
    optCostMatrixFromBuildActivity.setText(activityRB1.getStringNoMnemonic("COST_MATRIX_BUILD_ACTIVITY") );
    groupActivity.add(optCostMatrixFromBuildActivity);
    optCostMatrixFromBuildActivity.setMnemonic( activityRB1.getMnemonic("COST_MATRIX_BUILD_ACTIVITY"));
    optCostMatrixFromBuildActivity.addActionListener(new java.awt.event.ActionListener() 
      {
        public void actionPerformed(ActionEvent e) 
        {
          optActivity_actionPerformed(e);
        }
      });

    y++;
    add( optCostMatrixFromTestActivity,
         new GridBagConstraints(0, y, 1, 1, 0.0, 0.0,
             GridBagConstraints.WEST,
             GridBagConstraints.NONE,
             new Insets(top, left+nestedInset, bot, right),
             ipadx, ipady) );
    optCostMatrixFromTestActivity.setText(activityRB1.getStringNoMnemonic("COST_MATRIX_TEST_ACTIVITY") );
    groupActivity.add(optCostMatrixFromTestActivity);
    optCostMatrixFromTestActivity.setMnemonic( activityRB1.getMnemonic("COST_MATRIX_TEST_ACTIVITY"));
    optCostMatrixFromTestActivity.addActionListener(new java.awt.event.ActionListener() 
      {
        public void actionPerformed(ActionEvent e) 
        {
          optActivity_actionPerformed(e);
        }
      });

    y++;
    add( lblTestActivitySelection,
         new GridBagConstraints(0, y, 1, 1, 0.0, 0.0,
             GridBagConstraints.WEST,
             GridBagConstraints.NONE,
             new Insets(top, left+nestedInset+nestedInset, bot, right),
             ipadx, ipady) );
    lblTestActivitySelection.setText(activityRB1.getStringNoMnemonic("COST_MATRIX_CHOOSE_TEST_ACTIVITY") );
    lblTestActivitySelection.setDisplayedMnemonic(activityRB1.getMnemonic("COST_MATRIX_CHOOSE_TEST_ACTIVITY"));
    // Links the label's mnemonic to the combo, so the keystroke moves focus to the combo.
    lblTestActivitySelection.setLabelFor(comboTestActivity);

    y++;
    add( comboTestActivity,
         new GridBagConstraints(0, y, 1, 1, 0.0, 0.0,
             GridBagConstraints.WEST,
             GridBagConstraints.NONE,
             new Insets(top, left+nestedInset+nestedInset, bot, right),
             ipadx, ipady) );
    comboTestActivity.addActionListener(new java.awt.event.ActionListener() 
      {
        public void actionPerformed(ActionEvent e) 
        {
          comboTestActivity_actionPerformed(e);
        }
      });


    // The none option is added after the combo, so the test-activity label and combo appear nested
    // under the test option.
    y++;
    add( optCostMatrixFromNoneActivity,
         new GridBagConstraints(0, y, 1, 1, 0.0, 0.0,
             GridBagConstraints.WEST,
             GridBagConstraints.NONE,
             new Insets(top, left+nestedInset, bot, right),
             ipadx, ipady) );
    optCostMatrixFromNoneActivity.setText(activityRB1.getStringNoMnemonic("COST_MATRIX_NONE_ACTIVITY") );
    groupActivity.add(optCostMatrixFromNoneActivity);
    optCostMatrixFromNoneActivity.setMnemonic( activityRB1.getMnemonic("COST_MATRIX_NONE_ACTIVITY"));
    optCostMatrixFromNoneActivity.addActionListener(new java.awt.event.ActionListener() 
      {
        public void actionPerformed(ActionEvent e) 
        {
          optActivity_actionPerformed(e);
        }
      });
    y++;
    // The filler spans gridWidth columns with weight 1.0 in both directions and BOTH fill. It
    // absorbs all spare space, keeping the rows above packed at the top.
    add(lblFiller,
        new GridBagConstraints(0, y, gridWidth, 1, 1.0, 1.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.BOTH,
                               new Insets(top, left, bot, right),
                               ipadx, ipady));
  }
  
  /**
   * Copies the combo's current selection into the state as the selected test activity. During a
   * reload it returns at once. Exceptions are handed to the wizard's doAbortCancel instead of
   * escaping the Swing listener.
   */
  protected void comboTestActivity_actionPerformed(ActionEvent e)
  {
    if (m_ignoreTestActivityComboEvent) 
    {
      return;
    }

    try
    {
      JComboBox srcCombo = (JComboBox)e.getSource();
  
      DefaultComboBoxModel model = (DefaultComboBoxModel)srcCombo.getModel();
      String selectedTestActivity1 = (String)model.getSelectedItem();
  
      String selectedTestActivity = (String)srcCombo.getSelectedItem();
      m_state.setSelectedTestActivity( selectedTestActivity );
    } 
    catch (Exception ex)
    {
      m_wizardState.doAbortCancel(ex);
    }

  }
  
  /**
   * Shared by all three radio buttons. It inspects which option is selected rather than the event
   * source, writes the matching flag to the state, and enables the test-activity label and combo
   * only for the test option.
   */
  protected void optActivity_actionPerformed(ActionEvent e)
  {
    
    if (optCostMatrixFromBuildActivity.isSelected())
    {
      m_state.setUseBuildActivity(true);
      lblTestActivitySelection.setEnabled(false);
      comboTestActivity.setEnabled(false);
      
    }
    else if (optCostMatrixFromTestActivity.isSelected())
    {
      String selectedTestActivity = (String)comboTestActivity.getSelectedItem();

      // The combo's value is not written here; the state receives the test activity only through
      // comboTestActivity_actionPerformed.
      m_state.setUseTestActivity(true);
      
      lblTestActivitySelection.setEnabled(true);
      comboTestActivity.setEnabled(true);
    }
    else if (optCostMatrixFromNoneActivity.isSelected())
    {
      m_state.setUseNoneActivity(true);
      lblTestActivitySelection.setEnabled(false);
      comboTestActivity.setEnabled(false);
      
    }
    
  }
  
  /**
   * Copies the state's flags onto the controls. The build and test options are disabled when they
   * are not allowed, while the none option is hidden altogether. The combo follows whether the
   * test option is in use, but its label follows whether that option is allowed.
   */
  protected void loadDefaultValues()
  {
    optCostMatrixFromBuildActivity.setEnabled(m_state.isBuildActivityAllowed());
    optCostMatrixFromBuildActivity.setSelected(m_state.useBuildActivity());

    optCostMatrixFromTestActivity.setEnabled(m_state.isTestActivityAllowed());
    lblTestActivitySelection.setEnabled(m_state.isTestActivityAllowed());
    optCostMatrixFromTestActivity.setSelected(m_state.useTestActivity());
    comboTestActivity.setEnabled(m_state.useTestActivity());
    
    optCostMatrixFromNoneActivity.setVisible(m_state.isNoneActivityAllowed());
    optCostMatrixFromNoneActivity.setSelected(m_state.useNoneActivity());
  }
  
  protected void processUserInput()
  {
  }
  
  /**
   * Reloads the combo from the state first, then applies the enabled and selected flags. Because
   * reinit calls this too, returning to the step refreshes every control from the state.
   */
  public void init()
  {
    loadTestActivityCombo();
    loadDefaultValues();
  } 

  public void reinit()
  {
    init();
  } 

  /**
   * Builds a fresh model from the state's test activities and applies the stored selection to both
   * the model and the combo. The ignore flag is raised first and cleared last, so any action
   * events fired during the swap never reach setSelectedTestActivity.
   */
  protected void loadTestActivityCombo()
  {
    m_ignoreTestActivityComboEvent = true;

    testActivityModel = new DefaultComboBoxModel(m_state.getTestActivities());
    testActivityModel.setSelectedItem(m_state.getSelectedTestActivity());
    comboTestActivity.setModel(testActivityModel);

    comboTestActivity.setSelectedItem(m_state.getSelectedTestActivity());
    m_ignoreTestActivityComboEvent = false;
    
  } 

  /**
   * Empties the model created by the last loadTestActivityCombo call.
   */
  public void clear()
  {
    testActivityModel.removeAllElements();
  } 

}
