/*
 * Shows one tab for each step of a wizard's build, apply or test activity, with an enable checkbox
 * and that step's options panel, so the user can edit the options in place. The constructor shows
 * a loading tab and starts a background thread. That thread picks the activity from the finish
 * state and snapshots the steps' options, then the tabs are built on the Swing event thread.
 * Leaving a tab validates it and sends the user back on errors, the dialog's OK validates the
 * shown tab, and Cancel writes the snapshot back into the live options. m_tabSteps maps each tab
 * index to its step, because steps with no panel get no tab.
 */
package oracle.dmt.dm4j.activity.wizard;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.AdaptiveBayesActivity;
import oracle.dmt.dm4j.activity.AdaptiveBayesTestActivity;
import oracle.dmt.dm4j.activity.AnomalyDetectionActivity;
import oracle.dmt.dm4j.activity.AssociationRulesActivity;
import oracle.dmt.dm4j.activity.AttributeImportanceActivity;
import oracle.dmt.dm4j.activity.DecisionTreeActivity;
import oracle.dmt.dm4j.activity.DecisionTreeTestActivity;
import oracle.dmt.dm4j.activity.GLMClassificationActivity;
import oracle.dmt.dm4j.activity.GLMClassificationTestActivity;
import oracle.dmt.dm4j.activity.GLMRegressionActivity;
import oracle.dmt.dm4j.activity.KMeansActivity;
import oracle.dmt.dm4j.activity.NMFActivity;
import oracle.dmt.dm4j.activity.NaiveBayesActivity;
import oracle.dmt.dm4j.activity.NaiveBayesTestActivity;
import oracle.dmt.dm4j.activity.OClusterActivity;
import oracle.dmt.dm4j.activity.SVMClassificationActivity;
import oracle.dmt.dm4j.activity.SVMClassificationTestActivity;
import oracle.dmt.dm4j.activity.SVMRegressionActivity;
import oracle.dmt.dm4j.activity.steps.ABNBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.ARBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.AbstractStep;
import oracle.dmt.dm4j.activity.steps.AbstractStepOptions;
import oracle.dmt.dm4j.activity.steps.AnomalyDetectionBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.ApplyStep;
import oracle.dmt.dm4j.activity.steps.BuildStep;
import oracle.dmt.dm4j.activity.steps.ClassificationTestMetricStepOptions;
import oracle.dmt.dm4j.activity.steps.DecisionTreeBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.DiscretizationStep;
import oracle.dmt.dm4j.activity.steps.DiscretizationStepOptions;
import oracle.dmt.dm4j.activity.steps.GLMCBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.GLMRBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.KMeansBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.MissingValuesStep;
import oracle.dmt.dm4j.activity.steps.MissingValuesStepOptions;
import oracle.dmt.dm4j.activity.steps.NMFBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.NaiveBayesBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.NormalizeStep;
import oracle.dmt.dm4j.activity.steps.NormalizeStepOptions;
import oracle.dmt.dm4j.activity.steps.OClusterBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.ODMrTextStep;
import oracle.dmt.dm4j.activity.steps.ODMrTextStepOptions;
import oracle.dmt.dm4j.activity.steps.ODMrTextTestStep;
import oracle.dmt.dm4j.activity.steps.OutlierTreatmentStep;
import oracle.dmt.dm4j.activity.steps.OutlierTreatmentStepOptions;
import oracle.dmt.dm4j.activity.steps.ResidualPlotStep;
import oracle.dmt.dm4j.activity.steps.ResidualPlotStepOptions;
import oracle.dmt.dm4j.activity.steps.SVMCBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.SVMRBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.SampleStep;
import oracle.dmt.dm4j.activity.steps.SampleStepOptions;
import oracle.dmt.dm4j.activity.steps.SplitStep;
import oracle.dmt.dm4j.activity.steps.SplitStepOptions;
import oracle.dmt.dm4j.activity.steps.TestMetricStep;
import oracle.dmt.dm4j.activity.wizard.state.ApplyActivityWizardState;
import oracle.dmt.dm4j.activity.wizard.state.BuildActivityWizardState;
import oracle.dmt.dm4j.activity.wizard.state.FinishState;
import oracle.dmt.dm4j.activity.wizard.state.TestActivityWizardState;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.viewer.LoadingStatusPanel;
import oracle.dmt.dm4j.browser.viewer.activity.AdaptiveBayesNetworkAlgoPanel;
import oracle.dmt.dm4j.browser.viewer.activity.AdaptiveBayesNetworkPanel;
import oracle.dmt.dm4j.browser.viewer.activity.AssociationPanel;
import oracle.dmt.dm4j.browser.viewer.activity.ClassGeneralizedLinearAlgoPanel;
import oracle.dmt.dm4j.browser.viewer.activity.ClassGeneralizedLinearModelPanel;
import oracle.dmt.dm4j.browser.viewer.activity.ClassSupportVectorMachineAlgoPanel;
import oracle.dmt.dm4j.browser.viewer.activity.ClassSupportVectorMachinePanel;
import oracle.dmt.dm4j.browser.viewer.activity.ClassificationTestMetricPanel;
import oracle.dmt.dm4j.browser.viewer.activity.DecisionTreeAlgoPanel;
import oracle.dmt.dm4j.browser.viewer.activity.DecisionTreePanel;
import oracle.dmt.dm4j.browser.viewer.activity.DiscretizePanel;
import oracle.dmt.dm4j.browser.viewer.activity.KMeansPanel;
import oracle.dmt.dm4j.browser.viewer.activity.MissingValuesPanel;
import oracle.dmt.dm4j.browser.viewer.activity.NMFPanel;
import oracle.dmt.dm4j.browser.viewer.activity.NaiveBayesAlgoPanel;
import oracle.dmt.dm4j.browser.viewer.activity.NaiveBayesPanel;
import oracle.dmt.dm4j.browser.viewer.activity.NormalizePanel;
import oracle.dmt.dm4j.browser.viewer.activity.OClusterPanel;
import oracle.dmt.dm4j.browser.viewer.activity.ODMrTextPanel;
import oracle.dmt.dm4j.browser.viewer.activity.OutlierPanel;
import oracle.dmt.dm4j.browser.viewer.activity.RegressGeneralizedLinearModelPanel;
import oracle.dmt.dm4j.browser.viewer.activity.SamplePanel;
import oracle.dmt.dm4j.browser.viewer.activity.SplitPanel;
import oracle.dmt.dm4j.browser.viewer.activity.SupportVectorMachinePanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;

/**
 * The AdvancedSettingsPanel is the property sheet of an activity's advanced
 * options.
 * 
 */

public class AdvancedSettingsPanel extends JTabbedPane
{
    // Define local variables that can be used consistently across
    // different controls.
    int tInd = 5;
    /**
     * Every tab's checkbox, options border and options panel are placed with Insets(tInd, lInd,
     * bInd, rInd), which gives 5 pixels at the top, 10 at the left and right, and none at the
     * bottom.
     */
    int lInd = 10;
    int bInd = 0;
    int rInd = 10;
    int wPad = 0;
    int hPad = 0;
    int l2Ind = 24;
    int bInstInd = 10;
    int tGroupInd = 10;
    int rowLength = 60;


  /**
   * Reassigned for every tab that addTabs builds, so after loading it holds only the last tab's
   * checkbox. processUserInput instead reads the checkbox of the selected tab from that tab's
   * component tree.
   */
  private JCheckBox chkEnabledStep = null;

  private DM4JDialog m_parentDialog = null;

  /**
   * Source of the activity: the type of its parent wizard state decides whether the build, apply
   * or test activity is edited.
   */
  private FinishState m_state = null;

  /**
   * Set on the background loading thread and read later on the event thread. It stays null until
   * the loader runs.
   */
  private AbstractActivity m_activity = null;

  /**
   * Index of the tab whose input was last accepted. It starts at 0, is selected once the tabs are
   * built, and is the tab that gets processed and validated when the user leaves it or presses OK.
   */
  private int m_tabIndex = 0;
    
  /**
   * Snapshot of each step's options, indexed by step position rather than tab index. A null entry
   * marks a step whose options were not copied.
   */
  private Vector m_copyOptions = null;

  /**
   * Holds the step shown on each tab, in tab order. Tab i edits step m_tabSteps.get(i), which can
   * differ from step i of the activity when some steps get no tab.
   */
  private Vector m_tabSteps = new Vector();

  /**
   * Any exception from jbInit is thrown unchanged to the caller. Only the setup of the loading tab
   * and the start of the loader thread can fail here, since the real loading happens later.
   */
  public AdvancedSettingsPanel(DM4JDialog parentDialog,
                               FinishState parentState)
    throws Exception
  {
    try
    {
      m_parentDialog = parentDialog;
      m_state = parentState;
      // Returns before the activity is known. The tabs replace the loading tab later, once the
      // event thread runs addTabs.
      jbInit();
    }
    catch (Exception e)
    {
      throw e;
    }
  }


  /**
   * Copy existing options into the copy options vector.
   */
  private void saveSettings()
  {
    // Copies each step's options with the copy constructor of its concrete type, giving Cancel a
    // state to restore. If m_activity is null this line throws, and the loader's catch absorbs the
    // exception.
    int nCount = m_activity.getSteps().size();
    m_copyOptions = new Vector(nCount);
    
    for (int nStep = 0; nStep < nCount; nStep++)
    {
      AbstractStepOptions srcOptions = m_activity.getStep(nStep).getStepOptions();
      AbstractStepOptions targetOptions = null;
      // Steps without options, residual-plot options and types matched by no branch leave
      // targetOptions null.
      if (srcOptions != null)
      {
          if (srcOptions instanceof DecisionTreeBuildStepOptions)
          {
              targetOptions = new DecisionTreeBuildStepOptions((DecisionTreeBuildStepOptions)srcOptions);
          }
          else if (srcOptions instanceof ABNBuildStepOptions)
          {
              targetOptions = new ABNBuildStepOptions((ABNBuildStepOptions)srcOptions);
          }
          else if (srcOptions instanceof NaiveBayesBuildStepOptions)
          {
              targetOptions = new NaiveBayesBuildStepOptions((NaiveBayesBuildStepOptions)srcOptions);
          }
          else if (srcOptions instanceof SVMCBuildStepOptions)
          {
              targetOptions = new SVMCBuildStepOptions((SVMCBuildStepOptions)srcOptions);
          }
          else if (srcOptions instanceof SVMRBuildStepOptions)
          {
              targetOptions = new SVMRBuildStepOptions((SVMRBuildStepOptions)srcOptions);
          }
          else if (srcOptions instanceof GLMCBuildStepOptions)
          {
              targetOptions = new GLMCBuildStepOptions((GLMCBuildStepOptions)srcOptions);
          }
          else if (srcOptions instanceof GLMRBuildStepOptions)
          {
              targetOptions = new GLMRBuildStepOptions((GLMRBuildStepOptions)srcOptions);
          }
          else if (srcOptions instanceof AnomalyDetectionBuildStepOptions)
          {
              targetOptions = new AnomalyDetectionBuildStepOptions((AnomalyDetectionBuildStepOptions)srcOptions);
          }
          else if (srcOptions instanceof ClassificationTestMetricStepOptions)
          {
              targetOptions = new ClassificationTestMetricStepOptions((ClassificationTestMetricStepOptions)srcOptions);
          }
          else if (srcOptions instanceof NMFBuildStepOptions)
          {
              targetOptions = new NMFBuildStepOptions((NMFBuildStepOptions)srcOptions);
          }
          else if (srcOptions instanceof KMeansBuildStepOptions)
          {
              targetOptions = new KMeansBuildStepOptions((KMeansBuildStepOptions)srcOptions);
          }
          else if (srcOptions instanceof OClusterBuildStepOptions)
          {
              targetOptions = new OClusterBuildStepOptions((OClusterBuildStepOptions)srcOptions);
          }
          else if (srcOptions instanceof ARBuildStepOptions)
          {
              targetOptions = new ARBuildStepOptions((ARBuildStepOptions)srcOptions);
          }
          else if (srcOptions instanceof ResidualPlotStepOptions)
          {
              // Residual plot options are not copied.
          }
          else if (srcOptions instanceof SampleStepOptions)
          {
              targetOptions = new SampleStepOptions((SampleStepOptions)srcOptions);
          }
          else if (srcOptions instanceof SplitStepOptions)
          {
              targetOptions = new SplitStepOptions((SplitStepOptions)srcOptions);
          }
          else if (srcOptions instanceof MissingValuesStepOptions)
          {
              targetOptions = new MissingValuesStepOptions((MissingValuesStepOptions)srcOptions);
          }
          else if (srcOptions instanceof OutlierTreatmentStepOptions)
          {
              targetOptions = new OutlierTreatmentStepOptions((OutlierTreatmentStepOptions)srcOptions);
          }
          else if (srcOptions instanceof NormalizeStepOptions)
          {
              targetOptions = new NormalizeStepOptions((NormalizeStepOptions)srcOptions);
          }
          else if (srcOptions instanceof DiscretizationStepOptions)
          {
              targetOptions = new DiscretizationStepOptions((DiscretizationStepOptions)srcOptions);
          }
          else if (srcOptions instanceof ODMrTextStepOptions)
          {
              targetOptions = new ODMrTextStepOptions((ODMrTextStepOptions)srcOptions);
          }
      }
      // A null is still stored, so entry nStep always belongs to step nStep. restoreSettings
      // depends on that alignment. Because nStep counts up from 0, inserting at nStep is the same
      // as appending.
      m_copyOptions.add(nStep, targetOptions);
    }
  }

  /**
   * Copy settings from the copy vector back into the live copies.
   */
  private void restoreSettings()
  {
    // Walks the snapshot by step position and calls each live options object's restoreSettings
    // with its saved copy. The activity's step list must keep the same order and types it had when
    // saveSettings ran, or the casts below would fail.
    int nCount = m_copyOptions.size();
    for (int nStep = 0; nStep < nCount; nStep++)
    {
      AbstractStepOptions sourceOptions = (AbstractStepOptions)m_copyOptions.get(nStep);
      // The cast of sourceOptions is chosen by the live object's type. Because both methods test
      // types in the same order, the snapshot entry has that same type whenever it is not null.
      AbstractStepOptions targetOptions = m_activity.getStep(nStep).getStepOptions();
      if (targetOptions != null)
      {
          if (targetOptions instanceof DecisionTreeBuildStepOptions)
          {
              ((DecisionTreeBuildStepOptions)targetOptions).restoreSettings((DecisionTreeBuildStepOptions)sourceOptions);
          }
          else if (targetOptions instanceof ABNBuildStepOptions)
          {
              ((ABNBuildStepOptions)targetOptions).restoreSettings((ABNBuildStepOptions)sourceOptions);
          }
          else if (targetOptions instanceof NaiveBayesBuildStepOptions)
          {
              ((NaiveBayesBuildStepOptions)targetOptions).restoreSettings((NaiveBayesBuildStepOptions)sourceOptions);
          }
          else if (targetOptions instanceof SVMCBuildStepOptions)
          {
              ((SVMCBuildStepOptions)targetOptions).restoreSettings((SVMCBuildStepOptions)sourceOptions);
          }
          else if (targetOptions instanceof SVMRBuildStepOptions)
          {
              ((SVMRBuildStepOptions)targetOptions).restoreSettings((SVMRBuildStepOptions)sourceOptions);
          }
          else if (targetOptions instanceof GLMCBuildStepOptions)
          {
              ((GLMCBuildStepOptions)targetOptions).restoreSettings((GLMCBuildStepOptions)sourceOptions);
          }
          else if (targetOptions instanceof GLMRBuildStepOptions)
          {
              ((GLMRBuildStepOptions)targetOptions).restoreSettings((GLMRBuildStepOptions)sourceOptions);
          }
          else if (targetOptions instanceof AnomalyDetectionBuildStepOptions)
          {
              ((AnomalyDetectionBuildStepOptions)targetOptions).restoreSettings((AnomalyDetectionBuildStepOptions)sourceOptions);
          }
          else if (targetOptions instanceof ClassificationTestMetricStepOptions)
          {
              ((ClassificationTestMetricStepOptions)targetOptions).restoreSettings((ClassificationTestMetricStepOptions)sourceOptions);
          }
          else if (targetOptions instanceof NMFBuildStepOptions)
          {
              ((NMFBuildStepOptions)targetOptions).restoreSettings((NMFBuildStepOptions)sourceOptions);
          }
          else if (targetOptions instanceof KMeansBuildStepOptions)
          {
              ((KMeansBuildStepOptions)targetOptions).restoreSettings((KMeansBuildStepOptions)sourceOptions);
          }
          else if (targetOptions instanceof OClusterBuildStepOptions)
          {
              ((OClusterBuildStepOptions)targetOptions).restoreSettings((OClusterBuildStepOptions)sourceOptions);
          }
          else if (targetOptions instanceof ARBuildStepOptions)
          {
              ((ARBuildStepOptions)targetOptions).restoreSettings((ARBuildStepOptions)sourceOptions);
          }
          else if (targetOptions instanceof ResidualPlotStepOptions)
          {
              // Residual plot options are not restored.
          }
          else if (targetOptions instanceof SampleStepOptions)
          {
              ((SampleStepOptions)targetOptions).restoreSettings((SampleStepOptions)sourceOptions);
          }
          else if (targetOptions instanceof SplitStepOptions)
          {
              ((SplitStepOptions)targetOptions).restoreSettings((SplitStepOptions)sourceOptions);
          }
          else if (targetOptions instanceof MissingValuesStepOptions)
          {
              ((MissingValuesStepOptions)targetOptions).restoreSettings((MissingValuesStepOptions)sourceOptions);
          }
          else if (targetOptions instanceof OutlierTreatmentStepOptions)
          {
              ((OutlierTreatmentStepOptions)targetOptions).restoreSettings((OutlierTreatmentStepOptions)sourceOptions);
          }
          else if (targetOptions instanceof NormalizeStepOptions)
          {
              ((NormalizeStepOptions)targetOptions).restoreSettings((NormalizeStepOptions)sourceOptions);
          }
          else if (targetOptions instanceof DiscretizationStepOptions)
          {
              ((DiscretizationStepOptions)targetOptions).restoreSettings((DiscretizationStepOptions)sourceOptions);
          }
          else if (targetOptions instanceof ODMrTextStepOptions)
          {
              ((ODMrTextStepOptions)targetOptions).restoreSettings((ODMrTextStepOptions)sourceOptions);
          }
      }
    }
  }
  
  /**
   * This method adds tabs for the current set of steps.
   * @throws Exception
   */
  private void addTabs() throws Exception
  {
    // Open the resource bundle:
    DM4JListResourceBundle bundle =
      BrowserUtils.getActivityBundleInstance();

    // Clear existing tabs
    this.removeAll();
    // Cleared together with the tabs so tab index and list index stay in step after a rebuild.
    m_tabSteps.clear();

    // Now, pull out the steps of the activity:
    Vector steps = m_activity.getSteps();

    // A step whose type matches no branch below leaves optionsComp null and gets no tab. For
    // example, if only step 1 of steps 0, 1 and 2 has no panel, tab 0 maps to step 0 and tab 1 to
    // step 2.
    for (int nStep = 0; nStep < steps.size(); nStep++)
    {
      AbstractStep step = (AbstractStep)steps.get(nStep);
      AbstractStepOptions stepOptions = step.getStepOptions();
      JComponent optionsComp = null;
      String sTitle = null;

      //Set the current context object(step) to each view constructor
      BrowserContext context = 
          new BrowserContext(LaunchPoint.ACTIVITY_ADVANCED, m_activity, null, null, null);
      
      // Each step gets a new context carrying its own options, so panels built from the context
      // edit that step's options object directly.
      context.setStepOptions(stepOptions);
      
      // Based on the type of step, find the required options panel for it.
      if (step instanceof SampleStep)
      {
        // Some panels are built from the context and others from the cast options object. In both
        // cases the third argument is true.
        optionsComp = new SamplePanel(m_parentDialog, context,true);
        sTitle =
            BrowserUtils.getActivityBundleInstance().getString("SAMPLE_STEP_TITLE");
      }
      else if (step instanceof DiscretizationStep)
      {
        optionsComp = new DiscretizePanel(m_parentDialog, (DiscretizationStepOptions)stepOptions,true);
        sTitle =
            BrowserUtils.getActivityBundleInstance().getString("DISCRETIZATION_STEP_TITLE");
      }
      else if (step instanceof MissingValuesStep)
      {
        optionsComp = new MissingValuesPanel(m_parentDialog, (MissingValuesStepOptions)stepOptions,true);
        sTitle =
            BrowserUtils.getActivityBundleInstance().getString("MISSING_VALUES_STEP_TITLE");
      }
      else if (step instanceof NormalizeStep)
      {
        optionsComp = new NormalizePanel(m_parentDialog, (NormalizeStepOptions)stepOptions,true);
        sTitle =
            BrowserUtils.getActivityBundleInstance().getString("NORMALIZE_STEP_TITLE");
      }
      else if (step instanceof OutlierTreatmentStep)
      {
        optionsComp = new OutlierPanel(m_parentDialog, (OutlierTreatmentStepOptions)stepOptions,true);
        sTitle =
            BrowserUtils.getActivityBundleInstance().getString("OUTLIER_STEP_TITLE");
      }
      else if (step instanceof SplitStep)
      {
        optionsComp = new SplitPanel(m_parentDialog, context,true);
        sTitle =
            BrowserUtils.getActivityBundleInstance().getString("SPLIT_STEP_TITLE");
      }
      else if (step instanceof ODMrTextStep && !(step instanceof ODMrTextTestStep))
      {
          // An ODMrTextTestStep does not get the text options panel, even though the first test
          // also matches steps of that type.
          optionsComp = new ODMrTextPanel(m_parentDialog, (ODMrTextStepOptions)stepOptions,true);
        sTitle =
            BrowserUtils.getActivityBundleInstance().getString("TEXT_STEP_TITLE");
      }
      else if (step instanceof ResidualPlotStep)
      {
        // There are no options to display, so add a label saying so.
        JPanel panel = new JPanel();
        panel.add(new JLabel(BrowserUtils.getActivityBundleInstance().getString(
            "ADVANCED_SETTINGS_NO_REQUIRED_OPTIONS")));
        optionsComp = panel;
        sTitle =
            BrowserUtils.getActivityBundleInstance().getString("RESIDUAL_PLOT_STEP_TITLE");
      }
      else if (step instanceof BuildStep)
      {
        // For build steps, the panel depends on the activity's class, not the step's class. An
        // activity that matches no branch leaves optionsComp null, so its build step gets no tab.
        if (m_activity instanceof DecisionTreeActivity)
        {
          optionsComp = new DecisionTreePanel(m_parentDialog, context,true);
          sTitle =
              BrowserUtils.getActivityBundleInstance().getString("BUILD_STEP_TITLE");
        }
        else if (m_activity instanceof AdaptiveBayesActivity)
        {
          optionsComp = new AdaptiveBayesNetworkPanel(m_parentDialog, context,true);
          sTitle =
              BrowserUtils.getActivityBundleInstance().getString("BUILD_STEP_TITLE");
        }
        else if (m_activity instanceof NaiveBayesActivity)
        {
          optionsComp = new NaiveBayesPanel(m_parentDialog,  context, true);
          sTitle =
              BrowserUtils.getActivityBundleInstance().getString("BUILD_STEP_TITLE");
        }
        else if (m_activity instanceof SVMClassificationActivity)
        {
          optionsComp = new ClassSupportVectorMachinePanel(m_parentDialog,  context, true);
          sTitle =
              BrowserUtils.getActivityBundleInstance().getString("BUILD_STEP_TITLE");
        }
        else if (m_activity instanceof SVMRegressionActivity)
        {
          optionsComp = new SupportVectorMachinePanel(m_parentDialog,  (SVMRBuildStepOptions)stepOptions,true);
          sTitle =
              BrowserUtils.getActivityBundleInstance().getString("BUILD_STEP_TITLE");
        }
        else if (m_activity instanceof GLMClassificationActivity)
        {
          optionsComp = new ClassGeneralizedLinearModelPanel(m_parentDialog,  context, true);
          sTitle =
              BrowserUtils.getActivityBundleInstance().getString("BUILD_STEP_TITLE");
        }
        else if (m_activity instanceof GLMRegressionActivity)
        {
          optionsComp = new RegressGeneralizedLinearModelPanel(m_parentDialog,  context,true);
          sTitle =
              BrowserUtils.getActivityBundleInstance().getString("BUILD_STEP_TITLE");
        }
        else if (m_activity instanceof AnomalyDetectionActivity)
        {
          // The same panel class serves SVM regression and anomaly detection. Only the options
          // type passed in differs.
          optionsComp = new SupportVectorMachinePanel(m_parentDialog,  (AnomalyDetectionBuildStepOptions)stepOptions,true);
          sTitle =
              BrowserUtils.getActivityBundleInstance().getString("BUILD_STEP_TITLE");        
        }
        else if (m_activity instanceof NMFActivity)
        {
          optionsComp = new NMFPanel(m_parentDialog,  context, true);
          sTitle =
              BrowserUtils.getActivityBundleInstance().getString("BUILD_STEP_TITLE");        
        }
        else if (m_activity instanceof KMeansActivity)
        {
          optionsComp = new KMeansPanel(m_parentDialog,  context,true);
          sTitle =
              BrowserUtils.getActivityBundleInstance().getString("BUILD_STEP_TITLE");        
        }
        else if (m_activity instanceof OClusterActivity)
        {
          optionsComp = new OClusterPanel(m_parentDialog, (OClusterBuildStepOptions)stepOptions,true);
          sTitle =
              BrowserUtils.getActivityBundleInstance().getString("BUILD_STEP_TITLE");        
        }
        else if (m_activity instanceof AssociationRulesActivity)
        {
          optionsComp = new AssociationPanel(m_parentDialog,  (ARBuildStepOptions)stepOptions,true);
          sTitle =
              BrowserUtils.getActivityBundleInstance().getString("BUILD_STEP_TITLE");                        
        }
        else if (m_activity instanceof AttributeImportanceActivity)
        {
          // There are no options to display, so add a label saying so.
          JPanel panel = new JPanel();
          panel.add(new JLabel(BrowserUtils.getActivityBundleInstance().getString(
              "ADVANCED_SETTINGS_NO_REQUIRED_OPTIONS")));
          optionsComp = panel;
          sTitle =
              BrowserUtils.getActivityBundleInstance().getString("BUILD_STEP_TITLE");                                
        }
      }
      else if (step instanceof TestMetricStep)
      {
        // Create TestMetric options for each of the following tasks.
        // Decision Tree
        // Naive Bayes
        // ABN
        // SVM Classification
        // GLM Classification
        if (m_activity instanceof DecisionTreeActivity ||
            m_activity instanceof NaiveBayesActivity ||
            m_activity instanceof AdaptiveBayesActivity ||
            m_activity instanceof SVMClassificationActivity ||
            m_activity instanceof GLMClassificationActivity ||
            m_activity instanceof DecisionTreeTestActivity ||
            m_activity instanceof NaiveBayesTestActivity ||
            m_activity instanceof AdaptiveBayesTestActivity ||
            m_activity instanceof SVMClassificationTestActivity ||
            m_activity instanceof GLMClassificationTestActivity)
            
        {
          // Only these classification build and test activities get the test-metric options panel.
          // Every other activity gets a tab with just a "no required options" label.
          optionsComp = new ClassificationTestMetricPanel(m_parentDialog, context, true);
          sTitle =BrowserUtils.getActivityBundleInstance().getString("TEST_METRIC_STEP_TITLE");
        }
        else
        {
          // There are no options to display, so add a label saying so.
          JPanel panel = new JPanel();
          panel.add(new JLabel(BrowserUtils.getActivityBundleInstance().getString(
              "ADVANCED_SETTINGS_NO_REQUIRED_OPTIONS")));
          optionsComp = panel;
          sTitle =
            BrowserUtils.getActivityBundleInstance().getString("TEST_METRIC_STEP_TITLE");
        }
      }
      else if (step instanceof ApplyStep)
      {
        // There are no options to display, so add a label saying so.
          JPanel panel = new JPanel();
          panel.add(new JLabel(BrowserUtils.getActivityBundleInstance().getString(
              "ADVANCED_SETTINGS_NO_REQUIRED_OPTIONS")));
          optionsComp = panel;
          sTitle =
            BrowserUtils.getActivityBundleInstance().getString("APPLY_STEP_TITLE");
      }

      // If there IS a panel to show for the given step, then add it in
      if (optionsComp != null)
      {
        // Each tab is laid out as a GriddedPanel whose first child is the enable checkbox and
        // whose second child is a titled panel that wraps the step's options component.
        int actCol = 0;
        int actRow = 0;

        // Create a panel to hold everything
        GriddedPanel topPanel = new GriddedPanel();

        // Add the information to the tab.
        chkEnabledStep = new JCheckBox();
        // Reads the same step as step, using index nStep, so the checkbox starts from the step's
        // current enabled flag.
        boolean bEnabled = ((AbstractStep)m_activity.getSteps().get(nStep)).getIsEnabled();
        chkEnabledStep.setSelected(bEnabled);
        chkEnabledStep.setText(bundle.getStringNoMnemonic("ADVANCED_SETTINGS_ENABLE_STEP"));
        chkEnabledStep.setMnemonic(bundle.getMnemonic("ADVANCED_SETTINGS_ENABLE_STEP"));
        // The handler is empty. The checked state reaches the step only when processUserInput
        // copies it with setIsEnabled.
        chkEnabledStep.addActionListener(
            new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                optEnabledStep_actionPerformed(e);
              }
            });

        // actCol++ places the checkbox in column 0 and leaves actCol at 1 for the options panel.
        topPanel.addFilledComponent(chkEnabledStep, new Insets(tInd, lInd, bInd, rInd),
            actCol++, actRow, 1, 1, GridBagConstraints.HORIZONTAL);

        GriddedPanel optPanel = new GriddedPanel();

        optPanel.setBorder(BorderFactory.createTitledBorder(DM4JResourceUtilities
            .getActivityUIString("ADVANCED_SETTINGS_REQUIRED_OPTIONS")));
        
        // Now add the panel created earlier
        topPanel.addFilledComponent(optPanel, new Insets(tInd, lInd, bInd, rInd),
            actCol, actRow, 2, 2, GridBagConstraints.BOTH);
        // processUserInput and the tab-change handler depend on this nesting. Child 1 of topPanel
        // is optPanel, and child 0 of optPanel is the step's options component.
        optPanel.addFilledComponent(optionsComp, new Insets(tInd, lInd, bInd, rInd),
            0, 0, 2, 2, GridBagConstraints.BOTH);

        // And add the panel to the tabbed pane
        this.add(sTitle, topPanel);
        // Recorded only when a tab was added, keeping m_tabSteps in tab order.
        m_tabSteps.add(step);
      }
    }
  }

  private void jbInit() throws Exception
  {
    // Set up a loading tab while the steps are loaded in the background.
    this.add(DM4JResourceUtilities.getUIString("COMMON_LOADING"), new LoadingStatusPanel());
    // The cursor is reset at the end of jbInit, right after the loader thread starts, so the wait
    // cursor shows only while jbInit itself runs.
    this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

    Runnable getObjectsRunnable = new Runnable()
    {
      public void run()
      {
        try
        {
          // If the parent state is none of these three types, m_activity stays null and the
          // following saveSettings call throws. The empty catch then leaves the loading tab in
          // place.
          if (m_state.getparentWizardState() instanceof BuildActivityWizardState)
          m_activity = m_state.getBuildActivity();
          else if (m_state.getparentWizardState() instanceof ApplyActivityWizardState)
          m_activity = m_state.getApplyActivity();
          else if (m_state.getparentWizardState() instanceof TestActivityWizardState)
          m_activity = m_state.getTestActivity();
  
          // Save a copy of the existing fields
          saveSettings();
  
          // The Swing components are built on the event thread, while the activity lookup and
          // snapshot above run on the loader thread.
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              try
              {
                // Add all the appropriate tabs for each activity step.
                addTabs();

                // Now that the tabs are loaded, make sure the initially selected tab
                // is displayed
                setSelectedIndex(m_tabIndex);

                // Listeners are attached only after the tabs exist and the first tab is selected.
                // Change events fired while tabs are being added therefore never reach the
                // validation handler.
                addOKHelpCancelListeners();
              }
              catch (Exception e)
              {}
            }
          });
        }
        catch (Exception e)
        {}
      }
    };

    // Runs the activity lookup and snapshot off the event thread so the dialog can paint the
    // loading tab in the meantime.
    Thread backgroundThread = new Thread(getObjectsRunnable);
    backgroundThread.start();
    this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }

  /**
   * This method attaches actionlisteners to the OK/Help/Cancel buttons that
   * are in the WizardDialog.
   */
  protected void addOKHelpCancelListeners()
  {
    // Every change of the selected tab goes through m_parentDialog_changePerformed, including the
    // change the handler itself makes when it sends the user back.
    this.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        m_parentDialog_changePerformed(e);
      }
    });

    // Gets the dialog's button commands, of which this panel handles only "ok" and "cancel".
    m_parentDialog.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        m_parentDialog_actionPerformed(e);
      }
    });
  }

  /**
   * This method does input validation as the user changes tabs.
   * @param e
   */
  protected void m_parentDialog_changePerformed(ChangeEvent e)
  {
    // When tab selection has changed, perform the following tasks:
    // 1. Validate the previously selected step
    // 2. Load the state of the newly selected step
    
    int nTab = this.getSelectedIndex();

    // If the tab index has not changed, then just return - nothing else to
    // do.
    if (nTab == m_tabIndex)
    {
      // This check also stops recursion: when a failed validation resets the selection to
      // m_tabIndex, the change event it fires ends here.
      return;
    }
    
    try
    {
      // First, set up a reference to the step's options
      processUserInput();
      // m_tabIndex still names the tab being left, because it is updated only after validation
      // succeeds. processUserInput has already written that tab's edits into these options.
      AbstractStepOptions step = ((AbstractStep)m_tabSteps.get(m_tabIndex)).getStepOptions();
      
      // Validate the panel
      Vector validations = new Vector();
      step.validate(validations);
  
      // If validations for the particular step have been returned, then
      // display them
      if (validations.size() > 0)
      {
        // The messages are shown first, then the selection goes back to the tab with errors.
        // m_tabIndex is left unchanged.
        DialogUtilities.displayValidations(validations,null,m_parentDialog);
        
        // Force the user back to the previous tab:
        this.setSelectedIndex(m_tabIndex);
      }
      else
      {
        // Otherwise, change the tab index, and load in the new state:
        m_tabIndex = nTab;
        
        // Only sample and split panels reload their state when shown. The component path follows
        // the nesting built in addTabs: tab, then child 1, then child 0.
        AbstractStep currStep = (AbstractStep)m_tabSteps.get(m_tabIndex);
        
        if (currStep instanceof SampleStep)
        {
          ((SamplePanel)((GriddedPanel)((GriddedPanel)this.getComponentAt(nTab)).getComponent(1)).getComponent(0)).loadState();
          
        }
        else if (currStep instanceof SplitStep)
        {
          ((SplitPanel)((GriddedPanel)((GriddedPanel)this.getComponentAt(nTab)).getComponent(1)).getComponent(0)).loadState();
          
        }
      }
      
    }
    catch (Exception ex)
    {}
    
  }
  
  /**
   * This method recursively descends and enables/disables all of the
   * controls in the specified panel
   * @param panel - the panel to check
   * @param isEnabled - flag indicating whether the panel should be
   * enabled or disabled.
   */
  private void enableChildControls(JPanel panel, boolean isEnabled)
  {
    // Recurses into nested JPanels without setting the panels' own enabled state, and enables or
    // disables every other component it reaches.
    Component[] children = panel.getComponents();

    for (int nComp = 0; nComp < children.length; nComp++)
    {
      if (children[nComp] instanceof JPanel)
      {
        enableChildControls((JPanel)children[nComp], isEnabled);
      }
      else
      {
        children[nComp].setEnabled(isEnabled);
      }
    }
  }

  /**
   * No action here. The checkbox value is applied to the step only in processUserInput.
   */
  protected void optEnabledStep_actionPerformed(ActionEvent e)
  {
  }

  protected void processUserInput()
  {

    // Expects the tab layout built by addTabs: the enable checkbox first, then the bordered
    // GriddedPanel that holds the options component as its first child.
    Component[] comps = ((JPanel)this.getComponentAt(m_tabIndex)).getComponents();
    JCheckBox chkEnabled = null;
    JPanel optPanel = null;
    
    if (comps[0] instanceof JCheckBox)
    {
      chkEnabled = (JCheckBox)comps[0];
    }
    
    if (comps[1] instanceof GriddedPanel)
    {
      optPanel =(JPanel)((GriddedPanel)comps[1]).getComponent(0);
    }

    // Copies the checkbox into the step that belongs to the current tab, looked up through
    // m_tabSteps rather than the activity's step list.
    boolean bEnabled = chkEnabled.isSelected();

    ((AbstractStep)m_tabSteps.get(m_tabIndex)).setIsEnabled(bEnabled);

   // Hands the rest of the input to the matching panel's processUserInput. A panel that matches
   // none of these types only has its enabled flag applied.
   if (optPanel instanceof SamplePanel)
    {
      ((SamplePanel)optPanel).processUserInput();
      
    }
    else if (optPanel instanceof DiscretizePanel)
    {
      ((DiscretizePanel)optPanel).processUserInput();
      
    }
    else if (optPanel instanceof MissingValuesPanel)
    {
      ((MissingValuesPanel)optPanel).processUserInput();
      
    }
    else if (optPanel instanceof NormalizePanel)
    {
      ((NormalizePanel)optPanel).processUserInput();
    }
    else if (optPanel instanceof OutlierPanel)
    {
      ((OutlierPanel)optPanel).processUserInput();
    }
    else if (optPanel instanceof SplitPanel)
    {
      ((SplitPanel)optPanel).processUserInput();
    }
    else if (optPanel instanceof ODMrTextPanel)
    {
      ((ODMrTextPanel)optPanel).processUserInput();
    }
    else if (optPanel instanceof DecisionTreeAlgoPanel)
    {
      ((DecisionTreeAlgoPanel)optPanel).processUserInput();
       }
    else if (optPanel instanceof NaiveBayesAlgoPanel)
    {
      ((NaiveBayesAlgoPanel)optPanel).processUserInput();
    }
    else if (optPanel instanceof AdaptiveBayesNetworkAlgoPanel)
    {
      ((AdaptiveBayesNetworkAlgoPanel)optPanel).processUserInput();
    }
    else if (optPanel instanceof ClassSupportVectorMachineAlgoPanel)
    {
      ((ClassSupportVectorMachineAlgoPanel)optPanel).processUserInput();
    }
    else if (optPanel instanceof SupportVectorMachinePanel)
    {
      ((SupportVectorMachinePanel)optPanel).processUserInput();
    }
    else if (optPanel instanceof ClassGeneralizedLinearAlgoPanel)
    {
      ((ClassGeneralizedLinearAlgoPanel)optPanel).processUserInput();
    }
    else if (optPanel instanceof RegressGeneralizedLinearModelPanel)
    {
      ((RegressGeneralizedLinearModelPanel)optPanel).processUserInput();
    }
    else if (optPanel instanceof NMFPanel)
    {
      ((NMFPanel)optPanel).processUserInput();
    }
    else if (optPanel instanceof KMeansPanel)
    {
      ((KMeansPanel)optPanel).processUserInput();
    }
    else if (optPanel instanceof OClusterPanel)
    {
      ((OClusterPanel)optPanel).processUserInput();
    }
    else if (optPanel instanceof AssociationPanel)
    {
      ((AssociationPanel)optPanel).processUserInput();
    }
    else if (optPanel instanceof ClassificationTestMetricPanel)
    {
      ((ClassificationTestMetricPanel)optPanel).processUserInput();
    }
  }

  /**
   * On "ok", processes and validates only the shown tab, since other tabs were validated when the
   * user left them. On "cancel", writes the snapshot taken at load back into the live options.
   */
  protected void m_parentDialog_actionPerformed(ActionEvent e)
  {

    // Determine which action was performed.
    String strCmd = e.getActionCommand();

    // The string test compares references, so it matches only when the command is the same String
    // object as this literal.
    if ("ok" == strCmd)
    {
      try
      {
        // Writes the shown tab's edits into its step options before they are validated.
        processUserInput();
        AbstractStepOptions step = ((AbstractStep)m_tabSteps.get(m_tabIndex)).getStepOptions();

        // Validate the panel
        Vector validations = new Vector();
        step.validate(validations);
              
        // The cast requires the dialog to send its commands as DM4JEvent instances. Any other
        // event type throws here, and the empty catch absorbs it.
        DM4JEvent dm4je = (DM4JEvent)e;
            if (validations.size() > 0)
        {
          // Keep the tab with the errors selected
          this.setSelectedIndex(m_tabIndex);
          // The dialog event is passed along with the messages, and the tab with errors stays
          // selected.
          DialogUtilities.displayValidations(validations, dm4je, m_parentDialog);
        }
      }
      catch (Exception ex) {} 
    } 
    else if ("cancel" == strCmd)
    {
      // Restore previous settings.
      restoreSettings();
    }
  }
}
