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
import oracle.dmt.dm4j.activity.steps.ABNBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.ClassificationTestMetricStepOptions;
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
 * Two tabs, general and algorithm, edit one ABNBuildStepOptions in place; a copy taken at
 * construction lets Cancel undo the edits.
 */
public class AdaptiveBayesNetworkPanel extends JTabbedPane {

    /** default width of panel */
    private static int WIDTH = 450;
    
    /** default height of panel */
    private static int HEIGHT = 400;

    // widget layout constants
    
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
    
    
    // internal variables
    ABNBuildStepOptions m_state;
    /**
     * Receives the custom restore button and the OK/Cancel action events.
     */
    DM4JDialog m_parentDialog;

    // widgets start here
    
    GridBagLayout gridBagLayout = new GridBagLayout();
    
    MultiLineLabel mlblStepDescription = new MultiLineLabel();

    JLabel  lblAccuracyType = new JLabel();
    JRadioButton optMaxOverallAccuracy = new JRadioButton();
    JRadioButton optMaxAverageAccuracy = new JRadioButton();
    ButtonGroup groupAccuracy = new ButtonGroup();
    
    JLabel lblTargetType = new JLabel();
    JRadioButton optTargetMulticase = new JRadioButton();
    JRadioButton optTargetBinary = new JRadioButton();
    ButtonGroup groupTarget = new ButtonGroup();

    JLabel    lblTargetValue = new JLabel();
    JComboBox    comboTargetValue = new JComboBox();    
    JLabel    lblSelectedTargetValue = new JLabel();
    DefaultComboBoxModel targetValueModel;

    JButton butRestore = new JButton();
    
    JLabel    lblFiller = new JLabel();
    
    // helper variables
    
    boolean m_ignoreTargetValueComboEvent = false;    
    AbstractActivity m_activity = null;
    /**
     * Snapshot of the options as they were on entry, restored into m_state on cancel.
     */
    ABNBuildStepOptions m_copyState = null;
    boolean m_disable = false;
    /**
     * True only when launched from LaunchPoint.ACTIVITY_ADVANCED; this hides the target value row
     * on the general tab.
     */
    boolean m_advance = false;
    AdaptiveBayesNetworkAlgoPanel m_algorithmPanel = null;
    /**
     * Builds the general and algorithm tabs for the options in the context.
     * 
     * @param parent dialog holding this panel
     * @param context browser context with activity and options
     * @param disable whether the widgets are disabled
     * @throws Exception
     */
    public AdaptiveBayesNetworkPanel(DM4JDialog parent, 
                                     BrowserContext context,
                                     boolean disable) throws Exception {
        super();

        try {
            m_parentDialog = parent;
            m_activity = context.getActivity();
            m_state  = (ABNBuildStepOptions) context.getOptions();
            LaunchPoint point = context.getLaunchPoint();
            // Throws a NullPointerException if the context has no launch point.
            m_advance = point.equals(LaunchPoint.ACTIVITY_ADVANCED);
            /**
             * @method
             * parameter on each panel gets set to whether widgets must
             * be disabled ..
             */  
            m_disable = disable;
            // The copy has to be taken before jbInit, because jbInit loads widgets and wires
            // listeners that write into m_state.
            m_copyState = new ABNBuildStepOptions(m_state);
            // jbInit builds the algorithm panel before the general tab because makeGeneralTab ends
            // in loadState, which calls m_algorithmPanel.loadState.
            jbInit();
        } catch (Exception e) {
            throw e;
        }
    }
    
    /**
     * @method
     * constructs the tabs, the restore button and the dialog listeners.
     */
        
    private void jbInit() throws Exception {

        DM4JListResourceBundle res = BrowserUtils.getActivityBundleInstance();

        /**
         * @method
         * Algorithm Panel, containing Algorithm Parameters part of the 
         * ADPTIVE NAIVE BAYES STEP OPTIONS
         */     
        m_algorithmPanel = new AdaptiveBayesNetworkAlgoPanel(m_parentDialog, 
                                                             m_state, 
                                                             m_disable);

        /**
         * @method
         * General Panel, containing General Parameters part of the 
         * ADPTIVE NAIVE BAYES STEP OPTIONS
         */    
        
        JComponent general = makeGeneralTab();
        this.addTab(res.getStringNoMnemonic("OPTION_GENERAL_TAB_TITLE"), null, 
                    general, 
                    res.getStringNoMnemonic("OPTION_GENERAL_TAB_TITLE"));
        this.addTab(res.getStringNoMnemonic("OPTION_ALGORITHM_TAB_TITLE"), null, 
                    m_algorithmPanel, 
                    res.getStringNoMnemonic("OPTION_ALGORITHM_TAB_TITLE"));
        
        this.setSelectedIndex(0);
        
        // A disabled dialog gets no restore button, so defaults cannot be reapplied in read-only
        // mode.
        if (!m_disable) {
            
            // restore, cancel and help buttons. note that ok & cancel
            // buttons are automatically added.
            butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
            butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));
            butRestore.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        butRestore_actionPerformed(e);
                    }
                });
            // The dialog adds OK and Cancel on its own; only restore is added here.
            m_parentDialog.addCustomButton(butRestore);

        }

        // add o/c/h listeners
        this.addOKHelpCancelListeners();
    }  // end jbInit
    
        
    /**
     * @method
     * Make the generalTab panel; the target value row is shown only
     * outside the advanced launch point.
     * @return
     * @throws Exception
     */

    private JComponent makeGeneralTab() throws Exception {
                    
        // resources  
        DM4JListResourceBundle res = BrowserUtils.getActivityBundleInstance();

        // all options lie within a panel
        GriddedPanel panel = new GriddedPanel();
        
        // Row counter. When the target value row is skipped, the accuracy group starts at row 0.
        int y = 0;
        int x = 0;
        
        /**
         * Unless launched in advanced mode, show the target value combo.
         */
        if (!m_advance) {
            
            lblTargetValue.setText(res.getStringNoMnemonic("TARGET_VALUE_TARGET_SELECTION"));
            lblTargetValue.setDisplayedMnemonic(res.getMnemonic("TARGET_VALUE_TARGET_SELECTION"));
            lblTargetValue.setLabelFor(comboTargetValue);
            panel.add(lblTargetValue,
                      new GridBagConstraints(x   , y    , 1, 1, 0.0, 0.0,
                                             GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                             new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

            panel.add(comboTargetValue,
                      new GridBagConstraints(x+1   , y    , 2, 1, 0.0, 0.0,
                                             GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                             new Insets(tInd, lInd, bInd, rInd), wPad, hPad));                

            y++;

        }  // if (!m_advance)
            
        /**
         * @method
         * Build an accuracy type group, letting the user choose between
         * overall and average accuracy.
         */
        x = 0;

        lblAccuracyType.setText(res.getStringNoMnemonic("TARGET_VALUE_ACCURACY_TYPE"));        
        lblAccuracyType.setDisplayedMnemonic(res.getMnemonic("TARGET_VALUE_ACCURACY_TYPE"));
        panel.add(lblAccuracyType,
                  new GridBagConstraints(x, y, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                         new Insets(tGroupInd, lInd, bInd, rInd), wPad, hPad));
        y++;
        
        x = 0;

        optMaxAverageAccuracy.setText(res.getStringNoMnemonic("TARGET_VALUE_AVERAGE_ACCURACY"));
        groupAccuracy.add(optMaxAverageAccuracy);
        optMaxAverageAccuracy.setMnemonic(res.getMnemonic("TARGET_VALUE_AVERAGE_ACCURACY"));
        optMaxAverageAccuracy.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    optAccuracy_actionPerformed(e);
                }
            });
        panel.add(optMaxAverageAccuracy,
                  new GridBagConstraints(x, y, 3, 1, 0.0, 0.0,
                                         GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                         new Insets(tInd, lInd + l2Ind, bInd, rInd), wPad, hPad));
        y++;

        
        x = 0;
        optMaxOverallAccuracy.setText(res.getStringNoMnemonic("TARGET_VALUE_OVERALL_ACCURACY"));
        groupAccuracy.add(optMaxOverallAccuracy);
        optMaxOverallAccuracy.setMnemonic(res.getMnemonic("TARGET_VALUE_OVERALL_ACCURACY"));
        optMaxOverallAccuracy.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    optAccuracy_actionPerformed(e);
                }
            });
        panel.add(optMaxOverallAccuracy,
                  new GridBagConstraints(x, y, 3, 1, 0.0, 0.0,
                                         GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                         new Insets(tInd, lInd + l2Ind, bInd, rInd), wPad, hPad));
        y++;

        // filler
        lblFiller = new JLabel();
        // The filler gets all the extra weight and fills both ways, which keeps the rows above
        // packed at the top left.
        panel.add(lblFiller,
                  new GridBagConstraints(0, y, 3, 3, 1.0, 1.0,
                                         GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                         new Insets(tInd, lInd, bInd, rInd), wPad, hPad));        
        
        // The combo is sized even when it was never added to the panel in advanced mode.
        ResourceUtilities.setTextBoxSize(new JComponent[] {
            comboTargetValue}, 120, 20);
        
        loadState();

        return panel;
    }

    /**
     * load state from ABNBuildStepOptions
     */
    protected void loadState() {

        loadTargetValueCombo();
        setTargetSettings();
        m_algorithmPanel.loadState();
        
    }  // end loadState

    
    /**
     * Copies the option values into the widgets without writing back. The target type radios are
     * never added to the panel, but their state still decides whether the combo is enabled.
     */
    protected void setTargetSettings() {
        boolean weightedScore = m_state.isCurWeightedScore();

        if (weightedScore) {
            optMaxOverallAccuracy.setSelected(false);
            optMaxAverageAccuracy.setSelected(true);
        } else {
            optMaxOverallAccuracy.setSelected(true);
            optMaxAverageAccuracy.setSelected(false);
        }
        
        boolean binaryClass = m_state.isCurBinaryClass();
        
        if (binaryClass) {
            optTargetMulticase.setSelected(false);
            comboTargetValue.setEnabled(true);
            optTargetBinary.setSelected(true);
        } else {
            optTargetMulticase.setSelected(true);
            comboTargetValue.setEnabled(false);
            optTargetBinary.setSelected(false);
        }
        
        // Selecting a value that is not in the combo model leaves the selection unchanged.
        comboTargetValue.setSelectedItem(m_state.getCurTargetValue());
        
    }  // end setTargetSettings
    
    
    
    /** 
     * process user input in panel and store it in the options.
     */
    protected void processUserInput() {

        // Average accuracy is stored as the weighted-score flag; overall accuracy means false.
        boolean weightedScore = optMaxAverageAccuracy.isSelected();
        
        boolean binaryClass = optTargetBinary.isSelected();
        
        // Null when the combo has no selection, for example when the activity has no target
        // priors.
        String tValue = (String)comboTargetValue.getSelectedItem();
        
        m_state.getCurTargetValue();
        
        m_state.setCurWeightedScore(weightedScore);

        m_state.setCurBinaryClass(binaryClass);
        
        m_state.setCurTargetValue(tValue);

        m_algorithmPanel.processUserInput();
        
    }  // end processUserInput

    
    /** 
     * add OK/HELP/CANCEL listeners to the parent dialog
     */
    protected void addOKHelpCancelListeners() {
        m_parentDialog.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    m_parentDialog_actionPerformed(e);
                }
            });        
        
    }  // end addOKHelpCancelListeners

    
    /**
     * Code called when 
     * <ul>
     * <li><code>Cancel</code> button is pressed</li>
     * <li><code>OK</code> button is pressed</li>
     * </ul>
     * 
     * @param e
     */
    protected void m_parentDialog_actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();

        // Compares by reference, so this relies on the dialog sending these exact interned
        // literals as its action commands.
        if ("ok" == cmd) {
            /**
             * @method
             * if user set any bad values, notify user and wait
             * for corrections to be made.
             */
            Vector errors = new Vector();
            try {
                // The widget values are written into m_state before validation, so m_state holds
                // the user's input even when validation reports errors.
                processUserInput();  // always do this
                m_state.validate(errors);
                // An exception from processing or validation is shown and keeps the dialog open.
                DialogUtilities.displayValidations(errors, (DM4JEvent)e, m_parentDialog);
            } catch (Exception event) {
                DialogUtilities.createSystemErrorDialog(m_parentDialog, event);
                ((DM4JEvent)e).cancel();
            }
        } else if ("cancel" == cmd) {
            // cancel
            m_state.restoreSettings(m_copyState);  // undo
        }
    }  // end m_parentDialog_actionPerformed
    
    
    /** 
     * restore button action
     * 
     * @param e
     */
    protected void butRestore_actionPerformed(ActionEvent e) {

        /**
         * @method
         * restore defaults at the options level, for both the
         * general settings and the algorithm panel.
         */
        m_state.restoreToDefaultSettings(m_activity);
        // Defaults are applied to m_state first and then copied into the widgets; the combo items
        // are not reloaded.
        setTargetSettings();
        m_algorithmPanel.butRestore_actionPerformed(e);

    }  // butRestore_actionPerformed

    /**
     * When the accuracy is selected
     * @param e
     */
    protected void optAccuracy_actionPerformed(ActionEvent e) {

        // This reads the overall radio rather than the average one; because the two share a button
        // group, they agree once either is selected.
        boolean isAvgAccuracy = !optMaxOverallAccuracy.isSelected();
        
        m_state.setCurWeightedScore(isAvgAccuracy);
        
        // also set the same thing in TestMetric step cost matrix options dialog if any
        
        TestMetricStep testMetricStep = m_activity.findTestMetricStep();
        
        // The accuracy choice is also pushed into an existing test-metric step right away. Cancel
        // restores only m_state and does not undo this.
        if (testMetricStep != null) {
            // This cast assumes that the test-metric step of this activity has classification
            // options.
            ClassificationTestMetricStepOptions testOptions = (ClassificationTestMetricStepOptions) testMetricStep.getStepOptions();
            testOptions.initTargetValues(ActivityType.ADAPTIVE_NAIVE_BAYES, 
                                         testOptions.getTargetPrior(), 
                                         testOptions.getCurTargetValue(), 
                                         testOptions.getCurCostMatrix(), 
                                         isAvgAccuracy);
            testOptions.initOptions(ActivityType.ADAPTIVE_NAIVE_BAYES, 
                                    testOptions.getCurTargetValue());

            m_activity.setUseTestCostMatrix(isAvgAccuracy);
        }
    }
    
    /**
     * When multicase or binary target choice changes
     * @param e
     */
    protected void optTarget_actionPerformed(ActionEvent e) {

        if (optTargetMulticase.isSelected()) {
            /**
             * @method
             * user wants to build multicase model, therefore 
             * disable target value and set binary class
             * flag to false.
             */
            m_state.setCurBinaryClass(false);
            comboTargetValue.setEnabled(false);
        } else {  // user wants to build a binary model
            m_state.setCurBinaryClass(true);
            comboTargetValue.setEnabled(true);
        }
        
    }  // end optTarget_actionPerformed
    
  /**
   * Loads the target valued combo box
   *
   */
  protected void loadTargetValueCombo() {

      // This flag is raised while the model is replaced so that any combo listener can ignore the
      // selection events this causes.
      m_ignoreTargetValueComboEvent = true;

      // combo target value
      targetValueModel = new DefaultComboBoxModel(m_activity.getTargetPriors().keySet().toArray());
      // The combo items are the keys of the activity's target priors, in the map's iteration
      // order.
      targetValueModel.setSelectedItem(m_state.getCurTargetValue());  
      comboTargetValue.setModel(targetValueModel);                      

      comboTargetValue.setSelectedItem(m_state.getCurTargetValue());
      
      m_ignoreTargetValueComboEvent = false;
  } // end loadTargetValueCombo
    
    
} // end class AdaptiveBayesNetworkPanel
