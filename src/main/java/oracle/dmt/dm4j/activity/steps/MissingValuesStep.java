/*
 * Runs the missing-values transformation step from the activity guide in two ways.
 * launchOptionsDialog shows the options dialog and, unless it is cancelled, saves the activity
 * through a runnable handed to a ProgressBar; any save error is shown in a message box.
 * launchWizard builds a browser context from the previous step's outputs, runs the missing values
 * wizard, copies completion, output descriptors and validations back into this step, and stores
 * the activity. Both methods open a database connection and close it in a finally block. Static
 * fields carry the progress dialog and the save exception between the caller and the runnable.
 */
package oracle.dmt.dm4j.activity.steps;

import java.sql.Connection;
import java.util.Vector;

import javax.swing.JOptionPane;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.browser.viewer.activity.MissingValuesDialog;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.state.transforms.MissingValuesState;
import oracle.dmt.dm4j.wizard.transforms.MissingValuesWizard;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

/**
 * 
 * Transformation step that treats missing values of the input data, configured
 * through the missing values wizard or options dialog.
 * 
 */
public class MissingValuesStep extends AbstractTransformationStep
{
  /**
   * Written by the save runnable and read after waitUntilDone; cleared before each save so an
   * earlier failure is not reported again.
   */
  static Exception    s_exception;
  static ProgressBar s_progressDlg;
  
  /**
   * Create new step.
   */
  public MissingValuesStep()
  {
    _title = BrowserUtils.getActivityBundleInstance().getString("MISSING_VALUES_STEP_TITLE");

    // The dialog and the wizard both edit this options object through getStepOptions.
    setStepOptions(new MissingValuesStepOptions());
  }

  /**
   * Show the options dialog and save the activity if it was not cancelled.
   *
   * @param factivity AbstractActivity
   */
  @Override
  public void launchOptionsDialog(final AbstractActivity factivity)
  {
    try
    {
      Runnable frun = new Runnable()
      {
        public void run()
        {
          try
          {
            // The finally step marks the progress dialog done even when store fails, so the
            // waiting caller is always released.
            factivity.store();
          }
          catch (Exception e)
          {
            s_exception = e;
          }
          finally
          {
            s_progressDlg.setDoneStatus();
          }
        }
      };

      BrowserFrame.getMainFrame();
      BrowserUtils.getActivityBundleInstance();
      Connection fconn = null;
      ComplexDataStructure fcurrInput = factivity.findPreviousTransformStepOutput(this);
      ComplexDataStructure fsamplingInput =
        factivity.findPreviousTransformSampledStepOutput(this);
      String fsrcschemaName = fcurrInput.getCaseSchema();
      String fsrctableName = fcurrInput.getCaseTable();
      try
      {
        BrowserContext fbrowserContext = new BrowserContext(
            LaunchPoint.ACTIVITY_GUIDE, factivity, fcurrInput, fsamplingInput, null);
        // The context shares this step's options object, so edits made through the context land in
        // this step.
        fbrowserContext.setStepOptions(this.getStepOptions());
        fconn = DM4JConnectionManager.getDbConnection();
        DM4JDialog fwizardDlg = null;
        MissingValuesStepOptions fstep = (MissingValuesStepOptions)this.
                                          getStepOptions();
        // The options record the activity type before the dialog is built with them.
        fstep.setActivityType(factivity.getType());
        // isCancelled is read straight after construction, with no separate call to show the
        // dialog here.
        MissingValuesDialog fmissingValuesDlg = new MissingValuesDialog(
                                                       new DM4JDialog(
          BrowserFrame.getMainFrame()), fstep, this.
                                                       getIsComplete());

        // A cancelled dialog returns without saving; the finally block still closes the
        // connection.
        if (fmissingValuesDlg.isCancelled())
        {
          return;
        }
        
        s_exception = null;
        s_progressDlg = new ProgressBar(BrowserFrame.getMainFrame(), 
                                        DM4JResourceUtilities.getActivityUIString("ACTIVITY_OPTION_TITLE"),frun,true);
        s_progressDlg.start(DM4JResourceUtilities.getActivityUIString("ACTIVITY_SAVING"), "");
        // Blocks until the runnable calls setDoneStatus; only then is s_exception read.
        s_progressDlg.waitUntilDone();
        
        // A save failure is shown to the user in a message box titled with the browser name, and
        // is not added to the step's validations.
        if (s_exception != null)
        {        
          String fmsg = s_exception.getLocalizedMessage();
          JOptionPane.showOptionDialog(
              BrowserFrame.getMainFrame(), 
              fmsg, 
              DM4JVersion.getFullBrowserName(), 
              JOptionPane.DEFAULT_OPTION, 
              JOptionPane.ERROR_MESSAGE, 
              null, 
              null, 
              null);
        }
      }
      catch (Exception e)
      {
        // Failures while building the context, connecting or creating the dialog are recorded as
        // an ABNORMAL_FAILURE validation on the step.
        this.getValidations().add(
          new StateValidation(GeneralError.ABNORMAL_FAILURE, e));
      }
      finally
      {
        try
        {
          if (fconn != null)
          {
            fconn.close();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }

    catch (Exception e)
    {
    }
  }

  /**
   * Start the missing values wizard from within the activity guide
   * 
   * @param newActivity AbstractActivity
   * @param fclearValidations boolean
   * @return boolean wizard completed or not; if not then there should be validation errors returned by activity.
   */
  @Override
  public boolean launchWizard(AbstractActivity newActivity, boolean fclearValidations)
  {
    // connection passed into the wizard state
    Connection conn = null;
    boolean returnValue = false;
    ComplexDataStructure currInput = newActivity.findPreviousTransformStepOutput(this);
    ComplexDataStructure samplingInput = newActivity.findPreviousTransformSampledStepOutput(this);
    try
    {
      BrowserContext browserContext = new BrowserContext(LaunchPoint.ACTIVITY_GUIDE,
                                                         newActivity, currInput,
                                                         samplingInput, null);

      browserContext.setStepOptions(this.getStepOptions());

      Vector fvalidations = null;

      // When validations are kept, the step's own vector is reset and shared with the context.
      // When clearing, a fresh empty vector is used so the wizard starts with no errors.
      if (!fclearValidations)
      {
        resetValidations();
        fvalidations = this.getValidations();
        browserContext.setValidations(fvalidations);
      }
      else
      {
        // If initializing then make sure the browserContext validations are empty
        fvalidations = new Vector();
        browserContext.setValidations(fvalidations);
      }

      conn = DM4JConnectionManager.getDbConnection();
      MissingValuesState wizardState = new MissingValuesState(browserContext, conn);
      // isWizardFinished is read straight after the wizard is constructed with this state and the
      // clear flag.
      MissingValuesWizard missingValuesWizard = new MissingValuesWizard(wizardState, fclearValidations);
      returnValue = wizardState.isWizardFinished();

      if (returnValue)
      // Wizard completed
      {
        // On completion the step is marked complete and takes the wizard's regular and sampled
        // output descriptors, for later steps that look up previous outputs.
        this.setIsComplete(true);
        // get the output descriptors from state
        this.setOutputDataDescriptor(wizardState.getOutputDataDescriptor());
        this.setSampledOutputDataDescriptor(wizardState.getOutputSampledDataDescriptor());

        if (!fclearValidations)
        {
          // When validations are kept, the wizard's validations replace the step's; in clearing
          // mode they are reset. The activity is stored in both cases.
          this.setValidations(wizardState.getValidations());
        }
        else
        {
          this.resetValidations();
        }
        newActivity.store();

      }
      else
      // Wizard not completed
      {
        // An unfinished wizard in clearing mode changes and stores nothing; otherwise its
        // validations are kept on the step and the activity is stored.
        if (!fclearValidations)
        {
          fvalidations = wizardState.getValidations();
          this.setValidations(fvalidations);
          newActivity.store();
        }
      }
    }
    catch (Exception e)
    {
      // An exception thrown before isWizardFinished is read leaves the result false; the exception
      // is only printed.
      e.printStackTrace();
    }
    finally
    {
      try
      {
        if (conn != null)
        {
          conn.close();
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return returnValue;
  }

  /**
   * @return String
   */
  @Override
  public String getDescription()
  {
    // The description text comes from the activity resource bundle.
    return BrowserUtils.getActivityBundleInstance().getString("MISSING_VALUES_STEP_INSTRUCTIONS");
  }


}
