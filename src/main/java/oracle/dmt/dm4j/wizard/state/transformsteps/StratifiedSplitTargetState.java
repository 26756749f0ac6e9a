/*
 * Holds the target column for a stratified split step and loads the column names of the source
 * table. The constructor picks up SplitStepOptions when the wizard is launched from the activity
 * guide. In that mode, load only fills defaults from those options: it takes the case count from
 * the data step when the options hold zero, and the target column alias from the activity.
 * Otherwise load runs a DiscretizationLDSDataSource under a progress bar, waits for it, and on
 * success copies its attributes into the list that getColumnNames returns. Validation adds
 * nothing, and postValidate returns true.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.ArrayList;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.steps.SplitStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.DiscretizationLDSDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.state.commonsteps.MultiRecordCaseData;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class StratifiedSplitTargetState extends WizardStepState {

  private StringBuffer m_targetColName = new StringBuffer(0);
  /**
   * Data step state, read again in load and in loadDefaults; the cast requires the data step to be
   * a CaseCountDataState.
   */
  private CaseCountDataState m_dataState;
  private DiscretizationLDSDataSource m_ds;
  /**
   * Set only by a successful load outside the activity guide; until then it stays null.
   */
  private ArrayList m_attrList = null;
  /**
   * Non-null only in activity guide mode with SplitStepOptions, and it decides whether
   * loadDefaults does anything.
   */
  private SplitStepOptions m_options = null;
  
  
  /**
    * Constructor for StratifiedSplitTargetState.
    * @param state The wizard state.
    */
  public StratifiedSplitTargetState(WizardState state, String stepName, StepType stepType) 
  {
      super(state,stepName, stepType);
      // Fetched here so getDataState has a value before load runs.
      m_dataState = (CaseCountDataState)getparentWizardState().getStep(StepType.DATA_STEP);
      BrowserContext bc = state.getBrowserContext();
      if ( bc.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE) ) 
      {
         if ( bc.getOptions() instanceof SplitStepOptions )
         {
           m_options = (SplitStepOptions) bc.getOptions();
         }
         
      }
  }

  public void validate(Vector validations) throws Exception
  {
      return;
  }

  
  
  public void refresh() throws Exception
  {
      loadDefaults();
  }

  public void load() throws Exception
  {
      ProgressBar progressBar = null;
      try
      {
          BrowserContext bc = this.getparentWizardState().getBrowserContext();
          m_dataState = (CaseCountDataState)getparentWizardState().getStep(StepType.DATA_STEP);
          if ( bc.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE) )
          {
              loadDefaults();
              setState(StepStateType.LOADED);
              return;
          }
          // The single-metric flag is read only from multi-record case data; any other data state
          // passes false.
          boolean isSingleMetricMultipleRecord = false;
          if ( m_dataState instanceof MultiRecordCaseData )
              isSingleMetricMultipleRecord = m_dataState.isSingleMetric();
          m_ds = new DiscretizationLDSDataSource(
                             DM4JConnectionManager.getDbConnection(), m_dataState,
                             m_dataState.getSelectedSchemaName(),
                             m_dataState.getSelectedTableName(),
                             false, true, isSingleMetricMultipleRecord);
          // Without a displayed UI the progress bar is created hidden, but it still runs the data
          // source and is waited on.
          boolean hide = !getparentWizardState().getDisplayUI();
          progressBar = new ProgressBar(BrowserFrame.getMainFrame(), ResourceUtilities.getUILabel("ATTRIBUTE_VALUE_COUNT_DIALOG_TITLE"), m_ds,
                                 true, hide);
          m_ds.setProgressBar(progressBar);
          progressBar.start(ResourceUtilities.getUILabel(
                            "ATTRIBUTE_CASES_DIALOG_TITLE"), "");
          // Blocks until the data source finishes, so the checks below see its final exception and
          // cancel status.
          progressBar.waitUntilDone();
          // An exception from the data source wins over a user cancel; both leave the step DIRTY,
          // but only the exception aborts the wizard.
          if ( m_ds.getException() != null )
          {
              setState(StepStateType.DIRTY);
              getparentWizardState().doAbortCancel(m_ds.getException());
          }
          else if ( progressBar.hasUserCancelled() )
          {
              setState(StepStateType.DIRTY);
          }
          else
          {
              m_attrList = new ArrayList(m_ds.getAllAttributes());
              loadDefaults();
              setState(StepStateType.LOADED);
          }
      }
      catch (Exception e)
      {
          getparentWizardState().doAbortCancel(e);
      }
  }

  public String getTargetColumnName()
  {
      return m_targetColName.toString();
  }
  
  public void setTargetColumnName(String name)
  {
      // A null or unchanged name is ignored; a real change drops VALIDATED back to DIRTY and
      // leaves other states as they are.
      if ((name != null) && !name.equals(m_targetColName.toString()))
      {
          if (getState() == StepStateType.VALIDATED )
          {
              setState(StepStateType.DIRTY);
          }
          // The buffer is reused in place, cleared and then refilled.
          m_targetColName.setLength(0);
          m_targetColName.append(name);
      }
  }

  
  public CaseCountDataState getDataState()
  {
      return m_dataState;
  }


  protected void loadDefaults() throws Exception
  {
      if ( m_options != null )
      {
          // A case count of zero in the options counts as unset and is filled from the data step.
          if ( m_options.getCaseCount() == 0 )
          {
              m_dataState = (CaseCountDataState)getparentWizardState().getStep(StepType.DATA_STEP);
              int caseCount = m_dataState.getCaseCount();
              m_options.setCaseCount(caseCount);
          }
          BrowserContext bc = this.getparentWizardState().getBrowserContext();
          // Replaces the buffer with the activity's target alias, so in guided mode each refresh
          // overrides any name set earlier through setTargetColumnName.
          m_targetColName = new StringBuffer(bc.getActivity().getTargetColumn().getAlias());
      }
      
  }

  public Vector getColumnNames() throws Exception 
  {
     return new Vector(m_attrList);
  }
  
  
  /**
   * 
   * @throws Exception
   * @return always true
   */
  public boolean postValidate(Vector validationList) throws Exception
  {
      return true;
  }
  
  public DiscretizationLDSDataSource getLDSDataSource()
  {
      return m_ds;
  }


}
