package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.sql.Connection;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.CategoricDiscretizeDataSource;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DiscretizeViewDefinition;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.state.commonsteps.DataState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.transformsteps.DiscretizeSettingsStateError;
import oracle.dmt.odm.binning.CategoricBin;

/**
 * <b>The wizard state holding the custom binning settings for categorical
 * discretization.</b>
 * 
 */
public class CategoricalDiscretizationSettingsState extends WizardStepState
{

  protected StringBuffer m_viewDefinition = null;

  protected StringBuffer m_originalDataViewDefinition = null;

  /**
   * The current number of bins.
   */
  private int m_currentNumberOfBins = 0;

  /**
   * The current bin boundaries.
   */
  private Vector m_vectorBins = new Vector();

  /**
   * Whether the bin boundaries needs to recalculated.
   */
  private boolean m_bRecalulate = true;
  
  protected CategoricDiscretizeDataSource m_model;

  /**
   * Constructor for CategoricalDiscretizationSettingState
   * 
   * @param parentWizardState
   * @param name - the name of the state
   * @param stepType - the step type of the state
   */
  public CategoricalDiscretizationSettingsState(WizardState parentWizardState,
      String name,
      StepType stepType)
  {
    super(parentWizardState, name, stepType);
  }
  
  /* (non-Javadoc)
   * @see oracle.dmt.dm4j.wizard.state.WizardStepState#validate(java.util.Vector)
   */
  public void validate(Vector validationList) throws Exception
  {
    if (ValidationUtil.validationsContainsErrors(validationList))
    {
      this.setState(StepStateType.DIRTY);
    }
    else
    {
      this.setState(StepStateType.VALIDATED);
    }
  }

  /**
   * @see oracle.dmt.dm4j.wizard.state.WizardStepState#load()
   */
  public void load()
  {
    this.loadDefaults();
  }

  /**
   * @see oracle.dmt.dm4j.wizard.state.WizardStepState#refresh()
   */
  public void refresh() throws Exception
  {
    this.loadDefaults();
  }

  /**
   * Loads the defaults by resetting the current number of bins.
   */
  protected void loadDefaults()
  {
    m_currentNumberOfBins = 0;
  }

  /**
   * Returns the data state.
   * 
   * @return DataState
   */
  public DataState getDataState()
  {
    return (DataState) this.getparentWizardState().getStep(
        StepType.DATA_STEP);
  }

  /**
   * Marks the state dirty if it is currently validated.
   */
  public void invalidate()
  {
    if (this.getState() == StepStateType.VALIDATED)
    {
      this.setState(StepStateType.DIRTY);
    }
  }

  /**
   * Set the wizard state to validated.
   */
  public void validateState()
  {
    this.setState(StepStateType.VALIDATED);
  }

  /**
   * Post validation method. Performs the build binning action and in case of success sets the
   * state to the validated state.
   */
  public boolean postValidate(Vector invalidations) throws Exception
  {     
    // do default view definition
    DiscretizationViewNameState nameStep = (DiscretizationViewNameState) this.getparentWizardState().getStep(StepType.NAME_STEP );
    DiscretizeDataState dataStep = (DiscretizeDataState)this.getparentWizardState().getStep(StepType.DATA_STEP);
    m_model = ( (DiscretizationDataUsageState) this.getparentWizardState().getStep(StepType.DATA_USAGE_STEP) ).getCategoricModel();      
    boolean rtnValue = true;
    Object obj = null;
    Connection conn = null;
    try
    {
      conn = DM4JConnectionManager.getDbConnection();      
      // The view name is the user name and the view name, each wrapped in double quotes, so the
      // database keeps their case. For example, user SCOTT and view V1 give "SCOTT"."V1".
      DiscretizeViewDefinition viewDef = new DiscretizeViewDefinition(conn, m_model, "\"" + DM4JConnectionManager.getUser() + "\".\"" +
          nameStep.getViewName() + "\"");    
      // The progress dialog receives viewDef and runs the view build. Its outcome is read
      // afterwards through getException and hasUserCancelled.
      ProgressBar txfmProgWnd = new ProgressBar(BrowserFrame.getMainFrame(), ResourceUtilities.getUILabel("TRANSFORMATION_FINISH_DIALOG_TITLE"), viewDef, true);
      viewDef.setProgressBar(txfmProgWnd);
      txfmProgWnd.start(ResourceUtilities.getUILabel("TRANSFORMATION_FINISH_DIALOG_TITLE"), ResourceUtilities.getUILabel("TRANSFORMATION_FINISH_DIALOG_DESC"));
    
      // A build failure leaves the step dirty, returns false, and passes the exception to the
      // parent wizard's abort handling.
      if (viewDef.getException() != null)
      {
        this.setState(StepStateType.DIRTY);
        rtnValue = false;
        this.getparentWizardState().doAbortCancel(viewDef.getException());
      }
      else
      {
        if (true == txfmProgWnd.hasUserCancelled())
        {
          this.setState(StepStateType.DIRTY);
          rtnValue = false;
        }
        else
        {
          this.setState(StepStateType.VALIDATED);
          
          StringBuffer buf = (StringBuffer)viewDef.getView();
          // Only the text from " AS SELECT " onward is kept. If that marker were absent, indexOf
          // would return -1 and substring would throw.
          int index = buf.indexOf(" AS SELECT ");
          m_viewDefinition = new StringBuffer(buf.substring(index));
          StringBuffer str = new StringBuffer();
          // For a transactional, multi-metric model nothing is appended after the select text. In
          // every other case the original data location is appended.
          if (m_model.isTransactional() && !m_model.isSingleMetric()) 
          {
            str.append("");
          }
          else
          {            
            str.append(m_model.getOriginalDataLocation());
          }
          m_viewDefinition.append(str);
        }
      }
    }
    finally
    {
      try
      {
        // If getDbConnection threw, conn is still null here. The resulting exception is swallowed
        // by the empty catch.
        conn.close();
      }
      catch(Exception ex)
      {
      }
    }
    
    return rtnValue;
  }

  /**
   * Returns the ouput view definition.
   */
  public StringBuffer getViewDefinition()
  {
    // A stored definition is discarded whenever the step is no longer validated, so callers never
    // get a definition built from outdated settings.
    if (m_viewDefinition != null && this.getState() != StepStateType.VALIDATED)
    {
      m_viewDefinition.setLength(0);
      m_viewDefinition = null;
    }
    
    return m_viewDefinition;
  }

  /**
   * Returns the original data view definition.
   */
  public StringBuffer getOriginalDataViewDefinition()
  {
    if (m_originalDataViewDefinition != null 
        && this.getState() != StepStateType.VALIDATED)
    {
      m_originalDataViewDefinition.setLength(0);
      m_originalDataViewDefinition = null;
    }
    
    return m_originalDataViewDefinition;
  }

  /**
   * Validates the current number of bins, which must lie between 1 and 125.
   * 
   * @param invalidations the list of invalidations
   */
  public void validateBinNumberValue(Vector invalidations) throws Exception
  {
    try
    {
      // Valid bin counts are 1 to 125 inclusive. Both bounds report the same error, so one
      // out-of-range value adds exactly one entry.
      if (m_currentNumberOfBins < 1)
      {
        invalidations.add(new StateValidation(
            DiscretizeSettingsStateError.DISCRETIZE_INVALID_CATEGORICAL_BIN_NUMBER));
      }
      
      if (m_currentNumberOfBins > 125)
      {
        invalidations.add(new StateValidation(
            DiscretizeSettingsStateError.DISCRETIZE_INVALID_CATEGORICAL_BIN_NUMBER));
      }
    }
    catch(Exception e)
    {
      invalidations.add(new StateValidation(
          DiscretizeSettingsStateError.DISCRETIZE_INVALID_CATEGORICAL_BIN_NUMBER));
    }
  }

  /**
   * Validates the discretization settings in the wizard state.
   * 
   * @param invalidations the list of invalidations
   */
  public void validateValues(Vector invalidations) throws Exception
  {
    this.validateBinNumberValue(invalidations);
  }

  /**
   * Sets this state to be binned or not.
   * 
   * @param binned
   */
  public void setBinned(boolean binned)
  {
    if (!binned && this.getState() == StepStateType.VALIDATED)
    {
      this.setState(StepStateType.DIRTY);
    }
  }

  /**
   * Sets the current number of bins.
   * 
   * @param numberOfBins -
   *          number of bins
   */
  public void setCurrentNumberOfBins(int numberOfBins)
  {
    // Setting the same count again leaves the validated state unchanged. Only a real change marks
    // the step dirty.
    if (numberOfBins != m_currentNumberOfBins)
    {
      if (this.getState() == StepStateType.VALIDATED)
      {
        this.setState(StepStateType.DIRTY);
      }
      m_currentNumberOfBins = numberOfBins;
    }
  }

  /**
   * Gets the current number of bins.
   * 
   * @return int - number of bins
   */
  public int getCurrentNumberOfBins()
  {
    return m_currentNumberOfBins;
  }

  /**
   * Sets the current bin boundaries for manual specification.
   * 
   * @param binTableModel -
   *          bin boundary table model
   */
  public void setCurrentBinBoundaries(CategoricBinBoundaryTableModel binTableModel)
  {
    if (this.getState() == StepStateType.VALIDATED)
    {
      this.setState(StepStateType.DIRTY);
    }
    // The stored bins are rebuilt from scratch on every call, so rows removed from the table also
    // disappear here.
    m_vectorBins.clear();

    int numberOfBins = binTableModel.getRowCount();
    for (int i = 0; i < numberOfBins; i++)
    {
      CategoricBinBoundary categoricBinBoundary = binTableModel.getFieldEntry(i);
      // Each bin gets its own value vector, so later edits to the table model's vectors do not
      // change the stored bins.
      Vector cleanVector = new Vector();
      cleanVector.addAll(categoricBinBoundary.getBinVectorValues());
      CategoricBin binValue = new CategoricBin(new String(categoricBinBoundary.getBinCategory()), cleanVector);
      m_vectorBins.add(binValue);
    }
  }

  /**
   * Returns true / false depending on the state being validated or not.
   */
  public boolean isValid()
  {
    return (this.getState() == StepStateType.VALIDATED);
  }

  /**
   * Sets whether the bin boundaries needs to be recalculated.
   * 
   * @param bRecalculate -
   *          whether the bins needs to be recalculated
   */
  public void setRecalculate(boolean bRecalculate)
  {
    m_bRecalulate = bRecalculate;
  }

  /**
   * Returns whether the bin boundaries need to be recalculated
   * 
   * @return boolean - whether the bins needs to be recalculated
   */
  public boolean isRecalculate()
  {
    return m_bRecalulate;
  }

  /**
   * Returns the current bin boundaries.
   * 
   * @return Vector of bin boundaries
   */
  public Vector getCurrentBinBoundaries()
  {
    return m_vectorBins;
  }

  /**
   * Gets the sampled input complex datastructure; always null for this state.
   * 
   * @return ComplexDataStructure
   */
  public ComplexDataStructure getSampledInputCDS()
  {
    return null;
  }

  /**
   * Gets the sampled output complex datastructure; always null for this state.
   * 
   * @return ComplexDataStructure
   */
  public ComplexDataStructure getSampledOutputCDS()
  {
    return null;
  }

  /**
   * Gets the original input complex datastructure; always null for this state.
   * 
   * @return ComplexDataStructure
   */
  public ComplexDataStructure getOriginalInputCDS()
  {
    return null;
  }

  /**
   * Gets the original output complex datastructure; always null for this state.
   * 
   * @return ComplexDataStructure
   */
  public ComplexDataStructure getOriginalOutputCDS()
  {
    return null;
  }
}
