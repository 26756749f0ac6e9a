/*
 * Holds and checks the name of the context index the wizard will create. load and refresh build a
 * default name from the data step's table, or from the name step's view name when a new table is
 * required, then make it unique through ValidationUtil. setIndexName replaces the name and marks a
 * validated step dirty. validate, and the public validateIndexName that returns its own list, add
 * StateValidation entries for empty, too long, quoted, ROWID-equal or duplicate names, then set
 * the step VALIDATED or DIRTY. The data step must be a CreateContextIndexDataState, since it is
 * cast without a check.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.sql.SQLException;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.transformsteps.FinishStateError;

/*$$
 * NAME 
 *   CreateContextIndexFinishState .java
 * DESCRIPTION
 *   Contains the state for creating context index of a dertermined attribute Naming convention.
 */
public class CreateContextIndexFinishState extends WizardStepState {

       
    /**
     * Always replaced by a new buffer, never edited in place; it starts empty, so validation
     * reports INDEX_NAME_EMPTY until load has run.
     */
    StringBuffer m_indexName = new StringBuffer();
    static final String INDEX_SUFFIX = "_CTX";

    protected final int NAME_LENGTH_MAX = 25;
    
    /**
     * Constructor that initializes the wizard, the Wizard framework is
     * responsible for calling this
     * @param  parent the parent wizard object
     * @param  stateName the identifying state name
     * @param  stepType the identifying step type 
     */

    public CreateContextIndexFinishState(WizardState parent, java.lang.String stateName,
     StepType stepType)
    {
        super (parent, stateName, stepType);
    }
  
    /**
     * Called when the wizard fires events indicating to do all validations
     * before displaying the respective page.
     * @param  validationList  the Vector to contain all state validation
     * objects
     */

    public void validate(Vector validationList)  throws Exception
    {   
        // validateIndexName has already set the state, and this repeats the same test over the
        // whole list, so errors added by earlier steps also leave this step DIRTY.
        validateIndexName(validationList);
        if(! ValidationUtil.validationsContainsErrors(validationList)) {
            setState(StepStateType.VALIDATED);
        } else
          setState(StepStateType.DIRTY);
       
    }

    //Validating the Index Name
    private void validateIndexName(Vector validationList) 
    throws Exception {
    //Doing Name check        

      if(m_indexName.length()==0)
      {
        // An empty name does not return early, so the later checks still run on the empty string
        // and can add more entries.
        String errMsg =  ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
        final String args[] = new String[] {ResourceUtilities.getstateExceptionMessage("INDEX_NAME")};
         
        StateValidation stateValidation = new StateValidation(
               FinishStateError.INDEX_NAME_EMPTY,
               errMsg,
               args);
        validationList.add(stateValidation);
      }
      // The 25-character limit is passed here as a literal, and the same number is shown to the
      // user in the message arguments.
      if(!ValidationUtil.checkStringLength(m_indexName.toString(), 25))
      {
        String errMsg =  ResourceUtilities.getstateExceptionMessage("MAXIMUM_LENGTH_EXCEEDED");
        final String args[] = new String[] {ResourceUtilities.getstateExceptionMessage("INDEX_NAME"),
                                            Integer.toString(25)
                                      };
     
        StateValidation stateValidation = new StateValidation(
          FinishStateError.INDEX_NAME_EXCEEDS_MAXIMUM_LENGTH,
          errMsg,
          args);
        validationList.add(stateValidation);
      }
      
      // This check runs separately from the character count and uses the wizard's database
      // connection, so a name within 25 characters can still fail it.
      if(ValidationUtil.isGreater25BytesInDB(m_indexName.toString(),
          getparentWizardState().getConnection()))
      {
        String errMsg = ResourceUtilities.getstateExceptionMessage("GREATER_THAN_30BYTES");
        final String args[] = new String[] {ResourceUtilities.getstateExceptionMessage("INDEX_NAME")};
        
        StateValidation stateValidation = new StateValidation(
            FinishStateError.INDEX_NAME_GREATER_25BYTES,
            errMsg,
            args);
        validationList.add(stateValidation);
      }
      
      if(ValidationUtil.containsDoubleQuote(m_indexName.toString()))
      {
        String errMsg = ResourceUtilities.getstateExceptionMessage("CONTAINS_DOUBLE_QUOTES");
        final String args[] = new String[] {ResourceUtilities.getstateExceptionMessage("INDEX_NAME")};
        
        StateValidation stateValidation = new StateValidation(
            FinishStateError.INDEX_NAME_CONTAINS_DOUBLE_QUOTES,
            errMsg,
            args);
        validationList.add(stateValidation);
      }
      
      if(ValidationUtil.isEqualToROWID(m_indexName.toString()))
      {
        String errMsg = ResourceUtilities.getstateExceptionMessage("EQUALS_ROWID");
        final String args[] = new String[] {ResourceUtilities.getstateExceptionMessage("INDEX_NAME")};
                      
        StateValidation stateValidation = new StateValidation(
            FinishStateError.INDEX_NAME_EQUALS_ROWID,
                      errMsg,
                      args);
        validationList.add(stateValidation);
      }

      DM4JConnectionManager.getUser();
      // The database uniqueness lookup runs even when earlier checks have already failed.
      if(!ValidationUtil.isIndexNameUnique(m_indexName.toString(),
        getparentWizardState().getConnection()))
          validationList.add(new StateValidation(
          FinishStateError.INDEX_NAME_DUPLICATE));
      
      // The state is set from every entry in the list, not only the ones added in this method.
      if(!(ValidationUtil.validationsContainsErrors(validationList)))
      {
        setState(StepStateType.VALIDATED);
      }
      else
        setState(StepStateType.DIRTY); 

    }

    //Validating the Index Name
    public Vector validateIndexName() 
    throws Exception {
      // A fresh list lets callers see only the index-name results, but the step state is still
      // changed as a side effect.
      Vector validationList = new Vector();

      validateIndexName(validationList);

      return validationList;
     }
    public void refresh() throws Exception
    {
      load();
    }
    /**
     * Called when the objects's respective page is switched to
     */
    public void load() throws Exception
    {
      // This overwrites any name the user set earlier, so returning to the page or calling refresh
      // resets it to the generated default.
      generateDefaultIndexName();
    }
    
    protected void generateDefaultIndexName() throws SQLException
    {
      CreateContextIndexDataState dataState = (CreateContextIndexDataState)
      getparentWizardState().getStep(StepType.DATA_STEP);
      StringBuffer tableName ;
      // When a new table is required, the index goes on the table named in the name step, so that
      // name is used instead of the selected source table.
      if(dataState.isNewTableRequired())
      {
          TableNameState nameState = (TableNameState)
          getparentWizardState().getStep(StepType.
          NAME_STEP);
        tableName = new StringBuffer(nameState.getViewName());
      }
      else
      {
        tableName = new StringBuffer(dataState.getSelectedTableName());
      }  
      
      // The base is cut so that it fits 25 characters once the suffix is added. A 30-character
      // table name keeps 25 - 4 = 21 characters, which reach 25 with "_CTX"; "SALES" becomes
      // "SALES_CTX".
      if(tableName.length() > 25 - INDEX_SUFFIX.length())
        tableName.setLength(25 - INDEX_SUFFIX.length());
      tableName.append(INDEX_SUFFIX);
            
      // The unique name is looked up on the data step's wizard connection, and its result replaces
      // the buffer entirely.
      m_indexName = new StringBuffer(ValidationUtil.createUniqueIndexName(
        tableName.toString(), dataState.getparentWizardState().getConnection(), ""));
    }


    /**
     * Returns the Index Name.
     * @return index name.
     */
    public String getIndexName()
    {
      return m_indexName.toString();
    }
    
    /**
     * Sets the Index Name.
     *
     */
    public void setIndexName(String indexName)
    {
       // A null value is ignored, and an unchanged value leaves the state as it is.
       if ((indexName != null) && !indexName.equals(m_indexName.toString()))
        {
          // Only a VALIDATED step is moved back to DIRTY, which forces validation to run again
          // before the wizard moves on.
          if(getState()==StepStateType.VALIDATED)
            setState(StepStateType.DIRTY);

          m_indexName = new StringBuffer(indexName);
        }
    }
}
