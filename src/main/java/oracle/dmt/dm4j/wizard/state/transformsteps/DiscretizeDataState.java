package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.CDSLDSDataSource;
import oracle.dmt.dm4j.datasources.DiscretizationLDSDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.commonsteps.DataState;
import oracle.dmt.dm4j.wizard.state.commonsteps.MultiRecordCaseData;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * This is the data state of the discretization wizard
 */
public class DiscretizeDataState extends MultiRecordCaseData 
{
  /**
   * Holds reference to data source which is retrieving the schema
   */
  private DiscretizationLDSDataSource m_ldsDataSource = null;

    /**
     * Get the case data usage count
     * @return count of the data usage
     */
    public int getCount() {
       // Throws if called before postValidate has created the data source.
       return m_ldsDataSource.getCaseCount();
    }
    
  /**
   * Fetch the DataSource used to retrieve the schema from DB
   * @return the data source which facilitates retrieving of schema information
   */
  public DiscretizationLDSDataSource getLDSDataSource() {
    return m_ldsDataSource;
  }
  
/**
   * Registers the data source to retrieve the schema from database
   * @param dataSource the data source which is used to retrieve the schema
   */
  public void setLDSDataSource(DiscretizationLDSDataSource dataSource) {
    m_ldsDataSource = dataSource;
  }

    /**
     * Constructor
     * @param parent Parent wizard state
     * @param name Name of the state
     * @param stepType Step type of this wizard state
     */
    public DiscretizeDataState(WizardState parent, String name, StepType stepType) {
        super(parent, name, stepType);
    }

    /**
     * Post validate the wizard state. Builds the data source for the selected data and marks
     * dependent validated steps as inconsistent.
     *
     * @param vec Vector
     * @return boolean false if the operation failed or was cancelled, true otherwise
     * @throws Exception
     */
    public boolean postValidate(Vector /*of err*/ vec) throws Exception {
        boolean bOkay = true;
        try {
            WizardState wizState = getparentWizardState();
            DiscretizationDataUsageState dataUsageState = (DiscretizationDataUsageState) wizState.getStep(StepType.
                DATA_USAGE_STEP);
            BrowserContext browserContext = wizState.getBrowserContext();
            DataState dataState = (DataState) (wizState.getStep(StepType.DATA_STEP));
            // The activity guide path builds a CDS data source from the sampled and full input
            // descriptors instead of the chosen schema and table.
            if (browserContext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
              AbstractActivity activity =
                  browserContext.getActivity();
              m_ldsDataSource = new CDSLDSDataSource(DM4JConnectionManager.
                                                getDbConnection(),
                                                dataState, activity,
                                                browserContext.getSampledInputDataDescriptor(),
                                                browserContext.getInputDataDescriptor(),
                                                false, true);
            } else {
                // for single metric case
                boolean bIsSingleMetric = false;
                if (dataState instanceof MultiRecordCaseData) {
                    bIsSingleMetric = ( (MultiRecordCaseData) dataState).isSingleMetric();
                }
                // Work left from a previous data source is aborted before it is replaced, so
                // repeated validation does not leave it running.
                if (m_ldsDataSource != null)
                  dataUsageState.abortCleanUp();
                
                m_ldsDataSource = new DiscretizationLDSDataSource(
                    DM4JConnectionManager.getDbConnection(),
                    dataState, getSelectedSchemaName(),
                    getSelectedTableName(), false, true, bIsSingleMetric);
            }
            // In the activity guide the call blocks until the progress bar finishes and rethrows
            // the data source's failure; the step state is not set on this path.
            if (browserContext.getLaunchPoint() == LaunchPoint.ACTIVITY_GUIDE) {
                ProgressBar progressBar = new ProgressBar(BrowserFrame.
                    getMainFrame(), "", m_ldsDataSource, true, true);
                m_ldsDataSource.setProgressBar(progressBar);
                progressBar.start("", "");
                progressBar.waitUntilDone();
                if (m_ldsDataSource.getException() != null) {
                    throw m_ldsDataSource.getException();
                }
            } else {
                ProgressBar progressBar = new ProgressBar(BrowserFrame.
                    getMainFrame(),
                    ResourceUtilities.getUILabel(
                    "DISCRETIZE_DATA_USAGE_DIALOG_DESC"), m_ldsDataSource, true);
                m_ldsDataSource.setProgressBar(progressBar);
                progressBar.start(ResourceUtilities.
                                  getUILabel("DISCRETIZE_DATA_USAGE_DIALOG_DESC"),
                                  "");
                // On the other path a failure or a user cancel leaves the step DIRTY and returns
                // false, and a failure also aborts the wizard.
                if (m_ldsDataSource.getException() != null) {
                    setState(StepStateType.DIRTY);
                    bOkay = false;
                    getparentWizardState().doAbortCancel(m_ldsDataSource.
                        getException());
                } else if (progressBar.hasUserCancelled()) {
                    setState(StepStateType.DIRTY);
                    bOkay = false;
                } else {
                    setState(StepStateType.VALIDATED);
                }
            }
            // New data makes later validated steps INCONSISTENT, but the settings steps are
            // touched only when the data usage step had been validated.
            if (dataUsageState != null) {
                if (dataUsageState.getState() == StepStateType.VALIDATED) {
                    dataUsageState.setState(StepStateType.INCONSISTENT);

                    DiscretizationSettingsState settingState1 =
                        (DiscretizationSettingsState) getparentWizardState().
                        getStep(StepType.SETTING_STEP_1);
                    if (settingState1 != null &&
                        settingState1.getState() == StepStateType.VALIDATED) {
                        settingState1.setState(StepStateType.INCONSISTENT);
                    }

                    CategoricalDiscretizationSettingsState settingState2 =
                        (CategoricalDiscretizationSettingsState)
                        getparentWizardState().
                        getStep(StepType.SETTING_STEP_2);
                    if (settingState2 != null &&
                        settingState2.getState() == StepStateType.VALIDATED) {
                        settingState2.setState(StepStateType.INCONSISTENT);
                    }
                }
            }
        } catch (Throwable t) {
            throw t;
        }

        return bOkay;
    }

  /*
   * Aborts the work of the data source, if any.
   */  
  public void abortCleanUp() 
  {
    // A no-op when no data source has been created yet.
    if (m_ldsDataSource != null) {
      m_ldsDataSource.abortCleanUp();
    }
  }

  /*
   * Finishes the work of the data source, if any.
   */  
  public void finishCleanUp() 
  {
    if (m_ldsDataSource != null) {
      m_ldsDataSource.finishCleanUp();
    }
  }
  
}
