package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.steps.OutlierTreatmentStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.OutlierDiscretizeDataSource;
import oracle.dmt.dm4j.datasources.OutlierViewDefinition;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.transformsteps.DiscretizeSettingsStateError;

/**
 *  Handles user's outlier settings for a particular state
 */
public class OutlierSettingsState extends DiscretizationSettingsState
{
  // lower percentile to cap data
  protected double m_LowerPercent;

  // upper percentile to cap data
  protected double m_UpperPercent;

  // cap lowest value to this user specified value
  protected double m_LowerValue;

  // cap highest value to this user value
  protected double m_UpperValue;

  // mean +- m_SigmaMultiple * stdev gives the guideline for capping
  protected double m_SigmaMultiple;

  // custom cap value to truncate the upper end
  protected double m_CustomUpperValue;

  // custom cap value to truncate the lower end
  protected double m_CustomLowerValue;

  // view definition of original data
  protected StringBuffer m_originalDataViewDefinition;

  // VALIDATION TYPES
  private static int PERCENT = 0;

  /**
   * Validation type codes match the integers stored in the step options: 0 percent, 1 value, 2
   * sigma. The setters below write these same numbers back to the options.
   */
  private static int VALUE = 1;

  private static int SIGMA = 2;

  // validation method currently being used
  protected int m_nValidationType;

  // instance of data source being used to discretize data
  protected OutlierDiscretizeDataSource m_model;

  protected OutlierTreatmentStepOptions m_options;

  // constructor - requires a ref to parent WizardState
  public OutlierSettingsState(WizardState parentWizardState, String sTitle,
                              StepType refStep)
  {
    // Defaults are set before the options are read, so a wizard opened without activity guide
    // options keeps 0 percent, 0 values and a sigma multiple of 3.
    super(parentWizardState, sTitle, refStep);
    m_LowerPercent = 0.0;
    m_UpperPercent = 0.0;
    m_LowerValue   = 0.0f;
    m_UpperValue   = 0.0f;
    m_SigmaMultiple = 3.0;
    m_originalDataViewDefinition = null;
    m_options = null;

    BrowserContext browserContext = parentWizardState.getBrowserContext();
    // Options are used only when launched from the activity guide and when they are
    // OutlierTreatmentStepOptions. Otherwise m_options stays null and no setter writes through.
    if (browserContext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE))
    {
      Object options = browserContext.getOptions();
      if (options instanceof OutlierTreatmentStepOptions)
        m_options = (OutlierTreatmentStepOptions)options;
    }

    // An options validation type outside 0 to 2 leaves m_nValidationType unchanged. In that case
    // validateValues runs no check.
    if (m_options != null)
    {
      m_LowerPercent = m_options.getLowerPercent();
      m_UpperPercent = m_options.getUpperPercent();
      m_LowerValue = m_options.getLowerValue();
      m_UpperValue = m_options.getUpperValue();
      m_SigmaMultiple = m_options.getSigmaMultiple();
      // option validation types: 0 = percent, 1 = value, 2 = sigma
      if (m_options.getValidationType() == 0)
        m_nValidationType = PERCENT;
      else
        if (m_options.getValidationType() == 1)
          m_nValidationType = VALUE;
        else
          if (m_options.getValidationType() == 2)
            m_nValidationType = SIGMA;
    }
  }

  /**
   * Load desired default values into variables for fields in
   * discretization wizard dialog
   */
  protected void loadDefaults()
  {
    m_LowerPercent = 0.0f;
    m_UpperPercent = 0.0f;
    m_LowerValue = 0.0f;
    m_UpperValue = 0.0f;
    // Sigma is the default method. A multiple of 3.0 caps at mean plus or minus three standard
    // deviations.
    m_nValidationType = SIGMA;
    m_SigmaMultiple = 3.0;
  }

  /**
   * Set validation type to % method
   */
  public void setPercentValidation()
  {
    m_nValidationType = PERCENT;
    if (m_options != null)
      m_options.setValidationType(0);
  }

  /**
   * Set validation type to VALUE method
   */
  public void setValueValidation()
  {
    m_nValidationType = VALUE;
    if (m_options != null)
      m_options.setValidationType(1);
  }

  /**
   * Set validation type to sigma method
   */
  public void setSigmaValidation()
  {
    m_nValidationType = SIGMA;
    if (m_options != null)
      m_options.setValidationType(2);    
  }

  /**
   * Creates the view clause with all information pertaining to
   * the values of this page.
   * Creates a progress bar to show some response to user
   *
   * Uses OutlierViewDefinition as the view definition
   */
  public boolean postValidate(Vector vector) throws Exception
  {

    boolean success = true;
    String origViewDef = "";
    DiscretizationViewNameState nameState =
      ((DiscretizationViewNameState)getparentWizardState().getStep(StepType.NAME_STEP));

    // This needs the data usage step to be an OutlierDataUsageState that already holds a numeric
    // model, or the cast or the later calls fail.
    m_model =
        ((OutlierDataUsageState)getparentWizardState().getStep(StepType.DATA_USAGE_STEP)).getNumericModel();


    // Create the view using the view defintion of the original table.

        OutlierViewDefinition viewDef =
          new OutlierViewDefinition(m_model,
             "\"" + escapeIdentifier(DM4JConnectionManager.getUser()) + "\".\"" +
                                           escapeIdentifier(nameState.getViewName())+"\"");

        // launch a progress bar and wait for view creation
        ProgressBar pb = new ProgressBar(BrowserFrame.getMainFrame(),
           ResourceUtilities.getUILabel("TRANSFORMATION_FINISH_DIALOG_TITLE"),
           viewDef, true);
        // The progress bar must be attached before start, so the view definition can report to it
        // while it runs.
        viewDef.setProgressBar(pb);
        pb.start(ResourceUtilities.getUILabel("TRANSFORMATION_FINISH_DIALOG_TITLE"),
               ResourceUtilities.getUILabel("TRANSFORMATION_FINISH_DIALOG_DESC"));

        // An exception raised during view creation is stored on viewDef rather than thrown, so it
        // is checked here once start returns.
        Exception e = viewDef.getException();

      if (e != null)
      {
        setState(StepStateType.DIRTY);
        success = false;
        // On error the step is marked dirty and the wizard is aborted with the exception. This
        // method returns false in both the error and cancel cases.
        getparentWizardState().doAbortCancel(e);
      } else
      if (pb.hasUserCancelled())
      {
        setState(StepStateType.DIRTY);
        success = false;
      }
      else
      {
         // use the view definition in the view def object's member var
         setState(StepStateType.VALIDATED);
         origViewDef = new String();
         
         StringBuffer viewDefSql = (StringBuffer)viewDef.getView();
         // Only the text from " AS SELECT " onward is kept, with the leading space, so a caller
         // can put its own CREATE VIEW header in front. If the marker is missing, indexOf returns
         // -1 and substring throws.
         int asSelectIdx = viewDefSql.indexOf(" AS SELECT ");         
         m_viewDefinition = new StringBuffer(viewDefSql.substring(asSelectIdx));

         // append the original data location unless the data is
         // transactional with multiple metrics
         if (!m_model.isTransactional() || m_model.isSingleMetric())
           origViewDef = m_model.getOriginalDataLocation();

         // For transactional data with several metrics, origViewDef stays empty and nothing is
         // appended.
         m_viewDefinition.append(origViewDef);
      }
      return success;
  }

  /**
   * Doubles embedded double quotes so the name can be used inside a
   * double-quoted identifier
   */
  private static String escapeIdentifier(String name)
  {
    // Example: a"b becomes a""b. A null name stays null, and concatenation then writes the text
    // null.
    return name == null ? null : name.replace("\"", "\"\"");
  }

  /**
   * Validates the user input values for the current validation type. Adds
   * a StateValidation to the vector for any error.
   */
  public void validateValues(Vector vector) throws Exception {
    // Only the check for the chosen method runs. Fields for the other methods can hold anything.
    if(m_nValidationType == PERCENT)
    {
      validateTailPercentValue(vector);
    }
    else if(m_nValidationType == SIGMA)
    {
      validateSigmaValue(vector);
    }
    else if(m_nValidationType == VALUE)
    {
      validateTailValues(vector);
    }
  }

  /**
   * Check that lower and upper tail values are valid. If any exception
   * occurs, add to the error vector
   */
  public void validateTailValues(Vector vector) throws Exception
  {
    try
    {
      // The values must be strictly increasing, so equal lower and upper values are rejected.
      if (m_LowerValue >= m_UpperValue)
        vector.add(
            new StateValidation(DiscretizeSettingsStateError.OUTLIER_INVALID_LOWER_UPPER_TAIL_VALUE));
    } catch (Exception e)
    {
      vector.add(new StateValidation(
                         DiscretizeSettingsStateError.OUTLIER_INVALID_TAIL_VALUE_EXCEPTION));
    }
  }

  /**
   * Check that the sigma multiple is valid. If any exception
   * occurs, add to the error vector
   */
  public void validateSigmaValue(Vector vector) throws Exception
  {
    try
    {
      // The accepted range is greater than 0 and at most 5. For example, 5.0 passes, while 0 and
      // 5.1 fail.
      if (m_SigmaMultiple > 5.0 || m_SigmaMultiple <= 0)
        vector.add(
            new StateValidation(DiscretizeSettingsStateError.OUTLIER_INVALID_SIGMA_MULTIPLE_VALUE));
    } catch (Exception e)
    {
      vector.add(new StateValidation(
                         DiscretizeSettingsStateError.OUTLIER_INVALID_SIGMA_MULTIPLE_VALUE_EXCEPTION));
    }
  }

  /**
   * Sets sigma multiple desired for this page. If the step has been validated
   * and sigma multiple is changed, the step is marked dirty
   */
  public void setSigmaMultiple(double multiple)
  {
    // An unchanged value leaves the state alone, so setting the same number again never
    // invalidates a validated step.
    if(multiple != m_SigmaMultiple)
    {
      if(getState() == StepStateType.VALIDATED)
        setState(StepStateType.DIRTY);

      m_SigmaMultiple = multiple;
      if (m_options != null)
        m_options.setSigmaMultiple(m_SigmaMultiple);
    }
  }

  /**
   * Get sigma multiple set for this page
   */
  public double getSigmaMultiple()
  {
    return m_SigmaMultiple;
  }

  /**
   * Check that lower and upper tail % are valid. If any exception
   * occurs, add to the error vector
   */
  public void validateTailPercentValue(Vector vector) throws Exception {
    try
    {
      // Only the first failing rule is reported. Each percent must be in [0, 100), and their sum
      // must stay below 100; for example, 60 and 40 fail.
      if(m_LowerPercent < 0 || m_LowerPercent >= 100)
        vector.add(new StateValidation(DiscretizeSettingsStateError.OUTLIER_INVALID_LOWER_TAIL_PERCENTAGE));
      else if(m_UpperPercent < 0 || m_UpperPercent >= 100)
        vector.add(new StateValidation(DiscretizeSettingsStateError.OUTLIER_INVALID_UPPER_TAIL_PERCENTAGE));
      else if(m_UpperPercent + m_LowerPercent >=100)
        vector.add(new StateValidation(DiscretizeSettingsStateError.OUTLIER_INVALID_LOWER_UPPER_TAIL_PERCENTAGE));
    }
    catch (Exception e) {
      vector.add(new StateValidation(
          DiscretizeSettingsStateError.OUTLIER_INVALID_TAIL_PERCENTAGE_EXCEPTION));
    }
  }

  /**
   * Sets lower tail percent desired for this page. If the step has been
   * validated and lower tail percent is changed, the step is marked dirty
   */
  public void setLowerTailPercent(double lowerTailPercent) {
    if(lowerTailPercent != m_LowerPercent)
    {
      if(getState() == StepStateType.VALIDATED)
        setState(StepStateType.DIRTY);

      m_LowerPercent = lowerTailPercent;
      if (m_options != null)
        m_options.setLowerPercent(m_LowerPercent);
    }
  }

  /**
   * Get lower tail percent set for this page
   */
  public double getLowerTailPercent() {
    return m_LowerPercent;
  }


  /**
   * Sets upper tail percent desired for this page. If the step has been
   * validated and upper tail percent is changed, the step is marked dirty
   */
  public void setUpperTailPercent(double upperTailPercent) {
    if(upperTailPercent != m_UpperPercent)
    {
      if(getState() == StepStateType.VALIDATED)
        setState(StepStateType.DIRTY);
      m_UpperPercent = upperTailPercent;
      if (m_options != null)
        m_options.setUpperPercent(m_UpperPercent);
    }
  }

  /**
   * Get upper tail percent set for this page
   */
  public double getUpperTailPercent() {
    return m_UpperPercent;
  }

  /**
   * Sets lower tail value desired for this page. If the step has been
   * validated and lower tail value is changed, the step is marked dirty
   */
  public void setLowerTailValue(double lowerTailValue) {
    if(lowerTailValue != m_LowerValue)
    {
      if(getState() == StepStateType.VALIDATED)
        setState(StepStateType.DIRTY);

      m_LowerValue = lowerTailValue;
      if (m_options != null)
        m_options.setLowerValue(m_LowerValue);
    }
  }

  /**
   * Get lower tail value set for this page
   */
  public double getLowerTailValue() {
    return m_LowerValue;
  }

  /**
   * Sets upper tail value desired for this page. If the step has been
   * validated and upper tail value is changed, the step is marked dirty
   */
  public void setUpperTailValue(double upperTailValue) {
    if(upperTailValue != m_UpperValue)
    {
      if(getState() == StepStateType.VALIDATED)
        setState(StepStateType.DIRTY);

      m_UpperValue = upperTailValue;
      if (m_options != null)
        m_options.setUpperValue(m_UpperValue);      
    }
  }

  /**
   * Get upper tail value set for this page
   */
  public double getUpperTailValue(){
    return m_UpperValue;
  }

  /**
   * Sets lower tail custom value desired for this page. If the step has
   * been validated and the value is changed, the step is marked dirty
   */
  public void setCustomLowerTailValue(double customLowerTailValue)
  {
    // Custom values are never written to m_options and are not checked by any validator here.
    if(customLowerTailValue != m_CustomLowerValue)
    {
      if(getState() == StepStateType.VALIDATED)
        setState(StepStateType.DIRTY);

      m_CustomLowerValue = customLowerTailValue;
    }
  }

  /**
   * Get lower tail custom value set for this page
   */
  public double getCustomLowerTailValue()  {
    return m_CustomLowerValue;
  }

  /**
   * Sets upper tail custom value desired for this page. If the step has
   * been validated and the value is changed, the step is marked dirty
   */
  public void setCustomUpperTailValue(double customUpperTailValue) {
    if(customUpperTailValue != m_CustomUpperValue)
    {
      if(getState() == StepStateType.VALIDATED)
        setState(StepStateType.DIRTY);

      m_CustomUpperValue = customUpperTailValue;
    }
  }

  /**
   * Get upper tail custom value set for this page
   */
  public double getCustomUpperTailValue() {
    return m_CustomUpperValue;
  }

   /**
   * Collection of ComplexDataStructure records representing model details
   * before a discretization operation
   */
   public ComplexDataStructure getInputCDS()
   {
    // Both CDS getters always return null here.
    return null;
   }

    /**
   * Collection of ComplexDataStructure records representing model details
   * after a discretization operation
   */
  public ComplexDataStructure getOutputCDS()
  {
    return null;
  }

  /**
   * Return original data view definition. It is discarded if this step
   * is no longer validated.
   */
  public StringBuffer getOriginalDataViewDefinition()
  {
    // if the step is no longer validated, discard the original view
    // definition because the data may have changed
    if (m_originalDataViewDefinition != null &&
        getState() != StepStateType.VALIDATED)
    {
      // The buffer is cleared before the reference is dropped, so any caller still holding the old
      // buffer sees it empty.
      m_originalDataViewDefinition.setLength(0);
      m_originalDataViewDefinition = null;
    }
    return m_originalDataViewDefinition;
  }
}
