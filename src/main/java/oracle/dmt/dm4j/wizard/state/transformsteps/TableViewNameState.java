package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.Vector;

import oracle.dmt.dm4j.activity.steps.AbstractStepOptions;
import oracle.dmt.dm4j.activity.steps.SampleStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * TableViewNameState is responsible for handling data, validation, and
 * deactivation for the View Name step of the Table Transform Wizard.
 *
 *
 */
public class TableViewNameState extends ViewNameState {
    
    // the createTable specifies whether activity guide has selected 'Create new table CHECKBOX_CREATE_TABLE_LABEL'
    private boolean m_createTable = true;
    protected AbstractStepOptions m_options = null;
    
    /**
     * Constructor.
     *
     * @param parentWizardState
     * @param name
     * @param type
     */
    public TableViewNameState(WizardState parentWizardState, String name, StepType type) {
        // Options are read only when launched from the activity guide and they are
        // SampleStepOptions; otherwise m_options stays null and m_createTable keeps its default of
        // true.
        super(parentWizardState, name, type);
        BrowserContext browserContext = parentWizardState.getBrowserContext();
        if( browserContext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE) ) {
            if( browserContext.getOptions() instanceof SampleStepOptions ){
                m_options = browserContext.getOptions();
                // Always true once the instanceof test above has passed, since instanceof is false
                // for null.
                if( m_options != null ){
                    m_createTable = ((SampleStepOptions)m_options).isCreateTable();
                }
            }
        }
    }
    
    /**
     * Implements the validate method from WizardState.
     *
     * @throws Exception
     */
    public void validate(Vector errorVector) throws Exception
    {
        // The parent's checks run only when no earlier error is already in the vector, so one
        // failure is not reported twice.
        if( !ValidationUtil.validationsContainsErrors(errorVector) ){
            super.validate(errorVector);
        }
        
        // The state follows the whole vector, so an error added by a caller before this method
        // still leaves the step DIRTY.
        if (!ValidationUtil.validationsContainsErrors(errorVector)){
            setState(StepStateType.VALIDATED);
        }
        else {
            setState(StepStateType.DIRTY);
        }
    }
    /**
     * Provides the logic for reverting back to the default wizard step
     * values.
     *
     * @throws Exception
     */
    public void refresh() throws Exception {
        super.refresh();
        loadDefaults();
    }
    
    /**
     * Provides the logic for loading data for this step.
     *
     * @throws Exception
     */
    public void load() throws Exception {
        super.load();
        // With activity guide options present, load keeps what those options set instead of
        // resetting to defaults.
        if( m_options == null )
            loadDefaults();
    }
    
    /*
     * Loads the default values of the parent view name step.
     * @see oracle.dmt.dm4j.wizard.state.transformsteps.ViewNameState#loadDefaults()
     */
    protected void loadDefaults() throws Exception {
        super.loadDefaults();
    }
    
    /**
     * The method to get Create new table option
     */
    public boolean getCreateTable()
    {
        return m_createTable;
    }
    
    /**
     * The method to set the Create new table option
     * @param createTable The value of the Create new table option
     */
    public void setCreateTable(boolean createTable)
    {
        // Only a real change does anything; setting the current value again leaves the state and
        // the options untouched.
        if( m_createTable == !createTable ) {
            
            // Only a VALIDATED step is demoted to DIRTY; any other state is left as it is.
            if ( getState() == StepStateType.VALIDATED ) {
                setState(StepStateType.DIRTY);
            }
            
            m_createTable = createTable;
            // Writing the choice back to the shared SampleStepOptions keeps the activity guide in
            // step with this wizard.
            if( m_options != null && m_options instanceof SampleStepOptions ){
                ((SampleStepOptions)m_options).setCreateTable(createTable);
            }
        }
    }
    
}
