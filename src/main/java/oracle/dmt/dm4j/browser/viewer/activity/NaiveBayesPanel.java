package oracle.dmt.dm4j.browser.viewer.activity;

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
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.steps.ClassificationTestMetricStepOptions;
import oracle.dmt.dm4j.activity.steps.NaiveBayesBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.TestMetricStep;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * Naive Bayes Options GUI 
 *
 */
public class NaiveBayesPanel extends JTabbedPane 
{

  /**
   * Layout constants: the Insets sides and padding used by makeGeneralTab; l2Ind indents the radio
   * buttons under their group label.
   */
  int tInd = 5;
  int lInd = 10;
  int bInd = 0;
  int rInd = 10;
  int wPad = 0; 
  int hPad = 0;
  int l2Ind = 24;
  int bInstInd = 10;
  int tGroupInd = 10;
  int rowLength = 60;

  NaiveBayesBuildStepOptions m_state;
  DM4JDialog m_parentDialog;
  GridBagLayout gridBagLayout = new GridBagLayout();
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JLabel lblAccuracyType = new JLabel();
  JRadioButton optMaxOverallAccuracy = new JRadioButton();
  JRadioButton optMaxAverageAccuracy = new JRadioButton();
  ButtonGroup groupAccuracy = new ButtonGroup();
  JLabel lblTargetType = new JLabel();
  JRadioButton optTargetMulticase = new JRadioButton();
  JRadioButton optTargetBinary = new JRadioButton();
  ButtonGroup groupTarget = new ButtonGroup();
  JLabel lblTargetValue = new JLabel();
  JComboBox comboTargetValue = new JComboBox();
  JLabel lblSelectedTargetValue = new JLabel();
  DefaultComboBoxModel targetValueModel;
  JButton butRestore = new JButton();
  JLabel lblFiller = new JLabel();
  
  /**
   * This flag is set to true only while loadTargetValueCombo swaps the combo model, so handlers
   * can skip the events that the model change fires.
   */
  boolean m_ignoreTargetValueComboEvent = false;
  
  AbstractActivity m_activity = null;
  NaiveBayesBuildStepOptions m_copyState = null;
  boolean m_disable = false;
  /**
   * True when the panel is opened from the advanced launch point. In that case the target-value
   * row is left off the general tab.
   */
  boolean m_advance = false;

  NaiveBayesAlgoPanel m_algorithmPanel = null;

  /**
   * Constructor
   * @param parentDialog DM4J parent dialog
   * @param context Activity and option
   * @param disable disable tabs?
   */
  public NaiveBayesPanel(DM4JDialog parentDialog, BrowserContext context, 
                         boolean disable) throws Exception 
  {
    try 
    {
      m_parentDialog = parentDialog;
      m_activity = context.getActivity();
      m_state = (NaiveBayesBuildStepOptions)context.getOptions();
      // equals is called on getLaunchPoint(), so the context must supply a launch point.
      m_advance = context.getLaunchPoint().equals(
                          LaunchPoint.ACTIVITY_ADVANCED);
      m_disable = disable;

      // clone present clone to know original-state
      m_copyState = new NaiveBayesBuildStepOptions(m_state);

      jbInit();
    }
    catch (Exception e) 
    {
      throw e;
    }
  }
  
  /**
   * GUI Initialization
   */
  private void jbInit() throws Exception 
  {
    // get reference to resource bundle
    DM4JListResourceBundle resBundle = BrowserUtils.getActivityBundleInstance();

    // create tabs
    m_algorithmPanel = new NaiveBayesAlgoPanel(m_parentDialog, m_state, 
                                                          m_disable);
    JComponent generalTab = makeGeneralTab();

    // add tabs to tabbedPane
    addTab(resBundle.getStringNoMnemonic("OPTION_GENERAL_TAB_TITLE"), 
                                            null, generalTab, 
                                            resBundle.getStringNoMnemonic(
                                              "OPTION_GENERAL_TAB_TITLE"));
    addTab(resBundle.getStringNoMnemonic("OPTION_ALGORITHM_TAB_TITLE"), 
                                            null, m_algorithmPanel, 
                                            resBundle.getStringNoMnemonic(
                                              "OPTION_ALGORITHM_TAB_TITLE"));

    setSelectedIndex(0);

    // display restore button in case the panels were displayed w/actual options
    if (m_disable == false) 
    {
      butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
      butRestore.setMnemonic(ResourceUtilities.getUIMnemonic(
                                 "RESTORE_BUTTON"));
      butRestore.addActionListener(new ActionListener() 
      {
        public void actionPerformed(ActionEvent e) 
        {
          butRestore_actionPerformed(e);
        }
      });
      m_parentDialog.addCustomButton(butRestore);
    }

    // Transfer all the listeners here into the panel
    addOKHelpCancelListeners();
  }

  /**
   *  Create the General Tab Panel
   */
  private JComponent makeGeneralTab() throws Exception 
  {
    int i = 0;
    int j = 0;
    int k = 0;
    int row = 0;

    GriddedPanel panel = new GriddedPanel();
    DM4JListResourceBundle resBundle = BrowserUtils.getActivityBundleInstance();

    // target value selection ------------------------------------------//
    if(!m_advance)
    {
      i = 0;
      j = 0;

      lblTargetValue.setText(
        resBundle.getStringNoMnemonic("TARGET_VALUE_TARGET_SELECTION"));
      lblTargetValue.setDisplayedMnemonic(
        resBundle.getMnemonic("TARGET_VALUE_TARGET_SELECTION"));
      lblTargetValue.setLabelFor(comboTargetValue);
      panel.add(lblTargetValue, new GridBagConstraints(j, i, 1, 1, 0.0, 0.0,
              GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
              new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
      j++;
      k = j;
      
      // The combo spans two columns so its 120-pixel width does not widen the label column.
      panel.add(comboTargetValue, new GridBagConstraints(k, i, 2, 1, 0.0, 0.0,
              GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
              new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
      row++;
    }
    
    // optimizing accuracy type
    i = row;
    j = 0;
    lblAccuracyType.setText(
      resBundle.getStringNoMnemonic("TARGET_VALUE_ACCURACY_TYPE"));
    lblAccuracyType.setDisplayedMnemonic(
      resBundle.getMnemonic("TARGET_VALUE_ACCURACY_TYPE"));
    panel.add(lblAccuracyType, new GridBagConstraints(j, i, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(tGroupInd, lInd, bInd, rInd), wPad, hPad));
    i++;

    // optimize average accuracy 
    j = 0;
    optMaxAverageAccuracy.setText(
      resBundle.getStringNoMnemonic("TARGET_VALUE_AVERAGE_ACCURACY"));
    // Both accuracy radios share groupAccuracy, so exactly one stays selected;
    // optAccuracy_actionPerformed relies on this when it reads only the overall button.
    groupAccuracy.add(optMaxAverageAccuracy);
    optMaxAverageAccuracy.setMnemonic(resBundle.getMnemonic("TARGET_VALUE_AVERAGE_ACCURACY"));
    optMaxAverageAccuracy.addActionListener
      (new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        optAccuracy_actionPerformed(e);
      }
    });
    panel.add(optMaxAverageAccuracy, new GridBagConstraints(j, i, 3, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(tInd, lInd + l2Ind, bInd, rInd), wPad, hPad));
    i++;
    
    // optimize overall accuracy 
    j = 0;
    optMaxOverallAccuracy.setText(
      resBundle.getStringNoMnemonic("TARGET_VALUE_OVERALL_ACCURACY"));
    groupAccuracy.add(optMaxOverallAccuracy);
    optMaxOverallAccuracy.setMnemonic(resBundle.getMnemonic("TARGET_VALUE_OVERALL_ACCURACY"));
    optMaxOverallAccuracy.addActionListener
      (new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        optAccuracy_actionPerformed(e);
      }
    });
    panel.add(optMaxOverallAccuracy, new GridBagConstraints(j, i, 3, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(tInd, lInd + l2Ind, bInd, rInd), wPad, hPad));
    i++;
    
    // Label (this is to put all other components to top-left-justify)
    j = 0;
    lblFiller = new JLabel();
    // This filler takes all spare width and height (weights 1.0) so the controls stay top-left.
    panel.add(lblFiller, new GridBagConstraints(
                           j, i, 3, 3, 1.0, 1.0,
                           GridBagConstraints.NORTHWEST,
                           GridBagConstraints.BOTH,
                           new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

    // Settings for ALL combo components in this panel
    ResourceUtilities.setTextBoxSize(
                        new JComponent[] 
                        {
                          comboTargetValue
                        }, 120, 20);

    // The combo must be sized and filled before the initial state is shown; loadState also
    // refreshes the algorithm tab.
    loadState();

    return panel;
  }

  /**
   * Copies Naive Bayes Advanced Settings from State to GUI.
   */
  protected void loadState() 
  {
    // load the items for the combo boxes
    loadTargetValueCombo();
    
    // set target and algorithm configuration
    setTargetSettings();
    
    // make sure that the settings on the other tabs are consistent
    m_algorithmPanel.loadState();
  }
  
  /**
   * Set target configuration
   */
  protected void setTargetSettings() 
  {
    boolean weightedScore;

    // A weighted score maps to "average accuracy" and an unweighted one to "overall accuracy".
    weightedScore = m_state.isCurWeightedScore();
    
    optMaxOverallAccuracy.setSelected(!weightedScore);
    optMaxAverageAccuracy.setSelected(weightedScore);

    boolean binary;
    binary = m_state.isCurBinaryClass();

    // update GUI controls
    optTargetMulticase.setSelected(!binary);
    // The target-value combo is enabled only for a binary target.
    comboTargetValue.setEnabled(binary);
    optTargetBinary.setSelected(binary);
    
    // update selected item of targePrior
    comboTargetValue.setSelectedItem(m_state.getCurTargetValue());
  }

  /**
   * Transfers user input on this panel into the Options.
   */
  protected void processUserInput() 
  {
    boolean weightedScore;
    boolean binaryClass;
    String  targetValue;
    
    // Average accuracy selected means weightedScore is true, the same mapping setTargetSettings
    // uses.
    weightedScore = optMaxAverageAccuracy.isSelected();

    // update weightedScore in m_state
    m_state.setCurWeightedScore(weightedScore);

    binaryClass = optTargetBinary.isSelected();    
    // Cast to String: the combo items are the keys of getTargetPriors().
    targetValue = (String)comboTargetValue.getSelectedItem();
    
    // update binary/targetValue in m_state
    m_state.setCurBinaryClass(binaryClass);
    m_state.setCurTargetValue(targetValue);

    // update processUserInput in algorithmPanel
    m_algorithmPanel.processUserInput();

  }
  
  /**
   * Adds and handles listeners for OK, HELP, and CANCEL clicks
   * implemented in the higher level dialog container.
   */
  protected void addOKHelpCancelListeners() 
  {
    // The dialog buttons report through the parent dialog's action listener, so this panel handles
    // OK and Cancel itself.
    m_parentDialog.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      { 
        m_parentDialog_actionPerformed(e); 
      }
    });
  }

  /**
   * Event handler for Dialogs OK, HELP, and CANCEL button being clicked.
   * Need to record and restore options in case of cancel so it props back
   * in original state
   * @param e ActionEvent for Dialog button being clicked.
   */
  protected void m_parentDialog_actionPerformed(ActionEvent e) 
  {
    String command = e.getActionCommand();

    // These are reference comparisons (==), so they match only when the dialog passes the
    // identical interned "ok" or "cancel" literal.
    if ("ok" == command) 
    {
      // validate the options and display any messages
      try 
      {
        Vector validationMsgs = new Vector();
        // User input is written into m_state before validation, so validate sees the edited
        // values; any messages are shown through the DM4JEvent.
        processUserInput();
        m_state.validate(validationMsgs);
        DialogUtilities.displayValidations(validationMsgs, 
                                               (DM4JEvent) e, m_parentDialog);
      } catch (Exception ex) {}
    } 
    else if ("cancel" == command) 
    {
      // Cancel copies the construction-time snapshot back into m_state, which undoes live edits
      // such as the accuracy radio changes.
      m_state.restoreSettings(m_copyState);
    }
  }
  
  /**
   * Called when user clicks the 'Restore' button.
   * @param e ActionEvent for restore button.
   */
  protected void butRestore_actionPerformed(ActionEvent e) 
  {
    // reset the options in stepParams
    m_state.restoreToDefaultSettings(m_activity);
    // Defaults are applied to m_state first and then shown in the widgets; the algorithm tab is
    // reset next in the same order.
    setTargetSettings();
    
    // We hand off here to the algorithmPanel 
    // to restore the options for the algorithm tab
    m_algorithmPanel.butRestore_actionPerformed(e);
  }

  /** Needed to have accuracy definition tied together with max acuracy box
   */
  protected void optAccuracy_actionPerformed(ActionEvent e) 
  {
    boolean weightedScore;
    // Reading only the overall button is enough because the button group keeps the two radios
    // mutually exclusive.
    weightedScore = !optMaxOverallAccuracy.isSelected();
    
    // update weightedScore in m_state
    m_state.setCurWeightedScore(weightedScore);

    // also update the steps optimizing metric
    TestMetricStep step = m_activity.findTestMetricStep();
    // If the activity has no test-metric step, only m_state is updated.
    if (step != null) 
    {
      ClassificationTestMetricStepOptions stepOptions =
         (ClassificationTestMetricStepOptions)step.getStepOptions();
           
      // Rebuilds the test step's target values with the new weighting while keeping its current
      // prior, target value and cost matrix, then reinitialises its options for that target value.
      stepOptions.initTargetValues(ActivityType.NAIVE_BAYES, 
                                 stepOptions.getTargetPrior(),
                                 stepOptions.getCurTargetValue(), 
                                 stepOptions.getCurCostMatrix(),
                                 weightedScore);
      stepOptions.initOptions(ActivityType.NAIVE_BAYES, 
                                     stepOptions.getCurTargetValue());

      // The activity uses the test cost matrix exactly when the score is weighted.
      m_activity.setUseTestCostMatrix(weightedScore);
    }
  }
  
  /**
   * Switches the target between binary and multicase.
   */
  protected void optTarget_actionPerformed(ActionEvent e) 
  {
    // Multicase disables target-value selection; binary enables it. The choice is written to
    // m_state right away, without waiting for OK.
    if (optTargetMulticase.isSelected()) 
    {
      m_state.setCurBinaryClass(false);
      comboTargetValue.setEnabled(false);
    } 
    else 
    {
      m_state.setCurBinaryClass(true);
      comboTargetValue.setEnabled(true);
    }
  }

  /**
   * Rebuilds the combo from the activity's target-prior keys. The current value is selected both
   * in the new model and on the combo, so the combo starts on the current value.
   */
  protected void loadTargetValueCombo() 
  {
    // set the flag to ignore events of the combo-box
    m_ignoreTargetValueComboEvent = true;

    // get targetPrior
    targetValueModel =  new DefaultComboBoxModel
      (m_activity.getTargetPriors().keySet().toArray());
    targetValueModel.setSelectedItem(m_state.getCurTargetValue());
    comboTargetValue.setModel(targetValueModel);
    comboTargetValue.setSelectedItem(m_state.getCurTargetValue());

    // restore the flag
    m_ignoreTargetValueComboEvent = false;
  }

}
