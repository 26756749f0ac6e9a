/*
 * Implements the outlier treatment transformation step. init seeds the step options with defaults
 * that depend on the activity type. launchOptionsDialog shows OutlierDialog on those options and,
 * unless it is cancelled, stores the activity under a progress dialog. launchWizard runs
 * OutlierWizard and, on completion, copies the output and sampled output descriptors into the step
 * and stores the activity. The two static fields pass the progress dialog to the save task and
 * pass any save failure back, so every instance of this class shares them.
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
import oracle.dmt.dm4j.browser.viewer.activity.OutlierDialog;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.state.transforms.OutlierDiscretizeState;
import oracle.dmt.dm4j.wizard.transforms.OutlierWizard;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

/**
 * Outlier Discretize step.
 *
 */
public class OutlierTreatmentStep extends AbstractTransformationStep {
    /**
     * Static, so shared by every instance. It is cleared before each save and set by the save task
     * when storing fails.
     */
    static Exception                     s_exception   = null;
    /**
     * Static progress dialog that the save task marks done. It must be assigned before the task
     * starts, which happens below.
     */
    static ProgressBar                   s_progressDlg = null;

    /*
     * Constructor. Initialize step title and set default options
     */
    public OutlierTreatmentStep() {
        // Sets the title from the activity resource bundle and installs a fresh
        // OutlierTreatmentStepOptions.
        _title = BrowserUtils.getActivityBundleInstance().getString("OUTLIER_STEP_TITLE");
        setStepOptions(new OutlierTreatmentStepOptions());
    }

    /**
     * Initialize the step options for the activity.
     *
     * @param activity  the activity
     */
    public void init(AbstractActivity activity) {
        // Replaces every option with the defaults for the activity's type, discarding earlier
        // settings.
        OutlierTreatmentStepOptions discToptions = (OutlierTreatmentStepOptions) getStepOptions();
        discToptions.init(activity.getType());
    }

    /**
     * Launch options dialog for the activity.
     */
    public void launchOptionsDialog(final AbstractActivity factivity) {
        try {
            final AbstractActivity activity = factivity;

            // Stores the activity. The finally block marks s_progressDlg done on both success and
            // failure, so waitUntilDone below returns.
            Runnable task = new Runnable() {
                public void run() {
                    try {
                        // Save the activity.
                        factivity.store();
                    } catch (Exception e) {
                        s_exception = e;
                        return;
                    } finally {
                        s_progressDlg.setDoneStatus();
                    }
                }
            };

            ComplexDataStructure cds = null;
            String tablename = null;
            String schemaname = null;

            ComplexDataStructure output = null;
            Connection conn = null;

            // A null cds makes the next calls throw. That exception reaches the empty outer catch,
            // so the method returns without any message.
            cds = activity.findPreviousTransformStepOutput(this);

            output = activity.findPreviousTransformSampledStepOutput(this);

            schemaname = cds.getCaseSchema();
            tablename = cds.getCaseTable();

            try {

                BrowserContext context =
                    new BrowserContext(LaunchPoint.ACTIVITY_GUIDE, activity, cds, output, null);
                context.setStepOptions(getStepOptions());
                conn = DM4JConnectionManager.getDbConnection();

                OutlierTreatmentStepOptions stepOptions = (OutlierTreatmentStepOptions) getStepOptions();
                // The activity type is set on the options before the dialog is built from them.
                stepOptions.setActivityType(activity.getType());

                OutlierDialog dlg = new OutlierDialog(new DM4JDialog(BrowserFrame.getMainFrame()), stepOptions, getIsComplete());

                if (!dlg.isCancelled()) {
                    // Launch the progress dialog and perform the save action.
                    s_exception = null;
                    // Assigned before start, because the task reads this static field when it
                    // finishes.
                    s_progressDlg = new ProgressBar(BrowserFrame.getMainFrame(), 
                            DM4JResourceUtilities.getActivityUIString("ACTIVITY_OPTION_TITLE"), task, true);
                    s_progressDlg.start(DM4JResourceUtilities.getActivityUIString("ACTIVITY_SAVING"), "");
                    // Blocks until the task is done, so s_exception reflects this save before it
                    // is checked.
                    s_progressDlg.waitUntilDone();
                    if (s_exception != null) {
                        String msg = s_exception.getLocalizedMessage();
                        JOptionPane.showOptionDialog(BrowserFrame.getMainFrame(), msg, DM4JVersion.getFullBrowserName(),
                                JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
                    }
                }

            } catch (Exception e) {
                // Failures in opening the connection or running the dialog are only printed.
                e.printStackTrace();
            } finally {
                try {
                    if (conn != null) {
                        conn.close();
                    }
                } catch (java.lang.Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
        }

    }

    /**
     * Runs the outlier wizard and returns whether it finished. The case schema is read before the
     * try block, so a missing previous output propagates as an exception to the caller.
     */
    public boolean launchWizard(AbstractActivity activity, boolean silent) {
        boolean wizardCompleted = false;

        ComplexDataStructure cds = null;
        ComplexDataStructure output = null;
        Connection conn = null;
        String sourceSchema = null;
        String sourceTable = null;

        cds = activity.findPreviousTransformStepOutput(this);

        output = activity.findPreviousTransformSampledStepOutput(this);

        sourceSchema = cds.getCaseSchema();
        sourceTable = cds.getCaseTable();
        try {

            // Setup the first state for the wizard.
            BrowserContext context =
                new BrowserContext(LaunchPoint.ACTIVITY_GUIDE, activity, cds, output, null);
            context.setStepOptions(getStepOptions());

            // In an interactive run, this step's validations are cleared and shared with the
            // context. A silent run gives the wizard a throwaway vector.
            if (!silent) {
                resetValidations();
                context.setValidations(getValidations());
            } else {
                context.setValidations(new Vector<StateValidation>());
            }

            conn = DM4JConnectionManager.getDbConnection();

            OutlierDiscretizeState outlierState = new OutlierDiscretizeState(context, conn);

            // Launch the wizard.
            new OutlierWizard(outlierState, silent);
            wizardCompleted = outlierState.isWizardFinished();

            // On completion the step is marked complete and takes both the full and the sampled
            // output descriptors from the wizard state.
            if (wizardCompleted) {
                setIsComplete(true);
                setOutputDataDescriptor(outlierState.getOutputDataDescriptor());
                setSampledOutputDataDescriptor(outlierState.getOutputSampledDataDescriptor());
                
                if (!silent) {
                    setValidations(outlierState.getValidations());
                } else {
                    resetValidations();
                }

                activity.store();
            } else {
                // An unfinished silent run stores nothing. An unfinished interactive run stores
                // the activity with the wizard's errors.
                if (!silent) {
                    setValidations(outlierState.getValidations());
                    activity.store();
                }
            }

        } catch (Exception e) {
            // Keep any unexpected exceptions from getting to the user and
            // add a general error to the validations list.
            try {
                // wizardCompleted is set before activity.store runs, so a failing store still
                // returns true, with ABNORMAL_FAILURE added to the validations.
                getValidations().add(new StateValidation(GeneralError.ABNORMAL_FAILURE, e));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } finally {
            try {
                if (conn != null) {
                    conn.close();
                }

            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }
        }
        return wizardCompleted;
    }

    /**
     * Get a description of the step.
     *
     * @return a description of the step.
     */
    public String getDescription() {
        // Returns the instruction text from the activity resource bundle.
        return BrowserUtils.getActivityBundleInstance().getString("OUTLIER_STEP_INSTRUCTIONS");
    }
}
