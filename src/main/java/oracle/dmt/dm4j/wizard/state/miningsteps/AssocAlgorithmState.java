package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Vector;

import oracle.dmt.dm4j.activity.steps.ARBuildStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.miningsteps.AssocAlgorithmStateError;

/**
 * This class represents the state of the association algorithm settings.
 * The values may be null if the corresponding fields are cleared.
 * Setter methods mark a validated step as dirty when a value changes.
 */
public class AssocAlgorithmState extends AlgorithmSettingState
{
  /**
   * Text fields and input component mapping
   */
  // Minimum Support
  private Double   m_minSupport;
  /**
   * Snapshot of the starting value, used by restoreSettingsToDefault to undo user edits.
   */
  private Double   m_defaultMinSupport;
  // Minimum Confidence
  private Double   m_minConfidence;
  private Double   m_defaultMinConfidence;
  // Maximum Rule Length
  private Integer  m_numOfAttr;
  private boolean  m_numOfAttrSelected   = false;
  /**
   * Default copies are taken once at the end of initialize, after any activity guide options have
   * replaced the constructor arguments.
   */
  private Integer  m_defaultNumOfAttr;
  private boolean  m_defaultNumOfAttrSelected   = false;
  
  
  /**
   * Non-null only when launched from the activity guide; every setter then writes its value
   * through to these options too.
   */
  private ARBuildStepOptions         m_options        =null;   

  /**
   * Constructor
   * @param minSupport minimum support
   * @param minConfidence minimum confidence
   * @param numOfAttrSelected boolean value for the number of attributes
   * @param numOfAttr number of attributes
   */
  public AssocAlgorithmState(Double minSupport,Double minConfidence,boolean numOfAttrSelected,Integer numOfAttr)
  {
        // This constructor leaves the parent step null, so initialize takes the values from the
        // arguments.
        initialize(minSupport,minConfidence,numOfAttrSelected,numOfAttr) ;
  }

  /**
   * @param parentWizardState the wizard step state object
   * @param minSupport minimum support
   * @param minConfidence minimum confidence
   * @param numOfAttrSelected boolean value for the number of attributes
   * @param numOfAttr number of attributes
   */
  public AssocAlgorithmState(WizardStepState parentWizardState,Double minSupport,Double minConfidence,boolean numOfAttrSelected,Integer numOfAttr)
  {
    super(parentWizardState);
    initialize(minSupport,minConfidence,numOfAttrSelected,numOfAttr) ;
  }
    
  /**
   * Values come either from the activity guide options or from the arguments, never a mix, except
   * that a null numOfAttr always yields zero.
   */
  private void initialize(Double minSupport,Double minConfidence,boolean numOfAttrSelected,Integer numOfAttr)
  {
    // when launched from the activity guide, use its build step options
    BrowserContext bc=(m_wizardStepState!=null) ? m_wizardStepState.getparentWizardState().getBrowserContext() : null;
    // Options of any other type are ignored and the constructor arguments are used instead.
    if (bc!=null && bc.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)&& 
         bc.getOptions() instanceof ARBuildStepOptions)  {
        m_options= (ARBuildStepOptions) bc.getOptions();
    }   
    
    if (m_options!=null) {
        m_minSupport=m_options.getMinimumSupport();      
        m_minConfidence=m_options.getMinimumConfidence();
        // The numOfAttr argument only decides between zero and the option value; its own value is
        // not stored in this branch.
        if (numOfAttr==null) {
          m_numOfAttr = new Integer(0);
        } else {
          m_numOfAttr = m_options.getNumberOfAttributes();
        }
        m_numOfAttrSelected = m_options.getNumberOfAttributesSelected();
    } else {
        m_minSupport = minSupport;
        m_minConfidence = minConfidence;
        if (numOfAttr==null) {
          m_numOfAttr = new Integer(0);
        } else {
          m_numOfAttr = numOfAttr;
        }
        m_numOfAttrSelected = numOfAttrSelected;
    }    
    
    // Defaults mirror whatever was just loaded, so restoring reproduces the initial state, not
    // fixed constants.
    m_defaultMinSupport = m_minSupport;
    m_defaultMinConfidence = m_minConfidence;
    m_defaultNumOfAttr = m_numOfAttr;
    m_defaultNumOfAttrSelected = m_numOfAttrSelected;
  }

  /**
   * Set the minimum support.
   * 
   * @param minSupport minimum support
   */
  public void setMinSupport( Double minSupport )
  {
    // A change from null, to null, or to a different number counts as a change; setting null over
    // null also enters this block.
    if( m_minSupport == null || minSupport == null ||
        m_minSupport.compareTo( minSupport ) != 0 )
    {
      // If the text field text changes then if the StepState is validated then
      // the new state is dirty.
      if( m_wizardStepState.getState() == StepStateType.VALIDATED )
      {
        // Any edit after a successful validation forces the step to be validated again.
        m_wizardStepState.setState( StepStateType.DIRTY );
      }

      m_minSupport = minSupport;
      // set data on the build step options
      if (m_options!=null) {
          // Keeps the activity guide options in step with the panel so both report the same
          // setting.
          m_options.setMinimumSupport(minSupport);
      }
    }
  }

  /**
   * Retrieves the Text field component minSupport mapping to a model object
   * @return minSupport
   */
  public Double getMinSupport()
  {
    return m_minSupport;
  }

  /**
   * Set the minimum confidence.
   * 
   * @param minConfidence minimum confidence
   */
  public void setMinConfidence( Double minConfidence )
  {
    // Same change test as setMinSupport: null on either side always counts as a change.
    if( m_minConfidence == null || minConfidence == null ||
        m_minConfidence.compareTo( minConfidence ) != 0 )
    {
      // If the text field text changes then if the StepState is validated then
      // the new state is dirty.
      if( m_wizardStepState.getState() == StepStateType.VALIDATED )
      {
        m_wizardStepState.setState( StepStateType.DIRTY );
      }

      m_minConfidence = minConfidence;
      if (m_options!=null) {
          m_options.setMinimumConfidence(minConfidence);
      }
    }
  }

  /**
   * Retrieves the Text field component minConfidence mapping to a
   * model object
   * @return minConfidence
   */
  public Double getMinConfidence()
  {
    return m_minConfidence;
  }

  /**
   * Set the number of attributes.
   *
   * @param numOfAttr number of attributes.
   */
  public void setNumOfAttr( Integer numOfAttr )
  {
    // Same change test as the other setters: null on either side always counts as a change.
    if( m_numOfAttr == null || numOfAttr == null ||
        m_numOfAttr.compareTo( numOfAttr ) != 0 )
    {
      // If the text field text changes then if the StepState is validated then
      // the new state is dirty.
      if( m_wizardStepState.getState() == StepStateType.VALIDATED )
      {
        m_wizardStepState.setState( StepStateType.DIRTY );
      }

      m_numOfAttr = numOfAttr;
      if (m_options!=null) {
          m_options.setNumberOfAttributes(numOfAttr);
      }
    }
  }

  /**
   * Return the value of the integer for the number of attributes.
   * @return value of the integer specifying the number of attributes
   */
  public Integer getNumOfAttr()
  {
    return m_numOfAttr;
  }

  /**
   * Toggles whether the maximum rule length is applied; only an actual flip marks the step dirty.
   */
  public void setNumOfAttrSelected( boolean b )
  {
    if( m_numOfAttrSelected != b)
    {
      // If the text field text changes then if the StepState is validated then
      // the new state is dirty.
      if( m_wizardStepState.getState() == StepStateType.VALIDATED )
      {
        m_wizardStepState.setState( StepStateType.DIRTY );
      }

      m_numOfAttrSelected = b;
      if (m_options!=null) {
          m_options.setNumberOfAttributesSelected(b);
      }
    }
  }


    public boolean getNumOfAttrSelected()
  {
    return m_numOfAttrSelected;
  }


  /**
   * Check the minimum support field for missing value and check for the
   * min support range and create
   * either an AssocAlgorithmStateError.ASSOC_MINIMUM_SUPPORT_EMPTY or a
   * AssocAlgorithmStateError.ASSOC_MINIMUM_SUPPORT_INVALID error
   * depending on the value( empty or out of range)
   * @param errorList list containing error
   */
  protected void validateMinSupport
  (
    Vector errorList
  )
  throws Exception
  {
    // Support is checked as a percentage range, 0 to 100 inclusive; both ends are accepted.
    Double minLowerBound = new Double( 0.00 );
    Double minUpperBound = new Double( 100.00 );
    if( m_minSupport == null )
    {
      String errorDescription=  ResourceUtilities.getstateExceptionMessage( "REQUIRED_FIELD" );
      String uiLabel =  ResourceUtilities.getUILabel( "ASSOC_MINIMUM_SUPPORT" );
      String[] errTokens = new String[]{uiLabel};

      // An empty field reports a token-bearing REQUIRED_FIELD message with the field label;
      // out-of-range reports only the error code.
      errorList.add( new StateValidation( AssocAlgorithmStateError.ASSOC_MINIMUM_SUPPORT_EMPTY,errorDescription,errTokens ) );
    }
    else if( m_minSupport.compareTo( minLowerBound ) < 0 ||
             m_minSupport.compareTo( minUpperBound ) > 0 )
    {

      errorList.add( new StateValidation(AssocAlgorithmStateError.ASSOC_MINIMUM_SUPPORT_INVALID ));
    }


  }

  /**
   * Check the minimum confidence field for missing value and check
   * for the min confidence range and create
   * either an AssocAlgorithmStateError.ASSOC_MINIMUM_CONFIDENCE_EMPTY or a
   * AssocAlgorithmStateError.ASSOC_MINIMUM_CONFIDENCE_INVALID error
   * depending on the value( empty or out of range)
   * @param errorList list containing error
   */
  protected void validateMinConfidence
  (
    Vector errorList
  )
  throws Exception
  {
    // Confidence uses the same inclusive 0 to 100 range as support.
    Double minLowerBound = new Double( 0.00 );
    Double minUpperBound = new Double( 100.00 );
    if( m_minConfidence == null )
    {
      String errorDescription=  ResourceUtilities.getstateExceptionMessage( "REQUIRED_FIELD" );
      String uiLabel =  ResourceUtilities.getUILabel( "ASSOC_MINIMUM_CONFIDENCE" );
      String[] errTokens = new String[]{uiLabel};

        errorList.add( new StateValidation( AssocAlgorithmStateError.ASSOC_MINIMUM_CONFIDENCE_EMPTY,errorDescription,errTokens ) );
    }
    else if( m_minConfidence.compareTo( minLowerBound ) < 0 ||
             m_minConfidence.compareTo( minUpperBound ) > 0 )
    {
      errorList.add( new StateValidation(AssocAlgorithmStateError.ASSOC_MINIMUM_CONFIDENCE_INVALID));
    }
  }


 /**
  * Check the number of attributes field for missing value and check for the
  * correct range and create
  * either a AssocAlgorithmStateError.ASSOC_MAXIMUM_RULE_LENGTH_EMPTY or a
  * AssocAlgorithmStateError.ASSOC_MAXIMUM_RULE_LENGTH_INVALID error
  *
  * @param errorList list containing error
  */
  protected void validateNumOfAttr
  (
    Vector errorList
  )
  throws Exception
  {
    // Rule length must lie in 2 to 20 inclusive, for example 3 passes while 1 or 21 fail.
    Integer minLowerBound = new Integer( 2 );
    Integer minUpperBound = new Integer( 20 );
    // When the rule length is not selected, its value is not checked at all, even if null or out
    // of range.
    if (m_numOfAttrSelected) {

        if( m_numOfAttr == null )
        {
          String errorDescription=  ResourceUtilities.getstateExceptionMessage( "REQUIRED_FIELD" );
          String uiLabel =  ResourceUtilities.getUILabel( "ASSOC_MAXIMUM_RULE_LENGTH" );
          String[] errTokens = new String[]{uiLabel};

          errorList.add( new StateValidation( AssocAlgorithmStateError.ASSOC_MAXIMUM_RULE_LENGTH_EMPTY,errorDescription,errTokens ) );
        }
        else if( m_numOfAttr.compareTo( minLowerBound ) < 0 ||
                 m_numOfAttr.compareTo( minUpperBound ) > 0 )
        {
          errorList.add( new StateValidation(AssocAlgorithmStateError.ASSOC_MAXIMUM_RULE_LENGTH_INVALID));
        }
    }

  }


  /**
   * Performs validation for all the fields in ASSOC Algorithm page
   *
   * @param errorList A collection of errors
   */
  @Override
  public void validate( Vector errorList )
  throws Exception
  {
    // All three checks always run, so one call can collect several errors.
    validateMinSupport( errorList );
    validateMinConfidence( errorList );
    validateNumOfAttr( errorList );

  }

  /**
   * Validates the input data in the panel referenced by this
   *   PanelState
   *
   * @return vector with errors
   * @throws Exception any error
   */
  public Vector validate()
  throws Exception
  {

    // Convenience form that returns a fresh list instead of appending to a caller's list.
    Vector errorList = new Vector();
    validate( errorList );

    return errorList;
  }

  @Override
  public void restoreSettingsToDefault() {

    // Restores fields directly without the setters; activity guide options are updated to match
    // here.
    m_minSupport = m_defaultMinSupport;
    m_minConfidence = m_defaultMinConfidence;
    m_numOfAttr = m_defaultNumOfAttr;
    m_numOfAttrSelected = m_defaultNumOfAttrSelected;
    if (m_options!=null) {
        m_options.setMinimumSupport(m_minSupport);
        m_options.setMinimumConfidence(m_minConfidence);
        m_options.setNumberOfAttributes(m_numOfAttr);
        m_options.setNumberOfAttributesSelected(m_numOfAttrSelected);
    }

    // Restoring always marks a validated step dirty, even if no value actually changed.
    if( m_wizardStepState.getState() == StepStateType.VALIDATED )
    {
      m_wizardStepState.setState( StepStateType.DIRTY );
    }

  }
}
