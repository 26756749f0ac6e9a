package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Vector;

import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.steps.OClusterBuildStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;

/**
 * State class for the O-Cluster Algorithm step of the data mining wizard.
 * 
 */
public class OClusterAlgorithmState extends AlgorithmSettingState {
        
    private AbstractActivity       m_activity                  = null; // activity object
    private OClusterBuildStepOptions m_options                 = null; // options/settings
    private OClusterBuildStepOptions m_savedOptions            = null; // save settings in case of REVERT
    /**
     * Declared again here with a narrower type, so this class reads and writes its own field
     * rather than the one in the superclass.
     */
    private ClusteringAlgorithmState m_wizardStepState;
    
    /**
     * Constructor
     * @param wizard
     */
        public OClusterAlgorithmState(WizardStepState wizard) {
    
            super(wizard);
            // Must be a ClusteringAlgorithmState, or the cast throws ClassCastException; it must
            // be assigned before initialize(), which reads it.
            this.m_wizardStepState = (ClusteringAlgorithmState)wizard;            
            this.initialize();    
            
        }

        /**
         * Constructor
         */
        public OClusterAlgorithmState(){
            // This constructor never assigns the local m_wizardStepState, so initialize() finds it
            // null and throws NullPointerException.
            this.initialize();
        }
    
    //------------------------------------------------------------
    //  PRIVATE method(s)
    //------------------------------------------------------------
    /**
     * Retrieves the activity and build settings(options) object.
     */
    private void initialize(){
        
        BrowserContext browserContext   = this.m_wizardStepState.getparentWizardState().getBrowserContext();
        this.m_activity                 = browserContext.getActivity();
        // The context must already hold O-Cluster options; any other type makes this cast throw.
        this.m_options                  = (OClusterBuildStepOptions) browserContext.getOptions();
        // A snapshot taken at construction; restoreSettings() goes back to these values.
        this.m_savedOptions             = new OClusterBuildStepOptions(this.m_options);
    }   
    
    //------------------------------------------------------------
    //  GETTER/SETTER method(s)
    //------------------------------------------------------------  
    
        /**
         * set the Sensitivity setting.
         * @param sensitivity to be set.
         */
        public void setSensitivity(Double sensitivity) {
            if(this.m_wizardStepState.getState()==StepStateType.VALIDATED)
                this.m_wizardStepState.setState(StepStateType.DIRTY);        

            // Writes straight into the shared options with no changed-value check, so repeating a
            // value still dirties a validated step.
            this.m_options.setSensitivity(sensitivity);
        }
        
        /**
         * Get the Sensitivity setting.
         * @return Double, sensitivity
         */
        public Double getSensitivity() {
            return this.m_options.getSensitivity();
        }
        
        /**
            * set the Maximum buffer size setting.
         * @param maximumBufferSize
         */
        public void setMaximumBufferSize(Long maximumBufferSize) {
            if(this.m_wizardStepState.getState()==StepStateType.VALIDATED)
                this.m_wizardStepState.setState(StepStateType.DIRTY);        

            this.m_options.setMaximumBufferSize(maximumBufferSize);
        }
        
        /**
         * Get the Maximum buffer size setting.
         * @return Long, Maximum buffer size
         */
        public Long getMaximumBufferSize() {
            return this.m_options.getMaximumBufferSize();
        }
    
        /**
         * validate the settings.
         * @param validations validations of this step
        */
        @Override
        public void validate(Vector validations) throws Exception {
            // Unlike NMF, validation here needs no activity.
            this.m_options.validate(validations);
        }
        
        /**
         * 
         * @return validations vector 
         */
        public Vector validate() throws Exception {
            Vector validations = new Vector();
        
            this.validate(validations);
            
            return validations;
        }
    
    //------------------------------------------------------------
    //  Runtime method(s)
    //------------------------------------------------------------     
    @Override
    public void restoreSettingsToDefault(){
        // state changes to dirty if state is validated
        if(this.m_wizardStepState.getState() == StepStateType.VALIDATED){
            this.m_wizardStepState.setState(StepStateType.DIRTY);
        }
        
        // initialize
        this.m_options.restoreToDefaultSettings(this.m_activity);
    }
    
    /**
     * Restores the construction-time copy and sets a DIRTY step back to VALIDATED.
     */
    public void restoreSettings(){
        // state changes from dirty back to validated
        if(this.m_wizardStepState.getState() == StepStateType.DIRTY){
            this.m_wizardStepState.setState(StepStateType.VALIDATED);
        }
        this.m_options.restoreSettings(this.m_savedOptions);
    }    
}
