/*
 * Lets the user pick an ROC threshold for an activity, using a completed classification test
 * metric step that generated ROC data. Both launch methods refuse with an error box unless such a
 * step exists, then count the rows of the previous transformation step's case table under a
 * progress bar. They fill the shared ROCThresholdSelectionStepOptions with that count, the
 * activity type and the test metric name. launchWizard either shows the selection dialog or takes
 * the default threshold, and marks the step complete. launchOptionsDialog edits the options and
 * saves the activity on a background runnable, which reports failures through the static fields.
 */
package oracle.dmt.dm4j.activity.steps;

import java.sql.Connection;
import java.util.ResourceBundle;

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
import oracle.dmt.dm4j.browser.viewer.activity.ROCThresholdOptionDialog;
import oracle.dmt.dm4j.browser.viewer.activity.ROCThresholdSelectionDialog;
import oracle.dmt.dm4j.datasources.CaseCountDataSource;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

/**
 * A step in an activity that represents user selected ROC Threshold Value
 *
 */
public class ROCThresholdSelectionStep extends AbstractTransformationStep
{
    /**
     * The options object set here is later cast to ROCThresholdSelectionStepOptions by both launch
     * methods, so it must stay of that type.
     */
    public ROCThresholdSelectionStep() {
        _title = BrowserUtils.getActivityBundleInstance().getString("ROC_THRESHOLD_SELECTION_STEP_TITLE");
        setIsEnabled(false);
        setStepOptions(new ROCThresholdSelectionStepOptions());
    }

	/**
	 * Reopens the options after the step exists; when the user accepts, the whole activity is
	 * stored while a progress dialog blocks, and a failure is shown as a message box.
	 */
	public void launchOptionsDialog(AbstractActivity activity)
    {
		Connection dbConn = null;

		try
		{
			// The runnable cannot throw to this method, so it parks any store failure in
			// s_exception for the check after waitUntilDone.
			Runnable r = new Runnable()
            {

                public void run()
                {
                    try
                    {
                        activity.store();
                    }
                    catch (Exception ex)
                    {
                        s_exception = ex;
                    }
                    finally
                    {
                        // Done is signalled in finally so waitUntilDone below returns even when
                        // store throws.
                        s_progressDlg.setDoneStatus();
                    }
                }
            };

            BrowserFrame bf = BrowserFrame.getMainFrame();
            ResourceBundle bundle = BrowserUtils.getActivityBundleInstance();
			ComplexDataStructure cds = null;
			ComplexDataStructure transDS = null;
			TestMetricStep tms = null;
			String testMetricName = null;

			// Find out if there is a test metrics step
			tms = activity.findTestMetricStep();
			// The checks run in order: no test metric step, an incomplete one, then one without
			// ROC output; each shows an error and returns before any database connection is
			// opened.
			if(null == tms)
			{
                JOptionPane.showMessageDialog(bf,
                        bundle.getString("NOT_TEST"),
                        DM4JVersion.getFullBrowserName(), JOptionPane.ERROR_MESSAGE);
                return;
			}

            if(tms != null && !tms.getIsComplete())
            {
                JOptionPane.showMessageDialog(bf,
                        bundle.getString("NOT_TEST"),
                        DM4JVersion.getFullBrowserName(), JOptionPane.ERROR_MESSAGE);
                return;
            }
            if(tms != null && tms.getIsComplete())
            {
                // Assumes the test metric step carries classification options; other option types
                // fail this cast.
                ClassificationTestMetricStepOptions ctmso = (ClassificationTestMetricStepOptions)tms.getStepOptions();
                if (!ctmso.isGenROC())
                {
                    JOptionPane.showMessageDialog(bf,
                            bundle.getString("NO_ROC"),
                            DM4JVersion.getFullBrowserName(), JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
			// tms is non-null here because the null case returned above.
			testMetricName = tms.getOutputMiningName();

			// Get complex data structure from the previous transformation step
			cds = activity.findPreviousTransformStepOutput(this);
			transDS = activity.findPreviousTransformSampledStepOutput(this);
			String aTableName = cds.getCaseTable();
			String aSchemaName = cds.getCaseSchema();
			BrowserContext bc = null;

			try
			{
				bc = new BrowserContext(LaunchPoint.ACTIVITY_GUIDE, activity,
										cds, transDS, null);
				// initialize step options
				bc.setStepOptions(getStepOptions());
				// Need to get case count
				dbConn = DM4JConnectionManager.getDbConnection();
				ROCThresholdSelectionStepOptions stepOptions = (ROCThresholdSelectionStepOptions)getStepOptions();
				long caseCount = -1;
				// The count runs under a modal progress bar; waitUntilDone blocks until it ends,
				// and an error recorded by the data source is rethrown so the count of -1 is never
				// stored.
				CaseCountDataSource dataSources = new CaseCountDataSource(dbConn,
                                                                aSchemaName,
                                                                aTableName);
                ProgressBar progressBar = new ProgressBar(bf, "", dataSources, true, true);
                dataSources.setProgressBar(progressBar);
                progressBar.start("","");
                progressBar.waitUntilDone();
                Exception e = dataSources.getException();
                if (e != null) throw e;
                caseCount = dataSources.getCaseCount();
                // The long count is narrowed to int; 3,000,000 rows pass unchanged, while counts
                // above 2,147,483,647 wrap.
                stepOptions.setCaseCount((int)caseCount);
                stepOptions.setActivityType(activity.getType());
                stepOptions.setTestMetricsName(testMetricName);

                ROCThresholdOptionDialog moDlg =
                        new ROCThresholdOptionDialog(new DM4JDialog(bf),stepOptions, getIsComplete());

                // A cancelled dialog skips the save entirely.
                if(!moDlg.isCancelled())
                {
                    // The field is static and shared by every instance, so it is cleared first;
                    // otherwise an error left from an earlier save would be reported again.
                    s_exception = null;
                    s_progressDlg = new ProgressBar(bf,
                        DM4JResourceUtilities.getActivityUIString("ACTIVITY_OPTION_TITLE"),
                            r, true);

                    s_progressDlg.start(DM4JResourceUtilities.getActivityUIString("ACTIVITY_SAVING"),"");
                    s_progressDlg.waitUntilDone();

                    // Get exception, if any
                    if (s_exception != null)
                    {
                        // Get error message
                        String errorMessage = s_exception.getLocalizedMessage();
                        // Shows the localized message of the exception that the runnable caught
                        // while storing.
                        JOptionPane.showOptionDialog(bf,
                                                     errorMessage,
                                                     DM4JVersion.getFullBrowserName(),
                                                     JOptionPane.DEFAULT_OPTION,
                                                     JOptionPane.ERROR_MESSAGE,
                                                     null,
                                                     null,
                                                     null);
                    }
                }
			}
			catch(Exception ae)
			{
				// Errors from counting or the dialog are only printed here; the finally block
				// still closes the connection.
				ae.printStackTrace();
			}
			finally
			{
				try
				{
					// Closes the connection on every path once it was opened; a close failure is
					// printed and ignored.
					if (dbConn != null)
						dbConn.close();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();

				}
			}
		}
		catch (Exception e)
		{

		}
	}

    /**
     * Same preconditions and case count as launchOptionsDialog; showDialog chooses between the
     * interactive selection and a silent default.
     */
    public boolean launchWizard(AbstractActivity activity, boolean showDialog)
    {
        boolean retCode = false;
		Connection dbConn = null;

        BrowserFrame bf = BrowserFrame.getMainFrame();
        ResourceBundle bundle = BrowserUtils.getActivityBundleInstance();
		ComplexDataStructure cds = null;
		ComplexDataStructure transDS = null;
		TestMetricStep tms = null;
		String testMetricName = null;

		// Find out if there is a test metrics step
		tms = activity.findTestMetricStep();
        if(null == tms)
        {
            JOptionPane.showMessageDialog(bf,
                    bundle.getString("NOT_TEST"),
                    DM4JVersion.getFullBrowserName(), JOptionPane.ERROR_MESSAGE);
            // The precondition returns report false and also leave the step's completion state
            // untouched.
            return retCode;
        }
        if(tms != null && !tms.getIsComplete())
        {
            JOptionPane.showMessageDialog(bf,
                    bundle.getString("NOT_TEST"),
                    DM4JVersion.getFullBrowserName(), JOptionPane.ERROR_MESSAGE);
            return retCode;
        }
        if(tms != null && tms.getIsComplete())
        {
            ClassificationTestMetricStepOptions ctmso = (ClassificationTestMetricStepOptions)tms.getStepOptions();
            if (!ctmso.isGenROC())
            {
                JOptionPane.showMessageDialog(bf,
                        bundle.getString("NO_ROC"),
                        DM4JVersion.getFullBrowserName(), JOptionPane.ERROR_MESSAGE);
                return retCode;
            }
        }
		testMetricName = tms.getOutputMiningName();

		// Get complex data structure from the previous transformation step
		cds = activity.findPreviousTransformStepOutput(this);
		transDS = activity.findPreviousTransformSampledStepOutput(this);
		String aTableName = cds.getCaseTable();
		String aSchemaName = cds.getCaseSchema();
		BrowserContext bc = null;

        try
        {
			bc = new BrowserContext(LaunchPoint.ACTIVITY_GUIDE, activity,
									cds, transDS, null);
			// initialize step options
			bc.setStepOptions(getStepOptions());
			// Need to get case count
			dbConn = DM4JConnectionManager.getDbConnection();
            ROCThresholdSelectionStepOptions stepOptions = (ROCThresholdSelectionStepOptions)getStepOptions();
            long caseCount = -1;
            Double dValue = null;
			CaseCountDataSource dataSources = new CaseCountDataSource(dbConn,
                                                            aSchemaName,
                                                            aTableName);
            ProgressBar progressBar = new ProgressBar(bf, "", dataSources, true, true);
            dataSources.setProgressBar(progressBar);
			progressBar.start("","");
			progressBar.waitUntilDone();
            Exception e = dataSources.getException();
            if (e != null)
				throw e;
			caseCount = dataSources.getCaseCount();
			// The int narrowing here behaves as in launchOptionsDialog.
			stepOptions.setCaseCount((int)caseCount);
            stepOptions.setActivityType(activity.getType());
            stepOptions.setTestMetricsName(testMetricName);

            // On accept the step is marked complete, passes its input data structure through
            // unchanged as output, and the activity is stored; on cancel completion is left as it
            // was.
            if(showDialog)
            {
                ROCThresholdSelectionDialog moDlg =
                    new ROCThresholdSelectionDialog(new DM4JDialog(bf),stepOptions, getIsComplete());

                // set complex data here
                if(!moDlg.isCancelled())
                {
                    setIsComplete(true);
                    setOutputDataDescriptor(cds);
                    activity.store();
                }
            }
            else
            {
                // The default comes from the options object, which reads the named test metric
                // result and caches it per name; it may be null when reading fails, and this path
                // does not store the activity.
                dValue = stepOptions.getDefaultThresholdValue();
                stepOptions.setThresholdValue(dValue);
                setIsComplete(true);
                setOutputDataDescriptor(cds);
            }
        }
        catch(Exception ae)
        {
            try
            {
                // Failures are recorded as an abnormal-failure validation on the step rather than
                // shown to the user.
                getValidations().add(new StateValidation(GeneralError.ABNORMAL_FAILURE, ae));
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
		finally
		{
			try
			{
				if (dbConn != null)
					dbConn.close();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();

			}
		}

        return retCode;

    }

	public String getDescription()
	{
		// Instruction text comes from the same activity bundle as the title.
		return BrowserUtils.getActivityBundleInstance().getString("ROC_THRESHOLD_SELECTION_STEP_INSTRUCTIONS");
	}

    /**
     * Static fields link launchOptionsDialog with its runnable; being shared by all instances,
     * they hold the state of one save at a time.
     */
    static Exception s_exception = null;
    static oracle.dmt.dm4j.browser.ProgressBar s_progressDlg = null;

}
