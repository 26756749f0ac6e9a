/*
 * Holds the name of the table that apply results are written to, plus a separate output name
 * derived from it so that it does not clash with an existing table. Loading or refreshing the step
 * computes a default from the data step's selected table or the activity's case table, then passes
 * it through setSelectedTableName, which uppercases unquoted names and derives the unique output
 * name with an "_A" suffix. Validation runs the superclass checks first and only then checks the
 * output name. Any change made to either name while the step is VALIDATED moves it back to DIRTY.
 */
package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Vector;

import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.activity.AbstractApplyActivity;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.ExplainState;
import oracle.dmt.dm4j.wizard.state.minings.PredictState;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.miningsteps.OutputTableError;

public class AppliedOutputTableState extends OutputTableState {

            /** container to store the table name
	    */
         protected StringBuffer      m_tableName = new StringBuffer(0);
        /**
         * Output name that validate checks; it is set from m_tableName by setSelectedTableName, or
         * directly by setOutputTableName.
         */
        protected StringBuffer      m_outputtableName = new StringBuffer(0);
	/**
	 * Character limit used by the length check in validateTableName.
	 */
	private  static int MAX_LENGTH  =30;
	/**
	 * Constructor.
	 *
	 * @param parentState parent state object
	 * @param name        name of the state
	 * @param stepType    step type
	 */
	public AppliedOutputTableState(WizardState parentState, String name, StepType stepType) {
		super(parentState, name, stepType);
	}

	/**
	 * Load new.
	 *
	 * @throws Exception the exception
	 */
	@Override
	protected void loadNew() throws Exception {
		super.loadNew();
		// Load the default table name
		loadDefaultSelectedTableName();
	}

	/**
	 * Starts from the data step's selected table. From the activity guide, a non-apply activity
	 * gets a unique name built from "DM4J$" plus its case table name with "_RP", and an apply
	 * activity gets a unique name from the data-step name with "_A". A name that fails the
	 * unquoted object-name rules becomes a unique model name under a predict or explain parent,
	 * and is wrapped in double quotes otherwise.
	 */
	protected void loadDefaultSelectedTableName() throws Exception{
            
               // Assumes the DATA_STEP state is a DataState; any other type throws
               // ClassCastException.
               String selectedTableName = ((DataState)((WizardState) getparentWizardState()).getStep(StepType.DATA_STEP)).getSelectedTableName(); 
               BrowserContext browserContext = getparentWizardState().getBrowserContext();

               if (browserContext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {

                      if (! (browserContext.getActivity() instanceof AbstractApplyActivity)) {
			  selectedTableName = ValidationUtil.createUniqueTableName("DM4J$" + browserContext.getActivity().getCaseTable().getName(), ((WizardState) getparentWizardState()).getConnection(), "_RP");
                      } else {
                          selectedTableName = ValidationUtil.createUniqueTableName(selectedTableName, ((WizardState) getparentWizardState()).getConnection(), "_A");                      
                      }

               }

              if (ValidationUtil.isValidNonQuotedDBObjectName(selectedTableName)) {                                        
                    setSelectedTableName(selectedTableName);	
              } else if (getparentWizardState() instanceof PredictState || getparentWizardState() instanceof ExplainState ) {                  // for model
                  setSelectedTableName(ValidationUtil.createUniqueModelName(selectedTableName,  ((WizardState) getparentWizardState()).getConnection(),  "_A")); 
              } else {												//from activity
                  setSelectedTableName(DM4JStringUtils.addDoubleQuotes(selectedTableName));
              }    
	}
	
        
        
        public String getSelectedTableName(){
            
            return m_tableName.toString();
        }
	  public String getOutputTableName() {
		
		return m_outputtableName.toString();
	  }

	  
	  /**
	   * Stores the name as given, without uppercasing or a uniqueness change.
	   */
	  public void setOutputTableName(String outputTableName) {
		      m_outputtableName = new StringBuffer(outputTableName);  
                     if (getState() == StepStateType.VALIDATED) {
				setState(StepStateType.DIRTY);
			}
		}	  
          
        
	  /**
	   * Null is ignored. Unquoted names are uppercased, so "sales" becomes "SALES", while quoted
	   * names keep their case. Nothing changes unless the name differs from the stored one.
	   */
	  public void setSelectedTableName(String tableName) throws Exception {
		  
    		if (tableName != null) {
    			if (!DM4JStringUtils.isDoubleQuotedString(tableName))
			tableName = tableName.toUpperCase();
    			if (!tableName.equals(m_tableName.toString())) {
    			    
    				if (getState() == StepStateType.VALIDATED) {
    					setState(StepStateType.DIRTY);
    				}

    				m_tableName = new StringBuffer(tableName.trim());
    				
    				// check if this name is valid and unique; otherwise modify it to be unique
    				try {
					// On failure, the exception is printed and the output name falls back to the
					// selected name, so both fields then hold the same StringBuffer object.
					m_outputtableName =(new StringBuffer(ValidationUtil.createUniqueTableName(m_tableName.toString(), getparentWizardState().getConnection(), "_A")));
    				} catch (Exception e) {
                                        System.out.println(e);
                                        m_outputtableName = m_tableName;
                                        
    				}
			   }
    		}
    	
 	  }

          
	
	  @Override
		public void validate(Vector validations) throws Exception {
			super.validate(validations);
			// Validate the table name only if the inputs in the super state are confirmed to be valid
			if (validations.isEmpty()) {		
				validateTableName(validations);
			}
			if (!ValidationUtil.validationsContainsErrors(validations)) {
				setState(StepStateType.VALIDATED);
			} else {
				setState(StepStateType.DIRTY);
			}
		}

	 private void validateTableName(Vector validations) throws Exception {
		 
		 // Quoted names skip the object-name rule check, and their quotes are removed before the
		 // length checks, so a quoted My Tab is measured as 6 characters.
		 boolean bTrimmedDoubleQuotes = DM4JStringUtils.isDoubleQuotedString(m_outputtableName.toString()); 
		 String OutPName = m_outputtableName.toString();
                 
                 if (bTrimmedDoubleQuotes)
                     OutPName = DM4JStringUtils.trimDoubleQuotes(OutPName);
		 // ensure that the table name is neither empty, nor null
		 if (OutPName.length() == 0) {
			 // A name that is empty after the quotes are removed, such as a pair of quotes alone,
			 // stops validation here.
			 String message = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
			 String[] args = new String[] {ResourceUtilities.getUILabel("TABLE_ONLY_NAME")};
			 StateValidation error = new StateValidation(OutputTableError.OUTPUT_TABLE_NAME_EMPTY, message, args);
			 validations.add(error);
			 return;
		}
		 
		
		// 1. check if name conforms to DB object name rules	

		if (!bTrimmedDoubleQuotes) {
			// No return here, so an invalid name still goes through the length checks.
			if (!ValidationUtil.isValidNonQuotedDBObjectName(OutPName)) {
				validations.add(new StateValidation(OutputTableError.DATAMINING_NAME_INVALID_DB_OBJECT_NAME));					
			} 
		}
		//	2.	check if name exceeds max length allowed
		if (!ValidationUtil.checkStringLength(OutPName, MAX_LENGTH)) {
			// When this check fails, the byte-size and uniqueness checks are skipped.
			String message = ResourceUtilities.getstateExceptionMessage("MAXIMUM_LENGTH_EXCEEDED");
			String[] args = new String[] {ResourceUtilities.getUILabel("TABLE_ONLY_NAME"), Integer.toString(MAX_LENGTH) };
			StateValidation error = new StateValidation(OutputTableError.OUTPUT_TABLE_NAME_EXCEEDS_MAXIMUM_LENGTH, message , args);
			validations.add(error);
			return;
		} 
		
		// 3. check if name is too long in bytes in the database
		if (ValidationUtil.isGreater32BytesInDB(OutPName, ((WizardState) getparentWizardState()).getConnection())) {
			 // Byte size is measured through the database connection.
			 validations.add(new StateValidation(OutputTableError.OUTPUT_TABLE_NAME_GREATER_30_BTYES));
			 return;
		}

		 // 4. check that the table name is unique
		if (!ValidationUtil.isTableNameUnique(OutPName, ((WizardState) getparentWizardState()).getConnection())) {
			 // Uniqueness is checked against tables visible on the parent wizard's connection.
			 validations.add(new StateValidation(OutputTableError.TABLE_NAME_DUPLICATE));
			return;
		} 

	 }

	@Override
	protected void refreshNew() throws Exception {
		super.refreshNew();
		// Load the default table name
		loadDefaultSelectedTableName();
		
	}

	@Override
	protected void refreshOld() throws Exception {
		// Revisiting the step resets both names to the computed default and drops any edits.
		loadNew();		
	}

	@Override
	protected void loadOld() throws Exception {
		// Run the defaults instead of loading previously entered values
		loadNew();
	}

	@Override
	public boolean preload() throws Exception {
		// No preparation is needed before the step loads.
		return true;
	}

	@Override
	public boolean postValidate(Vector validations) throws Exception {
		// No checks are added after validation.
		return true;
	}

}
