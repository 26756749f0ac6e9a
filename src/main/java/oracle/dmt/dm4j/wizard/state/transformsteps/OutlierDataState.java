/*
 * Builds the discretization data source that the outlier wizard's data step feeds to later steps,
 * and invalidates those steps whenever it is rebuilt. postValidate picks one of two data-source
 * constructors based on the browser's launch point and runs the load behind a progress bar. It
 * then clears the data-usage step's numeric model and, if that step or the settings step were
 * validated, marks them INCONSISTENT. The built source sits in one field, which
 * OutlierDataUsageState reads through getLDSDataSource and which the cleanup methods forward to.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.CDSOutlierDiscretizationLDSDataSource;
import oracle.dmt.dm4j.datasources.DiscretizationLDSDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.commonsteps.DataState;
import oracle.dmt.dm4j.wizard.state.commonsteps.MultiRecordCaseData;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * 
 * Navigator step state for DataStep.
 *  
 */
public class OutlierDataState extends MultiRecordCaseData
{
   
  /**
   * Null until postValidate or setLDSDataSource assigns it; getCount dereferences it without a
   * check, so it must only be called after one of those.
   */
  private DiscretizationLDSDataSource m_ldsDataSource = null;
  public int getCount()
  {
    return m_ldsDataSource.getCaseCount();
  }
  public DiscretizationLDSDataSource getLDSDataSource()
  { 
     return m_ldsDataSource;
  }

  public void setLDSDataSource(DiscretizationLDSDataSource m_ldsDataSource)
  {
    this.m_ldsDataSource = m_ldsDataSource;
  }

  public OutlierDataState( WizardState parent,String name, StepType stepType) 
  {
    super(parent,name, stepType);
  }
  
  /**
   * post Validation for the Data step.
   * Builds the LDS data source and marks the later steps inconsistent
   * if they were already validated.
   */
  public boolean postValidate(Vector validations) throws Exception 
  {
    boolean isValidated = true;
    try {
      BrowserContext browserContext = this.getparentWizardState().getBrowserContext();
      // The data step looked up here is passed to either constructor as the description of the
      // selected data.
      DataState dataState = (DataState)getparentWizardState().getStep(StepType.DATA_STEP);
      // An activity-guide launch builds the CDS variant from the activity and the sampled and full
      // input descriptors instead of from schema and table names.
      if(browserContext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)){
          AbstractActivity activity = browserContext.getActivity();
          m_ldsDataSource = new CDSOutlierDiscretizationLDSDataSource(DM4JConnectionManager.getDbConnection(), dataState, activity, browserContext.getSampledInputDataDescriptor(), browserContext.getInputDataDescriptor(), false,true); 
      }
      else{
         boolean singleMetric=false;
         // singleMetric stays false unless the data step is multi-record case data.
         if(dataState instanceof MultiRecordCaseData) {
            singleMetric = ((MultiRecordCaseData)dataState).isSingleMetric();
        }
         m_ldsDataSource = new DiscretizationLDSDataSource(DM4JConnectionManager.getDbConnection(), dataState, getSelectedSchemaName(), getSelectedTableName(), false,true, singleMetric);

      }
    //Launch the progress bar and collect the lds.
      if(browserContext.getLaunchPoint() == LaunchPoint.ACTIVITY_GUIDE){
        // Activity guide: waitUntilDone blocks until loading ends, and any exception the source
        // recorded is rethrown, so this branch never sets the step state itself.
        ProgressBar progressBar = new ProgressBar(BrowserFrame.getMainFrame(), "", m_ldsDataSource, true, true);
        //Set the model.
        m_ldsDataSource.setProgressBar(progressBar);
        //start
        progressBar.start("", "");
        //wait
        progressBar.waitUntilDone();
        if (m_ldsDataSource.getException() != null) {
          throw m_ldsDataSource.getException();   
        }
      }
      else{
        // Other launch points: a load failure marks the step DIRTY, returns false and aborts the
        // wizard through doAbortCancel; a user cancel only marks DIRTY and returns false;
        // otherwise the step becomes VALIDATED.
        ProgressBar progressBar = new ProgressBar(BrowserFrame.getMainFrame(), ResourceUtilities.getUILabel("DISCRETIZE_DATA_USAGE_DIALOG_DESC"), m_ldsDataSource, true);
        //Set the model.
        m_ldsDataSource.setProgressBar(progressBar);
        //start
        progressBar.start(ResourceUtilities.getUILabel("DISCRETIZE_DATA_USAGE_DIALOG_DESC"),"");
        if (m_ldsDataSource.getException() != null) {
          setState(StepStateType.DIRTY);
          isValidated = false;
          getparentWizardState().doAbortCancel(m_ldsDataSource.getException());
        } else if (progressBar.hasUserCancelled()) {
          setState(StepStateType.DIRTY);
          isValidated = false;
        } else {
          setState(StepStateType.VALIDATED);
        } 
      }
      //set DataUsageState to inconsistent if previously validated
      OutlierDataUsageState dataUsageState = 
        (OutlierDataUsageState)getparentWizardState().getStep(StepType.DATA_USAGE_STEP);
      // Runs on every path that reaches it, including a failed or cancelled load; finishCleanUp
      // drops the usage step's numeric model so its next postValidate builds one from the new
      // source.
      if (dataUsageState != null) {
        dataUsageState.finishCleanUp();
        if (dataUsageState.getState() == StepStateType.VALIDATED) {
          dataUsageState.setState(StepStateType.INCONSISTENT); 
          //set the Settings as inconsistent
          OutlierSettingsState settingsState = (OutlierSettingsState)
                            getparentWizardState().getStep(StepType.SETTING_STEP);
            if (settingsState != null && settingsState.getState() == StepStateType.VALIDATED) 
                settingsState.setState(StepStateType.INCONSISTENT);
        }
      }
      return isValidated;      
    } catch (Throwable t) {
      // Rethrows unchanged, so callers see the original exception.
      throw t;
    }
  }

  /**
   * Both cleanup methods do nothing before a data source exists.
   */
  public void abortCleanUp() {
    if (m_ldsDataSource != null) {
      m_ldsDataSource.abortCleanUp();
    }
  }

  public void finishCleanUp() {
    if (m_ldsDataSource != null) {
      m_ldsDataSource.finishCleanUp();
    }
  }
}
