/*
 * Implements the text test step of an activity, with an options dialog path and a wizard path.
 * launchOptionsDialog reads the case table from the previous step's output and counts its rows
 * under a progress bar. It writes that count and the activity type into the activity's text step
 * options, shows ODMrTextDialog, and if the dialog is not cancelled stores the activity on a
 * background process. Any failure along the way is shown in one error dialog. launchWizard finds
 * the model output and input data, runs ODMrTextWizard, and on completion copies three output
 * descriptors into the step and stores the activity. Both paths open a database connection and
 * close it in a finally block.
 */
package oracle.dmt.dm4j.activity.steps;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.ResourceBundle;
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
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.browser.viewer.activity.ODMrTextDialog;
import oracle.dmt.dm4j.datasources.CaseCountDataSource;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.state.transforms.ODMrTextState;
import oracle.dmt.dm4j.wizard.state.transforms.TransformWizardState;
import oracle.dmt.dm4j.wizard.transforms.ODMrTextWizard;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

/**
 * Represents a Text Test transformation step within an Activity.
 * 
 *
 */
public class ODMrTextTestStep extends ODMrTextStep {
    /**
     * Sets the title from the activity resource bundle and installs a fresh ODMrTextStepOptions.
     */
    public ODMrTextTestStep() {
        _title = BrowserUtils.getActivityBundleInstance().getString("TEXT_TEST_STEP_TITLE");
        setStepOptions(new ODMrTextStepOptions());
    }

    /**
     * Launches the ODMrText options dialog for the given activity.
     * 
     * @param factivity
     *            Represents the activity to create the ODMrText options dialog for.
     */
    public void launchOptionsDialog(final AbstractActivity factivity) {
        // Holds the first failure from any stage of the method, so the user sees at most one error
        // dialog, at the end.
        Exception exception = null;

        try {
            final AbstractActivity activity = factivity;

            ComplexDataStructure cds = null;
            String tablename = null;
            String schemaname = null;

            Connection conn = null;
            ODMrTextDialog optionDialog = null;
            // If no previous output is found, cds is null and the getCaseSchema call below throws;
            // the outer catch records that failure for the error dialog.
            cds = activity.findPreviousTransformStepOutput(this);

            ComplexDataStructure output = null;
            output = activity.findPreviousTransformSampledStepOutput(this);

            schemaname = cds.getCaseSchema();
            tablename = cds.getCaseTable();

            try {

                BrowserContext context = new BrowserContext(LaunchPoint.ACTIVITY_GUIDE, activity, cds, output, null);
                // The options come from the text step that the activity finds, not from this
                // step's own options. The case count and activity type are written into that
                // shared object.
                ODMrTextStep step = activity.findTextStep();
                context.setStepOptions((ODMrTextStepOptions) step.getStepOptions());
                // Closed in the finally block below whether counting, the dialog or saving fails.
                conn = DM4JConnectionManager.getDbConnection();

                ProgressBar dbActionProgressDlg = null;
                CaseCountDataSource dataSource = null;

                ODMrTextStepOptions stepOptions = (ODMrTextStepOptions) step.getStepOptions();

                // Counts the rows of the input table. waitUntilDone blocks until the data source
                // finishes, so the count is ready before the dialog opens.
                dataSource = new CaseCountDataSource(conn, schemaname, tablename);
                dbActionProgressDlg = new ProgressBar(BrowserFrame.getMainFrame(), "", dataSource, true, true);
                dataSource.setProgressBar(dbActionProgressDlg);
                dbActionProgressDlg.start("", "");
                dbActionProgressDlg.waitUntilDone();

                // A counting failure is rethrown to the inner catch, which skips the dialog and
                // reports the error.
                if (dataSource.getException() != null) {
                    throw dataSource.getException();
                }

                // The count and activity type are set before the dialog is built, so the dialog
                // sees current values.
                stepOptions.setCaseCount(dataSource.getCaseCount());
                stepOptions.setActivityType(activity.getType());

                // isCancelled is read as soon as the constructor returns, so the user's choice is
                // already known at that point.
                optionDialog = new ODMrTextDialog(new DM4JDialog(BrowserFrame.getMainFrame()), stepOptions, getIsComplete());
                if (!optionDialog.isCancelled()) {
                    // Stores the activity off the calling thread. The finally block marks the
                    // progress bar done on both success and failure, so the progress dialog can
                    // close. A store failure is kept through setException.
                    class SaveOptionThread extends LongRunningProcess {
                        public void run() {

                            try {
                                factivity.store();
                            } catch (Exception e) {
                                setException(e);
                                return;
                            } finally {
                                getProgressBar().setDoneStatus();
                            }
                        }
                    }
                    SaveOptionThread dbActionThread = null;

                    dbActionThread = new SaveOptionThread();
                    dbActionProgressDlg =
                            new ProgressBar(BrowserFrame.getMainFrame(), DM4JResourceUtilities.getActivityUIString("ACTIVITY_OPTION_TITLE"),
                                    dbActionThread, true);
                    dbActionThread.setProgressBar(dbActionProgressDlg);
                    // A store failure recorded by the thread becomes the exception reported below.
                    dbActionProgressDlg.start(DM4JResourceUtilities.getActivityUIString("ACTIVITY_SAVING"), "");

                    if (dbActionThread.getException() != null) {
                        exception = dbActionThread.getException();
                    }
                }

            } catch (Exception e) {
                exception = e;
            } finally {
                // Close failures are only printed; they never replace or add to the reported
                // exception.
                try {
                    if (conn != null) {
                        conn.close();
                    }
                } catch (java.lang.Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            exception = e;
        }
        // Shows the localized message of the recorded exception as an error, titled with the full
        // browser name.
        if (exception != null) {
            String msg = exception.getLocalizedMessage();
            JOptionPane.showOptionDialog(BrowserFrame.getMainFrame(), msg, DM4JVersion.getFullBrowserName(), JOptionPane.DEFAULT_OPTION,
                    JOptionPane.ERROR_MESSAGE, null, null, null);
        }

    }

    /**
     * Launches the ODMrText wizard for the given activity.
     * 
     * @param activity
     *            Represents the activity to create the ODMrText wizard for.
     * @return true if the wizard was completed, otherwise false.
     */
    public boolean launchWizard(AbstractActivity activity, boolean silent) {
        // Stays false if any exception is thrown before the wizard reports that it finished.
        boolean wizardCompleted = false;
        BrowserFrame mainWindow = BrowserFrame.getMainFrame();
        ResourceBundle bundle = BrowserUtils.getActivityBundleInstance();
        Connection conn = null;
        TransformWizardState dmrWizardState = null;

        // The wizard needs model output. When none exists, the NOT_BUILT message is shown only if
        // silent is true, and the method returns false in both cases.
        Hashtable modelInfo = activity.findModelStepOutput();
        if (null == modelInfo) {
            if (silent) {
                JOptionPane.showMessageDialog(mainWindow, bundle.getString("NOT_BUILT"), DM4JVersion.getFullBrowserName(),
                        JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        String modelName = (String) modelInfo.get("MODEL");

        ComplexDataStructure cds = null;
        ComplexDataStructure output = null;

        // Input data is looked up in order: the split test output, then the output before the
        // activity's ODMrTextStep, then the output before this step. The first non-null result
        // wins.
        cds = activity.findSplitTestOutput(this);

        output = activity.findPreviousTransformSampledStepOutput(this);

        if (cds == null) {
            cds = activity.findPreviousTransformStepOutput(activity.findStep(ODMrTextStep.class.getName()));
        }

        if (cds == null) {
            cds = activity.findPreviousTransformStepOutput(this);
        }

        String sourceSchema = null;
        String sourceTable = null;
        if (cds != null) {
            sourceSchema = cds.getCaseSchema();
            sourceTable = cds.getCaseTable();
        }

        try {

            // cds may still be null here; the context is built from whatever the lookups found.
            BrowserContext context = new BrowserContext(LaunchPoint.ACTIVITY_GUIDE, activity, cds, output, null);

            ODMrTextStep step = activity.findTextStep();
            context.setStepOptions((ODMrTextStepOptions) step.getStepOptions());

            // In an interactive run, this step's validations are cleared and shared with the
            // context, so wizard errors collect in that list. A silent run gives the wizard a
            // throwaway vector.
            if (!silent) {
                resetValidations();
                context.setValidations(getValidations());
            } else {
                context.setValidations(new Vector<StateValidation>());
            }

            // Get a database connection.
            conn = DM4JConnectionManager.getDbConnection();

            ODMrTextStepOptions stepOptions = (ODMrTextStepOptions) getStepOptions();

            // Create the first state for the wizard.
            dmrWizardState = new ODMrTextState(context, conn);

            // Launch the wizard.
            new ODMrTextWizard((ODMrTextState) dmrWizardState, silent);
            // The finish flag is read right after the wizard is constructed.
            wizardCompleted = dmrWizardState.isWizardFinished();

            // If the wizard was completed then update the flag indicating
            // this activity step has been complete, set the output data
            // descriptor and store the activity.
            if (wizardCompleted) {
                // On completion the step is marked complete and takes the main, explain and
                // mapping output descriptors from the wizard state.
                setIsComplete(true);
                setOutputDataDescriptor(dmrWizardState.getOutputDataDescriptor());
                setExplainOutputDataDescriptor(((ODMrTextState) dmrWizardState).getExplainOutputDataDescriptor());
                setMappingOutputDataDescriptor(((ODMrTextState) dmrWizardState).getMappingOutputDataDescriptor());
                
                // A silent run clears the step's validations instead of copying them from the
                // wizard state.
                if (!silent) {
                    setValidations(dmrWizardState.getValidations());
                } else {
                    resetValidations();
                }

                activity.store();
            } else {
                // An unfinished silent run stores nothing. An unfinished interactive run stores
                // the activity, so wizard errors persist with it.
                if (!silent) {
                    setValidations(dmrWizardState.getValidations());
                    activity.store();
                }
            }

        } catch (Exception e) {
            // Keep any unexpected exceptions from getting to the user and
            // add a general error to the validations list.
            try {
                // wizardCompleted is set before activity.store runs. If the store throws, the
                // method still returns true, with ABNORMAL_FAILURE added to the validations.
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
        return BrowserUtils.getActivityBundleInstance().getString("TEXT_TEST_STEP_INSTRUCTIONS");
    }
}
