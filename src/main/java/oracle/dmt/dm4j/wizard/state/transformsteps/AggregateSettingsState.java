package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.Vector;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.transformsteps.AggregateSettingsStateError;
import oracle.dmt.dm4j.wizard.validation.transformsteps.NameStateError;

/**
 * This class represents the state for the settings step in the "Aggregate"
 * transformation wizard.
 */
public class AggregateSettingsState extends WizardStepState
{
  /**
   * Stays null until setAttributes is called; validateExpression reports that as no entry.
   */
  private AggregateSettingsEntry[] m_computedFields=null;

	/**
	 * Creates a state for this step
	 */
	public AggregateSettingsState(WizardState parentWizardState_,String id_, StepType stateTypeKey_) 
  {
		super(parentWizardState_, id_, stateTypeKey_);
	}

  /**
   * Validate the settings values for this step:
   * <UL>
   *  <LI>there is at least one entry</LI>
   *  <LI>length of all field names is not 0</LI>
   *  <LI>field name length does not exceed 30 characters</LI>
   *  <LI>field name length is not greater than 30 bytes in db</LI>
   *  <LI>field name contains no double quotation</LI>
   *  <LI>Function name must be unique</LI>
   * </UL>
   */
  public void validate(Vector errors) throws Exception {
    //Validate expression first
    if ( !ValidationUtil.validationsContainsErrors(errors) )
    {
      validateExpression( errors );
    }
    //Validate field (function) name
    if ( !ValidationUtil.validationsContainsErrors(errors) )
    {
    	validateFieldName( errors );
    }
    
    //Check for any errors in the validations list
    if ( !ValidationUtil.validationsContainsErrors(errors) )
    {
      setState( StepStateType.VALIDATED );
    }
    else
    {
      setState( StepStateType.DIRTY );
    }
  }
  
  /**
   * Validate the expression for this step:
   * <UL>
   *  <LI>there is at least one entry</LI>
   * </UL>
   */
  protected void validateExpression(Vector errors) throws Exception
  {
	// The catch covers a null m_computedFields: the NullPointerException is reported as
	// AGGREGATE_NO_ENTRY.
	try
	{
	  if ( m_computedFields.length < 1 )
	  {
		errors.add( new StateValidation( AggregateSettingsStateError.AGGREGATE_NO_ENTRY ) ); 
	  }
    } 
	catch ( Exception exp )
	{
		errors.add( new StateValidation( AggregateSettingsStateError.AGGREGATE_NO_ENTRY ) ); 		
	}
  }
  
  /**
   * Validate the all the field names:
   * <UL>
   *  <LI>length of all field names is not 0</LI>
   *  <LI>field name length does not exceed 30 characters</LI>
   *  <LI>field name length is not greater than 30 bytes in db</LI>
   *  <LI>field name contains no double quotation</LI>
   *  <LI>funtion name is unique</LI>
   * </UL>
   */
  private void validateFieldName( Vector errors ) throws Exception
  {
    String fieldName="";
    String[] params=null;
    String message = "";

    // Expects m_computedFields to be non-null and every name non-null; validate only calls this
    // after validateExpression found at least one entry.
    for ( int i = 0; i < m_computedFields.length; i++ )
    {
    	fieldName = m_computedFields[i].getName();
    	
      //Only check rest if no previous errors occurred
      if ( !ValidationUtil.validationsContainsErrors(errors) )
      {
        // An empty name also fails no other check on its own, so only the required-field error is
        // added for it.
        if (fieldName.length() == 0)
        {
          message = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
          params=new String[1];
          params[0] = fieldName;
          errors.add( new StateValidation( NameStateError.VIEW_NAME_EMPTY,
                                           message,
                                           params ) );
        }
        //Field name length must not exceed 30 characters
        if ( !ValidationUtil.checkStringLength( fieldName , 30 ) )
        {
          message = ResourceUtilities.getstateExceptionMessage("MAXIMUM_LENGTH_EXCEEDED");
          params=new String[2];
          params[0] = fieldName;
          params[1] = Integer.toString(30);
          errors.add( new StateValidation( NameStateError.VIEW_NAME_EXCEEDS_MAXIMUM_LENGTH, 
                                           message, 
                                           params ) );
        }
        //Name lengths must not exceed the 30 bytes in the db
        if( ValidationUtil.isGreater32BytesInDB( fieldName, getparentWizardState().getConnection() ))
        {
        	message = ResourceUtilities.getstateExceptionMessage("GREATER_THAN_30BYTES");
        	params = new String[1];
        	params[0] = fieldName;
        	errors.add( new StateValidation( NameStateError.VIEW_NAME_GREATER_30BYTES, 
        			                             message,
        			                             params ) );
        }
        //Name cannot contain double quoation either.
        if ( ValidationUtil.containsDoubleQuote( fieldName ) )
        {
        	message = ResourceUtilities.getstateExceptionMessage("CONTAINS_DOUBLE_QUOTES");
        	params = new String[1];
        	params[0] = fieldName;
        	errors.add( new StateValidation( NameStateError.VIEW_NAME_CONTAINS_DOUBLE_QUOTES, 
        			                             message,
        			                             params ) );
        }
        //Check for duplicate function name
        if( !isNameUnique( fieldName, m_computedFields ) )
        {
          message = ResourceUtilities.getstateExceptionMessage("FUNCTION_NAME_DUPLICATE");
          params = new String[1];
          params[0] = fieldName;
          errors.add( new StateValidation( AggregateSettingsStateError.FUNCTION_NAME_DUPLICATE, 
                                           message, 
                                           params ) );
        }
      }
    }   
  }

  /** This method helps determine whether the name passed in overlaps with any other
   *  values within the range of specified items.*/
  private static boolean isNameUnique(String name, AggregateSettingsEntry[] entries) {
  	// The name itself is counted once; a second match means a duplicate.
  	int count = 0;
  	boolean isUnique = true;
  	if(entries != null) {
  	  for(int i = 0; i < entries.length; i++) {
  	  	//	compareToIgnoreCase will return 0 if the objects are equal ignoring differences in case.
  	  	if(name.compareToIgnoreCase(entries[i].getName()) == 0) {
  	  	  if(++count > 1) {
  	  	    isUnique = false;
  	  	    // Setting i past the end stops the loop as soon as a second match is found.
  	  	    i = entries.length;
  	  	  }
  	  	}
  	  }
  	}
  	return isUnique;
  }
  
  public void refresh() throws Exception {}
  /**
   * Called as the state is entered in the wizard. This
   * would be an appropriate time to gather any additional data.
   */
  public void load() throws Exception {}
  /**
   * Sets the state attributes.
   * @param attributes the set of input attributes from which the view must be constructed.
	 *
   */
  public void setAttributes(AggregateSettingsEntry[] attributes) {
    // Keeps the caller's array itself, so later changes to its entries show up here.
    m_computedFields = attributes;
  }
  /**
   * Gets the state attributes.
   * @return AggregateSettingsEntry[] the set of input attributes
	 *
   */
  public AggregateSettingsEntry[] getAttributes() {
    return m_computedFields;
  }
  /**
   * Gets the data step state
   *
   */
  public WizardStepState getDataState () {
    return getparentWizardState().getStep( StepType.DATA_STEP );
  }
}
