package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.sql.Connection;
import java.util.Vector;

import oracle.dmt.dm4j.datasources.AllDBColumnsDataSource;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.transformsteps.CreateContextIndexStateError;

/*$$
 * NAME 
 *   CreateContextIndexColumnState.java
 * DESCRIPTION
 *   Contains the state for creating the context index for a specific attribute.
 */
public class CreateContextIndexColumnState extends WizardStepState {

    StringBuffer m_selectedAttribute = new StringBuffer();
      
    /**
     * Constructor that initializes the wizard, the Wizard framework is
     * responsible for calling this
     * @param  parent the parent wizard object
     * @param  stateName the identifying state name
     * @param  stepType the identifying step type 
     */

    public CreateContextIndexColumnState(WizardState parent, String stateName,
     StepType stepType)
    {
        super (parent, stateName, stepType);
    }

    /**
     * Called when the objects's respective page is entered
     */
    public void load() throws Exception
    {
      // Entering the page always clears the previous choice, so the user must select the attribute
      // again.
      m_selectedAttribute = new StringBuffer();
    }
    
    public AllDBColumnsDataSource getColumnsDataSource()
    {
      // The column list comes from the data step, so that step must have run postValidate first or
      // the model is null.
      CreateContextIndexDataState dataState = (CreateContextIndexDataState)
      getparentWizardState().getStep(StepType.DATA_STEP);
      AllDBColumnsDataSource allDSource = dataState.getModel();
            
      return allDSource;
    }
    public void refresh() throws Exception
    {
      load();
    }
    /**
     * Called when the wizard fires events indicating to do all validations
     * before displaying the respective page.
     * @param  validationList  the Vector to contain all state validation
     * objects
     */

    public void validate(Vector validationList)  throws Exception
    {
        validateSelectedAttribute(validationList);
        // The state is only raised to VALIDATED here, and it is never reset to DIRTY on error;
        // setSelectedAttribute handles that downgrade instead.
        if(! ValidationUtil.validationsContainsErrors(validationList))
        {
            setState(StepStateType.VALIDATED);
        } 
    }
    
    protected void validateSelectedAttribute(Vector validationList)
    throws Exception
    {
        //Doing attribute selection check
        if(m_selectedAttribute.length()==0)
        {
            validationList.add(new StateValidation(
            CreateContextIndexStateError.CREATE_TEXT_INDEX_NO_ATTRIBUTE_SELECTED));
          // Without a selected column the index check below has nothing to query, so validation
          // stops early.
          return;
        }           
        CreateContextIndexDataState dataState = (CreateContextIndexDataState)
        getparentWizardState().getStep(StepType.DATA_STEP);
        // An existing-index check only applies to the source table; when a new table is created,
        // there is no index on it yet.
        if(!dataState.isNewTableRequired())
        {
          String name = getSelectedAttribute();
          
          Connection dbConnection = getparentWizardState().getConnection();
          boolean isContextIndexPresent = ValidationUtil.doesColumnHaveContextIndex(
                                          dbConnection,
                                          dataState.getSelectedTableName(),
                                          dataState.getSelectedSchemaName(),
                                          name );
          if(isContextIndexPresent)
            validationList.add(new StateValidation(
             CreateContextIndexStateError.CREATE_TEXT_INDEX_INDEX_ALREADY_PRESENT));
        }                        
    }

    /**
     * Returns column name to be indexed.
     * @return column name to be indexed.
     */
    public String getSelectedAttribute()
    {
      return m_selectedAttribute.toString();
    }
    
    /**
     * Sets the name of column to be indexed.
     * @param selectedAttribute name of column to be indexed .
     */
    public void setSelectedAttribute(String selectedAttribute)
    {

       // Null and unchanged values are ignored, so the state is not marked dirty for a repeated
       // selection.
       if ((selectedAttribute != null) && 
          !selectedAttribute.equals(m_selectedAttribute.toString()))
        {
          // A changed column turns a validated step dirty so that it must be validated again.
          if(getState()==StepStateType.VALIDATED)
            setState(StepStateType.DIRTY);

          m_selectedAttribute = new StringBuffer(selectedAttribute);
        }
    }
}
