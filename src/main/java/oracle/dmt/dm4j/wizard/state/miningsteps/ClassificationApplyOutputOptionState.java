/*
 * Holds classification-specific apply output options: a source of target values, and validation of
 * the ranked-prediction count against that source's row count. For activity guide launches, the
 * constructor keeps the step options. Every load and refresh then takes the target source from
 * those options and attaches a listener that turns a validated step dirty when cells change.
 * Loading or refreshing an existing apply also asks the apply loader to fill the options after the
 * target source is in place. Several methods read the target source directly, so it must be set
 * before they are called.
 */
package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import oracle.bali.ewt.model.TwoDModelAdapter;
import oracle.bali.ewt.model.TwoDModelEvent;
import oracle.dmt.dm4j.activity.steps.ClassificationApplyStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.datasources.ClassificationTargetSource;
import oracle.dmt.dm4j.wizard.director.minings.ClassificationModelApplyLoader;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.miningsteps.ApplyOutputOptionError;

//------------------------------------------------------------------------------
/**
 * This class provides classification apply output options.
 */
public class ClassificationApplyOutputOptionState extends
    ApplyOutputOptionState
{

  /**
   * Set either from the options in loadDefaults or through setClassificationTargets. It stays null
   * until one of those runs.
   */
  protected ClassificationTargetSource m_classificationTargetDS;
  protected ClassificationApplyStepOptions m_options;
  /**
   * A single listener instance is reused for every target source it is attached to.
   */
  CheckForDataSourceChanges m_dataSourcelistener = new CheckForDataSourceChanges();

  /**
   * Constructor.
   * 
   * @param parentWizardState
   *          The parent wizard state
   * @param strSourceUrl
   *          The step source URL
   * @param stepType
   *          The wizard step type
   */
  public ClassificationApplyOutputOptionState(WizardState parentWizardState, String strSourceUrl, StepType stepType)
  {
    super(parentWizardState, strSourceUrl, stepType);

    BrowserContext context = getparentWizardState().getBrowserContext();
    if(context.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE))
    {
      // Options are kept only for activity guide launches whose options have the classification
      // apply type. Otherwise m_options stays null, and loadDefaults then leaves the target source as it is.
      if(context.getOptions() instanceof ClassificationApplyStepOptions)
      	m_options = (ClassificationApplyStepOptions) context.getOptions();
    }
  }

  //---------------------------------------------------------------------------
  public int getNumberOfPriorsInteger()
  {
    // The number of priors is the row count of the target source, one row per target value.
    return m_classificationTargetDS.getRowCount();
  }

  //---------------------------------------------------------------------------
  protected void loadNew() throws Exception
  {
    // The superclass loads first, and then loadDefaults puts the target source from the options in
    // place.
    super.loadNew();
    loadDefaults();
  }

  //---------------------------------------------------------------------------
  private void loadDefaults() throws SQLException
  {
    // When options are present, every load and refresh replaces the target source from the options
    // and adds the change listener to the new source.
    if (m_options == null)
      return;
    m_classificationTargetDS = m_options.getTargetValuesDataSource();
    setDataUsageListener();
  }
  
  //---------------------------------------------------------------------------
  protected void setDataUsageListener()
  {
    // Requires a non-null target source.
    m_classificationTargetDS.addModelListener(m_dataSourcelistener);
  }
  
  //---------------------------------------------------------------------------
  public Vector addSpecificPrediction(String attributeName) throws Exception
  {
    // Returns a new empty vector whatever attribute name is passed.
    Vector specificValues = new Vector();
        
    return specificValues;  
  }

  //---------------------------------------------------------------------------
  protected void validateSpecificPredictions(Vector results) throws Exception
  {
    
  }
  
  //---------------------------------------------------------------------------
  protected void validateTopNPredictions(Vector results) throws Exception {
    super.validateTopNPredictions(results);
    // The range check runs only when the vector holds no errors yet. With 3 target rows, a top-N
    // of 0 or 4 adds an error whose argument is "3", while 1 to 3 pass.
    if (!ValidationUtil.validationsContainsErrors(results)) 
    {
      int numberOfPriors = m_classificationTargetDS.getRowCount();
      if(  ( getNumberOfTopNPredictions().intValue() <= 0 ) ||
            ( getNumberOfTopNPredictions().intValue() > numberOfPriors ) )
      {
        String message = ResourceUtilities.getstateExceptionMessage("APPLY_OPTION_MAXIMUM_RANKED_PREDICTIONS");
        String[] arguments = new String[1];
        arguments[0] = String.valueOf(numberOfPriors);
        results.add(new StateValidation(ApplyOutputOptionError.APPLY_OPTION_BOTN_MAXIMUM_RANKED_PREDICTIONS, message, arguments));
      }
    }
  }
  
  //----------------------------------------------------------------------------
  protected void refreshNew() throws Exception
  {
    super.refreshNew();
    loadDefaults();
  }
  
  //----------------------------------------------------------------------------
  protected void refreshOld() throws Exception
  {
    super.refreshOld();
    // loadDefaults runs before the loader, so the loader's apply options are built after the
    // target source has been replaced.
    loadDefaults();
    
    ((ClassificationModelApplyLoader)((WizardState)getparentWizardState()).getMiningLoader()).buildApplyOption(this);
  }

  //----------------------------------------------------------------------------
  protected void loadOld() throws Exception
  {
    super.loadOld();
    // Same order as in refreshOld: superclass first, then the target source, then the loader.
    loadDefaults();
    ((ClassificationModelApplyLoader)((WizardState)getparentWizardState()).getMiningLoader()).buildApplyOption(this);
  }

  //----------------------------------------------------------------------------
  public boolean preload() throws Exception
  {
    return true;
  }

  //----------------------------------------------------------------------------
  public boolean postValidate(Vector errors) throws Exception
  {
    return true; 
  }

  //----------------------------------------------------------------------------
  public void setListOfSpecificPredictionValues(Vector values)
  {
    
  }

  //---------------------------------------------------------------------------
  private class CheckForDataSourceChanges extends TwoDModelAdapter
  {
    @Override
    public void invalidateCells(TwoDModelEvent event)
    {
      // Any cell invalidation on the target source sends a validated step back to dirty. Other
      // states are unchanged.
      if(getState() == StepStateType.VALIDATED)
        setState(StepStateType.DIRTY);
    }
  }
 
  
  public void setClassificationTargets( ClassificationTargetSource classificationTargets )
  {
    // Replaces the source without attaching the change listener; only loadDefaults attaches it.
    m_classificationTargetDS = classificationTargets;
  }
  
  public ClassificationTargetSource getClassificationTargets()
  {
    return m_classificationTargetDS;
  }

  public Vector getClassificationTargetsAsVector( boolean selectedOnly )
  {
    // Delegates to the target source, which decides what selectedOnly includes.
    return m_classificationTargetDS.getIncludedTargetValues( selectedOnly );
  }

  public HashMap getClassificationTargetPredictionColumns( boolean availableOnly )
  {
    // Delegates to the target source, which builds the map of prediction columns for its target
    // values.
    return m_classificationTargetDS.getTargetPredictionColumns( availableOnly );
  }
}
