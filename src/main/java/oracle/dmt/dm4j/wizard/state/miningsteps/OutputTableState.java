package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * State class for the output table step of the data mining wizard.
 * 
 */
public class OutputTableState extends WizardStepState{
    
    /**
     * Starts empty, so getSelectedSchemaName() returns "" until a schema is set.
     */
    protected StringBuffer m_schemaName = new StringBuffer(0);
    
    //=========================================================================  
    //  Private data members - 
    //=========================================================================   
    
    private static int ALL_COLUMNS         = 1;
    /**
     * All three constants are 1, so they cannot be told apart by value.
     */
    private static int STRING_COLUMNS_ONLY = 1;
    private static int NUMBER_COLUMNS_ONLY = 1;

        
    //=========================================================================        
    //  Constructors  
    //=========================================================================
    /** Creates a new instance of OutputTableState
     
    */
    
    public OutputTableState(WizardState wizard, String name, StepType type){
        
        super(wizard, name, type);
        
    }
    
    //=========================================================================  
    //  Override methods  
    //=========================================================================
    @Override
    protected void loadNew() throws Exception {
            // default schema for new wizard
            this.loadDefaultSelectedSchemaName();
       }

       /**
        * Uses the connected user as the schema; the setter ignores null and trims the value.
        */
       protected void loadDefaultSelectedSchemaName() throws Exception {
           // default schema for new wizard
           this.setSelectedSchemaName(DM4JConnectionManager.getUser());        
       }

    @Override
    public boolean preload() throws Exception {
        return true;
    }
    
    
    /** refreshNew - method to handle refresh for both New wizard types */
   
    @Override
    protected void refreshNew() throws Exception{
        // Each refresh resets the schema to the connected user, which overwrites a schema the user
        // chose.
        this.loadDefaultSelectedSchemaName();
    }

    
    /** loadOld - method to handle loading for both Old wizard types */
    
    @Override
    protected void loadOld() throws Exception {
    }

    
    /** 
     * Validation for the Outputtable settings.
     */    
    @Override
    public void validate(Vector validations) throws Exception{
        
        // Sets the state from the messages already in the vector; this method adds no checks of
        // its own.
        if(ValidationUtil.validationsContainsErrors(validations))
            this.setState(StepStateType.DIRTY);
        else{
            // Set the state to VALIDATED, so the next step can be enabled
            this.setState(StepStateType.VALIDATED);
            
        
        }
    }
    
    /** refreshOld - method to handle refresh for both Old wizard types */

    @Override
    protected void refreshOld() throws Exception{ }      
   
    
    //=========================================================================  
    //  Schema name methods 
    //=========================================================================     
    
    public String getSelectedSchemaName(){
        return this.m_schemaName.toString();
    }
    
    public void setSelectedSchemaName(String schemaName) throws Exception {
        // The comparison uses the untrimmed input, so " X " differs from a stored "X" and still
        // dirties a validated step, though it stores "X".
        if(schemaName != null && !schemaName.equals(this.m_schemaName.toString())){
            if(this.getState()==StepStateType.VALIDATED) 
                this.setState(StepStateType.DIRTY);
            this.m_schemaName = new StringBuffer(schemaName.trim());        
        }
    }
   
    /**
     * Post-validation always succeeds for this step.
     */
    @Override
    public boolean postValidate(Vector validations) throws Exception{
        return true;
    }
   

}
