/*
 * Holds the target column and sample size of a stratified sample, keeping the case count and the
 * percentage consistent with each other. Outside the activity guide, load reads the column list
 * through a DiscretizationLDSDataSource on the source table; in guided mode it uses a
 * CDSLDSDataSource over the activity's input descriptors, and SampleStepOptions both supply and
 * receive the sample settings. Each sample setter derives the other value from the data step's
 * case count and mirrors both into the options in guided mode. validate checks the case count and
 * then whichever value is the active mode. postValidate counts target values under a progress bar,
 * adopts the count the counting returns, and hands the counts to the settings step as an
 * AttrValCountsTableModel.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.steps.SampleStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.datasources.AttrValueCountDataSource;
import oracle.dmt.dm4j.datasources.CDSAttrValueCountDataSource;
import oracle.dmt.dm4j.datasources.CDSLDSDataSource;
import oracle.dmt.dm4j.datasources.DiscretizationLDSDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.state.commonsteps.MultiRecordCaseData;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.transformsteps.StratifiedSettingsStateError;

/**
 * Step state holding the target column and sample size of a stratified sample.
 */
public class StratifiedTargetState  extends WizardStepState {

  /**
   * Reused in place by setTargetColumnName, but replaced outright by loadDefaults in guided mode.
   */
  private StringBuffer m_targetColName = new StringBuffer(0);
  private CaseCountDataState m_dataState;
  /**
   * Null means no count is set (for example, a cleared field); getSampleNumberOfCases then derives
   * one from the percentage and stores it.
   */
  private Long m_sampleNumOfCases = null;
  /**
   * Starts at 100, so a count derived before any setting equals the full case count; for example,
   * 100% of 250 cases gives 250.
   */
  private Double m_samplePercentage = new Double(100);
  /**
   * Chooses which of count or percentage validate checks; sampling is by count by default.
   */
  private boolean m_isByNumberOfCases = true;
  // display all attribute names in the source data table
  private ArrayList m_attrList = null;
  /**
   * Set by load and also read by postValidate for its single-metric flag, so load must run before
   * postValidate.
   */
  private DiscretizationLDSDataSource m_ds;
  /**
   * Non-null only in guided mode with SampleStepOptions; it is the source of defaults, and the
   * sample setters write their changes back to it.
   */
  private SampleStepOptions m_options = null;
  /**
   * True whenever the launch point is the activity guide, even if the options are not
   * SampleStepOptions.
   */
  private boolean m_isActivity = false;
  
  
  /**
    * Constructor for StratifiedTargetState.
    * @param state The wizard state.
    */
  public StratifiedTargetState(WizardState state, String stepName, StepType stepType) 
  {
      super(state,stepName, stepType);
      m_dataState = (CaseCountDataState)getparentWizardState().getStep(StepType.DATA_STEP);
      m_isActivity = false;
      BrowserContext bc = state.getBrowserContext();
      if ( bc.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE) ) 
      {
          m_isActivity = true; 
          if ( bc.getOptions() instanceof SampleStepOptions )
          {
            m_options = (SampleStepOptions) bc.getOptions();
            if ( m_options != null )
            {
                // Initial values only; loadDefaults sets them again from the options.
                m_sampleNumOfCases = m_options.getSampleNumOfCases();
                m_samplePercentage = m_options.getSamplePercentage();
            }
          }
      }
  }
  
  /**
   * Are we operating in activity guide mode.
   */
  public boolean isActivity()
  {
      return m_isActivity;
  }
  

  
  /**
   * Sets the page state based on whether the validations contain errors.
   */
  public void validate(Vector validations) throws Exception
  {
      // The case count is always checked, but only the active mode's field is checked, so a bad
      // value in the inactive field does not block the step.
      validateTotalCaseCount(validations);
      if (m_isByNumberOfCases)
          validateSampleNumberOfCases(validations);
      else
          validateSamplePercentage(validations);
      
      // Errors anywhere in the vector, including ones added before this call, leave the step
      // DIRTY.
      if (!ValidationUtil.validationsContainsErrors(validations))
      {
          setState(StepStateType.VALIDATED);
      }  
      else
      {
          setState(StepStateType.DIRTY);
      }
  }

  /**
   * Validates that the source table has at least 2 cases
   * @param validations
   */
  protected void validateTotalCaseCount(Vector validations) throws Exception
  {
      // Zero or a negative count is reported as an empty table; a count of 1 gets the
      // minimum-cases error with limit 2. Both messages name schema.table.
      if (m_dataState.getCaseCount() <= 0 )
      {
         String msg = ResourceUtilities.getstateExceptionMessage("SOURCE_TABLE_EMPTY");
         String[] params = {m_dataState.getSelectedSchemaName() + "." + m_dataState.getSelectedTableName()};
         validations.add(new StateValidation(StratifiedSettingsStateError.SOURCE_TABLE_EMPTY, msg,params));
      }
      else if (2 > m_dataState.getCaseCount() ) 
      {
         String msg = ResourceUtilities.getstateExceptionMessage("SOURCE_TABLE_MUST_HAVE_MIN_CASES");
         String[] params = {m_dataState.getSelectedSchemaName() + "." + m_dataState.getSelectedTableName(), "2"};
         validations.add(new StateValidation(StratifiedSettingsStateError.SOURCE_TABLE_MUST_HAVE_MIN_CASES, msg,params));
      }
  }
  
  /**
   * Validates that the sample perecentage of cases is a value between 0 and 100
   * @param validations
   */
  protected void validateSamplePercentage(Vector validations) throws Exception
  {
      if (m_samplePercentage == null)
      {
         String msg = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
         String[] params = {ResourceUtilities.getUILabel("SAMPLE_SETTINGS_PERCENTAGE_OF_CASES")};
         validations.add(new StateValidation(StratifiedSettingsStateError.REQUIRED_FIELD, msg,params));
      }
      else
      {
        double sampPer = m_samplePercentage.doubleValue();
        // Accepts values in (0, 100]: 0 fails and 100 passes; 0.5 passes and 100.1 fails.
        if (sampPer > 100D || sampPer <= 0D)
        {
          String msg = ResourceUtilities.getstateExceptionMessage("RANGE_VALIDATION");
          String[] params = {ResourceUtilities.getUILabel("SAMPLE_SETTINGS_PERCENTAGE_OF_CASES"),"0","100"};
          validations.add(new StateValidation(StratifiedSettingsStateError.RANGE_VALIDATION, msg,params));
        }
      }
  }

  /**
   * Validates the sample number of cases
   * @param validations
   */
  protected void validateSampleNumberOfCases(Vector validations) throws Exception
  {
      if (m_sampleNumOfCases == null)
      {
         String msg = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
         String[] params = {ResourceUtilities.getUILabel("SAMPLE_SETTINGS_NUMBER_OF_CASES")};
         validations.add(new StateValidation(StratifiedSettingsStateError.REQUIRED_FIELD, msg,params));
      }
      else
      {
        long sampNumOfCases = m_sampleNumOfCases.longValue();
        // Accepts 1 through the case count; with 500 cases, 500 passes and 501 fails.
        if (sampNumOfCases <= 0 || sampNumOfCases > m_dataState.getCaseCount() )
        {
          String msg = ResourceUtilities.getstateExceptionMessage("RANGE_VALIDATION");
          String[] params = {ResourceUtilities.getUILabel("SAMPLE_SETTINGS_NUMBER_OF_CASES"),"1",""+m_dataState.getCaseCount()};
          validations.add(new StateValidation(StratifiedSettingsStateError.RANGE_VALIDATION, msg,params));
        }
      }
  }
  
  
  public void refresh() throws Exception
  {
      loadDefaults();
  }

  public void load() throws Exception
  {
      boolean guidedMode;
      ProgressBar progressBar = null;
      try
      {
          BrowserContext bc = this.getparentWizardState().getBrowserContext();
          m_dataState = (CaseCountDataState)getparentWizardState().getStep(StepType.DATA_STEP);
          if ( bc.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE) )
          {
              guidedMode = true;
          }
          else
          {
              guidedMode = false;
          }
          
          // Outside guided mode the source table is read directly. In guided mode the
          // CDSLDSDataSource gets the activity's sampled and full input descriptors; it fits the
          // DiscretizationLDSDataSource field, so it is a subtype of it.
          if (! guidedMode )
          {
              boolean isSingleMetricMultipleRecord = false;
              if ( m_dataState instanceof MultiRecordCaseData )
                isSingleMetricMultipleRecord = m_dataState.isSingleMetric();
              m_ds = new DiscretizationLDSDataSource(
                             DM4JConnectionManager.getDbConnection(), m_dataState,
                             m_dataState.getSelectedSchemaName(),
                             m_dataState.getSelectedTableName(),
                             false, true, isSingleMetricMultipleRecord);
          }
          else
          {
              AbstractActivity activity = bc.getActivity();
              m_ds = new CDSLDSDataSource(
                             DM4JConnectionManager.getDbConnection(), m_dataState,
                             activity, bc.getSampledInputDataDescriptor(), bc.getInputDataDescriptor(),
                             false, false);
          }
          boolean hide = !getparentWizardState().getDisplayUI();
          progressBar = new ProgressBar(BrowserFrame.getMainFrame(), ResourceUtilities.getUILabel("ATTRIBUTE_VALUE_COUNT_DIALOG_TITLE"), m_ds,
                                 true, hide);
          m_ds.setProgressBar(progressBar);
          progressBar.start(ResourceUtilities.getUILabel(
                            "ATTRIBUTE_CASES_DIALOG_TITLE"), "");
          // Blocks until the data source finishes, so the exception and cancel checks see its
          // final result.
          progressBar.waitUntilDone();
          // An exception wins over a user cancel; both leave the step DIRTY, but only the
          // exception aborts the wizard.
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
              m_attrList = m_ds.getAttributeList();
              // Defaults are applied only after a successful load, and the step becomes LOADED
              // last.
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
      // A null or unchanged name is ignored; a real change drops VALIDATED back to DIRTY.
      if ((name != null) && !name.equals(m_targetColName.toString()))
      {
          if (getState() == StepStateType.VALIDATED )
          {
              setState(StepStateType.DIRTY);
          }
          m_targetColName.setLength(0);
          m_targetColName.append(name);
      }
  }
  
  public void setSampleNumberOfCases(Long sampleNumOfCases)
  {
      // If either value is null, the update always runs; a null count (a cleared field) keeps the
      // percentage, and validation reports the count as a required field.
      if (m_sampleNumOfCases == null || sampleNumOfCases == null ||
           0 != m_sampleNumOfCases.compareTo(sampleNumOfCases))
      {
          // A changed value moves VALIDATED to INCONSISTENT, not DIRTY.
          if (getState() == StepStateType.VALIDATED )
          {
              setState(StepStateType.INCONSISTENT);
          }
          m_sampleNumOfCases = sampleNumOfCases; 
          if (m_sampleNumOfCases != null)
          {
              // The percentage is the count's share of the data step's cases; for example, 250 of
              // 1000 cases gives 25.0.
              double rat = m_sampleNumOfCases.doubleValue() / m_dataState.getCaseCount();
              m_samplePercentage = new Double(rat * 100D);
          }
          // In guided mode both values are written back, so the options match the step.
          if ( this.m_isActivity && m_options != null )
          {
              m_options.setSampleNumOfCases(m_sampleNumOfCases);
              m_options.setSamplePercentage(m_samplePercentage);
          }
      }
  }
  
  public void setSamplePercentageOfCases(Double sampPercentageOfCases)
  {
      if (m_samplePercentage == null || sampPercentageOfCases == null ||
           0 != m_samplePercentage.compareTo(sampPercentageOfCases))
      {
          // A changed value moves VALIDATED to INCONSISTENT, not DIRTY.
          if (getState() == StepStateType.VALIDATED )
          {
              setState(StepStateType.INCONSISTENT);
          }
          m_samplePercentage = sampPercentageOfCases;
          // The result is truncated toward zero; for example, 33.3% of 10 cases gives 3, not 3.33.
          // A null percentage (a cleared field) keeps the count.
          if (m_samplePercentage != null)
          {
              long sampNumOfCases = (long)((m_samplePercentage.doubleValue() *
                                   (double)m_dataState.getCaseCount())/100D);
              m_sampleNumOfCases = new Long(sampNumOfCases);
          }
          // In guided mode both values are written back, including the derived count.
          if ( this.m_isActivity && m_options != null )
          {
             m_options.setSamplePercentage(m_samplePercentage);
             m_options.setSampleNumOfCases(m_sampleNumOfCases);
          }
      }
  }

  public void setSampleByNumberOfCases(boolean sampleByNumOfCases)
  {
      // True only when the requested mode differs from the current one.
      if (!m_isByNumberOfCases == sampleByNumOfCases )
      {
          // Switching mode drops VALIDATED to DIRTY; the stored count and percentage are left as
          // they are.
          if (getState() == StepStateType.VALIDATED )
          {
              setState(StepStateType.DIRTY);
          }
          m_isByNumberOfCases = sampleByNumOfCases; 
          if ( this.m_isActivity && m_options != null )
          {
             m_options.setSampleByNumberOfCases(sampleByNumOfCases);
          }
      }
  }

  public Long getSampleNumberOfCases()
  {
      // A null count is derived from the percentage, truncated, and kept; for example, 12.5% of 30
      // cases gives 3.75, stored as 3. validate reads the field directly, so it still sees a
      // cleared count as null unless this getter ran first.
      if (m_sampleNumOfCases == null)
      {
          long sampNumOfCases = (long)((m_samplePercentage.doubleValue()
                                 * (double)m_dataState.getCaseCount())/100D); 
          m_sampleNumOfCases = new Long(sampNumOfCases);
           
      }
      return m_sampleNumOfCases;
       
  }
  
  public Double getSamplePercentageOfCases()
  {
      return m_samplePercentage;
  }

  public boolean isSampleByNumOfCases()
  {
      return m_isByNumberOfCases;
  }


  public CaseCountDataState getDataState()
  {
      return m_dataState;
  }


  protected void loadDefaults() throws Exception
  {
      // Without options, the default count is the smaller of the case count and the user's
      // preferred sample size. With a preference of 1000, 10000 cases give 1000 and 300 cases give
      // 300. Going through the setter also recomputes the percentage.
      if (m_options == null)
      {
          m_dataState = (CaseCountDataState)getparentWizardState().getStep(StepType.DATA_STEP);
          int caseCount = m_dataState.getCaseCount();
          int sampleSize = UserPreferences.getInstance().getSampleSize();
          int totSize = (caseCount > sampleSize) ? (sampleSize) : (caseCount);
          this.setSampleNumberOfCases(new Long(totSize));
      }
      else if ( m_options != null )
      {
          Long sampNumOfCases = m_options.getSampleNumOfCases();
          Double sampNumPercentage = m_options.getSamplePercentage();
          // A zero case count in the options counts as unset; it is filled from the data step, and
          // the sample values read above are written back.
          if ( m_options.getCaseCount() == 0 )
          {
              m_dataState = (CaseCountDataState)getparentWizardState().getStep(StepType.DATA_STEP);
              int caseCount = m_dataState.getCaseCount();
              m_options.setCaseCount(caseCount);
              m_options.setSampleNumOfCases(sampNumOfCases);
              m_options.setSamplePercentage(sampNumPercentage);
          }
          BrowserContext bc = this.getparentWizardState().getBrowserContext();
          // In guided mode the target column always follows the activity's target alias.
          m_targetColName = new StringBuffer(bc.getActivity().getTargetColumn().getAlias());
          m_isByNumberOfCases = m_options.isSampleByNumberOfCases();
          int caseCount = m_options.getCaseCount();
          // The active mode decides which value is derived. By count, 40 of 200 cases gives 20.0%;
          // by percentage, 15% of 90 cases gives 13.5, truncated to 13. These assignments bypass
          // the setters, so neither the state nor the options change.
          if ( this.m_isByNumberOfCases )
          {
              m_sampleNumOfCases = sampNumOfCases;
              m_samplePercentage = new Double((sampNumOfCases.doubleValue() / caseCount) * 100d);              
          }
          else
          {
              m_samplePercentage = sampNumPercentage;
              m_sampleNumOfCases = new Long((long) ((caseCount * sampNumPercentage.doubleValue())/100d));
          }
      }
      
  }

  public Vector getColumnNames() throws Exception 
  {
     return new Vector(m_attrList);
  }
  
  public boolean postValidate(Vector validationList) throws Exception
  {
      Connection conn = null;
      boolean isValid = true;
      try
      {
        // With no table selected (null or blank) nothing is counted and the result is true.
        if ( (m_dataState.getSelectedTableName() == null) ||
             (m_dataState.getSelectedTableName().trim().equals("")))
          return isValid;
        ProgressBar progressBar = null;
        AttrValueCountDataSource ds = null;
        WizardState ws = this.getparentWizardState();
        // The connection opened here is closed in the finally block whatever happens; a failure to
        // close is only printed.
        conn = DM4JConnectionManager.getDbConnection();
        BrowserContext bc = ws.getBrowserContext();
        // Guided mode counts over the activity's input descriptor. Otherwise the table is counted,
        // and multi-record case format also passes the sequence ID, attribute name and value
        // mappings.
        if ( bc.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE) )
        {
            AbstractActivity activity = bc.getActivity();            
            ds = new CDSAttrValueCountDataSource(
                             conn, bc.getActivity().getInputDataDescriptor(),
                             getTargetColumnName(), m_dataState.getCaseCount(), 
                             getSamplePercentageOfCases(),getSampleNumberOfCases());
        }
        else
        {
            if ( m_dataState.isMultipleRecordCaseFormat() )
            {
                ds = new AttrValueCountDataSource(
                             conn, m_dataState.getSelectedSchemaName(),
                             m_dataState.getSelectedTableName(), 
                             getTargetColumnName(), m_dataState.getCaseCount(), 
                             getSamplePercentageOfCases().doubleValue(),
                             getSampleNumberOfCases().longValue(),
                             m_dataState.getSequenceIDMapping(),
                             m_dataState.getAttributeNameMapping(), 
                             m_dataState.getValueMapping());
                // The single-metric flag comes from the data source built in load, not from the
                // one built here.
                if ( m_ds.isSingleMetric() )
                    ds.setSingleMetric();
            }
            else
            {
                ds = new AttrValueCountDataSource(
                             conn, m_dataState.getSelectedSchemaName(),
                             m_dataState.getSelectedTableName(), 
                             getTargetColumnName(), m_dataState.getCaseCount(), 
                             getSamplePercentageOfCases().doubleValue(),
                             getSampleNumberOfCases().longValue());
            
            }
        }
        boolean hide = !getparentWizardState().getDisplayUI();
        progressBar = new ProgressBar(BrowserFrame.getMainFrame(), 
                       ResourceUtilities.getUILabel("ATTRIBUTE_VALUE_COUNT_DIALOG_TITLE"),
                       ds, true, hide);
        ds.setProgressBar(progressBar);
        progressBar.start(ResourceUtilities.getUILabel(
                         "ATTRIBUTE_CASES_DIALOG_TITLE"), "");
        progressBar.waitUntilDone();
        // An exception makes the step DIRTY, returns false and aborts the wizard; a cancel makes
        // it DIRTY and returns false.
        if ( ds.getException() != null )
        {
            setState(StepStateType.DIRTY);
            isValid = false;
            getparentWizardState().doAbortCancel(ds.getException());
        }
        // build data set was canceled
        else if ( progressBar.hasUserCancelled() )
        {
            setState(StepStateType.DIRTY);
            isValid = false;
        }
        else
        {
            // The long the counting source returns from getSamplePercentageOfCases is compared
            // with the current count. If they differ, it becomes the new count: for example, 100
            // becomes 98 when the source returns 98, the percentage is recomputed, and the step is
            // marked INCONSISTENT while the result stays true.
            if ( ds.getSamplePercentageOfCases() != 
                 this.getSampleNumberOfCases().longValue() )
            {
                 setSampleNumberOfCases(new Long(ds.getSamplePercentageOfCases()));
                 setState(StepStateType.INCONSISTENT);
            }
            // The settings step must be a StratifiedSettingsState. Its table model is labelled
            // with the value mapping for single-metric data, otherwise with the target column
            // name, and gets the value counts and the final sample count.
            StratifiedSettingsState splitStates = 
               (StratifiedSettingsState)getparentWizardState().getStep(StepType.SETTING_STEP_1);
            splitStates.setTableModel(new AttrValCountsTableModel(
                      (m_ds.isSingleMetric() ? m_dataState.getValueMapping() :
                                getTargetColumnName()), 
                      ds.getAttributeValueCounts(),
                      getSampleNumberOfCases(), splitStates));
        }
      }
      finally
      {
          if (conn != null)
          {
           try
           {
             conn.close();
           }
           catch (Exception e)
           {
             e.printStackTrace();
           }
          }
      }

      return isValid;
  }
  
  public DiscretizationLDSDataSource getLDSDataSource()
  {
      return m_ds;
  }

  
}
