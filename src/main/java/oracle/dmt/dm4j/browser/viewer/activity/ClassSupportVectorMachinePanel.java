/*
 * Edits the SVM classification build options in two tabs: a general tab for the target value and
 * accuracy type, and an algorithm tab handled by ClassSupportVectorMachineAlgoPanel. The
 * constructor keeps the live options object from the context plus a copy taken before any widget
 * exists. The widgets are filled from the live state as the general tab is built. On OK, the
 * widget values are written back and validated; on cancel, the live state is reset from the copy.
 * The restore button resets the live state to the activity's defaults and refreshes both tabs.
 */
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
import oracle.dmt.dm4j.activity.steps.SVMCBuildStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

public class ClassSupportVectorMachinePanel extends JTabbedPane
{
  /**
   * Live options object shared with the context; edits are written straight into it, which is why
   * cancel must put back m_copyState.
   */
  SVMCBuildStepOptions  m_state;
  DM4JDialog m_parentDialog;
  private static int WIDTH=450;
  private static int HEIGHT=420;

  /**
   * Insets and padding in pixels, passed to every GridBagConstraints in the general tab as top,
   * left, bottom and right.
   */
  int tInd = 5;
  int lInd = 10;
  int bInd = 0;
  int rInd = 10;
  int wPad = 0;
  int hPad = 0;
  
  /**
   * Added to lInd to indent the radio buttons under their label, for example 10 + 24 = 34 pixels
   * from the left.
   */
  int l2Ind = 24;
  int bInstInd = 10;
  int tGroupInd = 10;
  int rowLength = 60;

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
  JButton  butRestore = new JButton();
  JLabel lblFiller;
  /**
   * Set to true only while loadTargetValueCombo replaces and selects the combo model.
   */
  boolean m_ignoreTargetValueComboEvent = false;

  AbstractActivity m_activity = null;
  /**
   * Snapshot of m_state taken in the constructor and used by the cancel path to undo every edit
   * made while the dialog was open.
   */
  SVMCBuildStepOptions  m_copyState = null;
  boolean m_disable = false;
  /**
   * True when the dialog was launched from LaunchPoint.ACTIVITY_ADVANCED; the general tab then
   * leaves out the target value row.
   */
  boolean m_advance = false;

  ClassSupportVectorMachineAlgoPanel m_algorithmPanel=null;
  
  public ClassSupportVectorMachinePanel(DM4JDialog parent, 
                                      BrowserContext context,
                                      boolean disable)
  throws Exception
  {
    try 
    {
      m_parentDialog = parent;
      m_activity = context.getActivity();
      m_state = (SVMCBuildStepOptions) context.getOptions();
      m_advance = context.getLaunchPoint().equals(LaunchPoint.ACTIVITY_ADVANCED);
      m_disable = disable;
      // The copy is taken before jbInit, so it holds the state as it was before any listener could
      // change it.
      m_copyState = new SVMCBuildStepOptions(m_state);
      
      jbInit();
    }
    catch(Exception e)
    {
      throw e;
    }
  }

  private void jbInit()
    throws Exception
  {
    DM4JListResourceBundle bundle = BrowserUtils.getActivityBundleInstance();
    // Must be built before makeGeneralTab, because loadState at the end of that method calls
    // m_algorithmPanel.setSVMSettings and would otherwise meet a null field.
    m_algorithmPanel = new ClassSupportVectorMachineAlgoPanel(m_parentDialog, m_state, m_disable);
    
    JComponent tabGeneral = makeGeneralTab();

    addTab(bundle.getStringNoMnemonic("OPTION_GENERAL_TAB_TITLE"),
        null,tabGeneral, bundle.
                      getStringNoMnemonic("OPTION_GENERAL_TAB_TITLE"));
    
    addTab(bundle.getStringNoMnemonic("OPTION_ALGORITHM_TAB_TITLE"),
        null,m_algorithmPanel, bundle.
                      getStringNoMnemonic("OPTION_ALGORITHM_TAB_TITLE")); 
    
    // make the general tab as initial tab
    this.setSelectedIndex(0);
    
    // Restore button should not be visible for read-only
    if(!m_disable)
    {
      butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
      butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));
      // The restore button is placed in the dialog's own button row, and only when the options are
      // editable.
      butRestore.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e)
        {
          butRestore_actionPerformed(e);
        }
      } );
       // add custom button
      m_parentDialog.addCustomButton(butRestore);
    }
    // Registers this panel for the dialog's ok and cancel commands, which drive the write-back and
    // undo paths below.
    addOKHelpCancelListeners();
  }

  private JComponent makeGeneralTab() throws Exception
  {
    DM4JListResourceBundle bundle = BrowserUtils.getActivityBundleInstance();
    GriddedPanel panel = new GriddedPanel();
    // curRow moves down one per row: with m_advance false, the target value is row 0, the accuracy
    // label row 1, average row 2, overall row 3 and the filler row 4; with it true, each row moves
    // up by one.
    int curRow = 0;
    int curCol = 0;
    
    // Target Value
   
    if(!m_advance)
    {
      lblTargetValue.setText(bundle.getStringNoMnemonic("TARGET_VALUE_TARGET_SELECTION"));
      lblTargetValue.setDisplayedMnemonic(bundle.
                                          getMnemonic("TARGET_VALUE_TARGET_SELECTION"));
      lblTargetValue.setLabelFor(comboTargetValue);
      panel.add(lblTargetValue,
              new GridBagConstraints(curCol, curRow, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.NONE,
                        new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
      
      // The combo sits to the right of its label and spans columns 1 and 2.
      panel.add(comboTargetValue,
              new GridBagConstraints(curCol + 1, curRow, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.NONE,
                        new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
      curRow += 1;
    }
    
    // Accuracy type
    lblAccuracyType.setText(bundle.getStringNoMnemonic("TARGET_VALUE_ACCURACY_TYPE"));
    lblAccuracyType.setDisplayedMnemonic( bundle.getMnemonic( "TARGET_VALUE_ACCURACY_TYPE" ) );
    panel.add(lblAccuracyType,
            new GridBagConstraints(curCol, curRow, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                      GridBagConstraints.NONE,
                      new Insets(tGroupInd, lInd, bInd, rInd), wPad, hPad));
    curRow += 1;
    
    // Maximum average accuracy
    optMaxAverageAccuracy.setText( bundle.getStringNoMnemonic
      ( "TARGET_VALUE_AVERAGE_ACCURACY") );
    groupAccuracy.add(optMaxAverageAccuracy);
    optMaxAverageAccuracy.setMnemonic(bundle.getMnemonic
                                    ("TARGET_VALUE_AVERAGE_ACCURACY"));

    optMaxAverageAccuracy.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        optAccuracy_actionPerformed(e);
      }
    } );
    // A grid width of 3 lets the radio text run across all columns without widening column 0.
    panel.add(optMaxAverageAccuracy,
            new GridBagConstraints(curCol, curRow, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                      GridBagConstraints.NONE,
                      new Insets(tInd, lInd + l2Ind, bInd, rInd), wPad, hPad));
    curRow += 1;

    // Maximum overall accuracy
    optMaxOverallAccuracy.setText( bundle.getStringNoMnemonic
      ( "TARGET_VALUE_OVERALL_ACCURACY") );
    groupAccuracy.add(optMaxOverallAccuracy);
    optMaxOverallAccuracy.setMnemonic(bundle.getMnemonic
                                    ("TARGET_VALUE_OVERALL_ACCURACY"));
    optMaxOverallAccuracy.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        optAccuracy_actionPerformed(e);
      }
    } );
    panel.add(optMaxOverallAccuracy,
            new GridBagConstraints(curCol, curRow, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                      GridBagConstraints.NONE,
                      new Insets(tInd, lInd + l2Ind, bInd, rInd), wPad, hPad));
    curRow += 1;
    
    // Filler
    lblFiller = new JLabel();
    // The filler takes weight 1.0 in both directions and fills BOTH, so it absorbs all extra space
    // and keeps the rows above packed at the top left.
    panel.add(lblFiller,
        new GridBagConstraints(curCol, curRow, 3, 3, 1.0, 1.0, GridBagConstraints.WEST,
                      GridBagConstraints.BOTH,
                      new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

    ResourceUtilities.setTextBoxSize( new JComponent[]
                                    { comboTargetValue }, 120, 20);
    // Called once the widgets are in place, so they show the current state when the tab first
    // appears.
    loadState();
    return panel;
  }


  protected void loadState()
  {
    // The combo model has to be filled first, since setTargetSettings selects the current target
    // value in that combo.
    loadTargetValueCombo();
    setTargetSettings();
    m_algorithmPanel.setSVMSettings();
  }

  protected void setTargetSettings()
  {
    // Accuracy groups
    boolean curTargetWeighted = m_state.isCurTargetWeighted();
    // Weighted maps to maximum average accuracy and unweighted to maximum overall accuracy;
    // exactly one of the pair is selected.
    optMaxOverallAccuracy.setSelected(!curTargetWeighted);
    optMaxAverageAccuracy.setSelected(curTargetWeighted);

    // Target type
    boolean curBinaryClass = m_state.isCurBinaryClass();
    optTargetMulticase.setSelected(!curBinaryClass);
    // The target value combo is enabled only when the target is binary.
    comboTargetValue.setEnabled(curBinaryClass);
    optTargetBinary.setSelected(curBinaryClass);
    comboTargetValue.setSelectedItem(m_state.getCurTargetValue());
  }

  /**
   * Copies the widget values into m_state and then lets the algorithm panel copy its own; it does
   * no checking of its own, as validation follows in the OK handler.
   */
  protected void processUserInput()
  {
    // Set the different attributes from the ui
    // Accuracy type
    boolean weighted = optMaxAverageAccuracy.isSelected();

    // Target Type
    boolean binaryTarget = optTargetBinary.isSelected();
    
    // Target Value
    String targetValue = (String)comboTargetValue.getSelectedItem();
    m_state.getCurTargetValue();

    m_state.setCurTargetWeighted(weighted);
    m_state.setCurBinaryClass(binaryTarget);
    m_state.setCurTargetValue(targetValue);

    // Algorithm settings
    m_algorithmPanel.processUserInput(); 
  }
  
  protected void addOKHelpCancelListeners()
  {
    m_parentDialog.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e)
        {
          m_parentDialog_actionPerformed(e);
        }
      } );
  }

  protected void m_parentDialog_actionPerformed(ActionEvent e)
  {
    String actionCmd = e.getActionCommand();

    // OK path: write the widgets into the state, let the state add its messages to the vector,
    // then hand them to DialogUtilities with the event cast to DM4JEvent; any exception is printed
    // rather than rethrown.
    if ("ok" == actionCmd)
    {
      Vector validations = new Vector();

     try
      {
        // Set the different attributes from the ui
        processUserInput();

        //Validate the step
        m_state.validate(validations );
        DialogUtilities.displayValidations(validations, (DM4JEvent)e,
                                           m_parentDialog);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
    else if ("cancel" == actionCmd)
    {
      // Cancel puts every setting back to the snapshot taken when the panel was built, including
      // changes already pushed by the accuracy radio listeners.
      m_state.restoreSettings(m_copyState);
    }
  }

  /**
   * Resets from the activity's defaults, refreshes the general tab widgets from the reset state,
   * then lets the algorithm panel refresh itself.
   */
  protected void butRestore_actionPerformed(ActionEvent e)
  {
    // Restore the step state to its defaults
    m_state.restoreToDefaultSettings(m_activity);
    // Set the settings from the step state
    setTargetSettings();
    // control goes to Algorithmpanel for setting restoring to default values
    m_algorithmPanel.butRestore_actionPerformed(e);
  }
  /**
   * Updates m_state at once on each click, unlike the target value, which is written only on OK.
   */
  protected void optAccuracy_actionPerformed(ActionEvent e)
  {
    if(optMaxOverallAccuracy.isSelected())
      m_state.setCurTargetWeighted(false);
    else
      m_state.setCurTargetWeighted(true);
  }
  /**
   * Disables the target value combo while the multicase option is selected and enables it
   * otherwise.
   */
  protected void optTarget_actionPerformed(ActionEvent e)
  {
    if(optTargetMulticase.isSelected())
    {
      comboTargetValue.setEnabled(false);
    }
    else
    {
      comboTargetValue.setEnabled(true);
    }
  }
  protected void loadTargetValueCombo()
  {
    m_ignoreTargetValueComboEvent = true;
    // The model holds the target values taken from the keys of the target priors
    targetValueModel = new DefaultComboBoxModel(m_activity.getTargetPriors().
                                                keySet().toArray()  );
    // The current value is selected in the model and again on the combo after setModel, so the
    // combo shows it once the new model is in place.
    targetValueModel.setSelectedItem(m_state.getCurTargetValue());

    comboTargetValue.setModel(targetValueModel);

    comboTargetValue.setSelectedItem(m_state.getCurTargetValue());
    m_ignoreTargetValueComboEvent = false;
  }
}
