package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Vector;

import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.steps.NMFBuildStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;

/**
 * State class for the Non-Negative Matrix Factorization (NMF) Algorithm step of the data mining wizard.
 * 
 */
public class NMFAlgorithmState extends AlgorithmSettingState {
    
    private AbstractActivity      m_activity     = null;
    private NMFBuildStepOptions m_options     = null;   // build settings/options
    private NMFBuildStepOptions m_savedOptions= null;
    
        /**
         * The wizard passed in must be a FeatureExtractionAlgorithmState, or the cast below throws
         * ClassCastException; initialize() reads the parent wizard state through that field.
         */
        public NMFAlgorithmState(WizardStepState wizard) {
    
            super(wizard);
    
            // Assigned after super() and before initialize(), because initialize() dereferences
            // m_wizardStepState to reach the browser context.
            this.m_wizardStepState = (FeatureExtractionAlgorithmState)wizard;            
            this.initialize();    
            
        }
        
        /**
         * Calls initialize() without assigning m_wizardStepState here, so this constructor relies
         * on that field already being set by the superclass.
         */
        public NMFAlgorithmState() {
            this.initialize();
        }
    
    
    /**
     * Retrieves the activity and the build settings(options), and keeps a copy
     * of the options for restoring.
     */
    private void initialize() {

        // The browser context must already hold NMF build options; the cast below throws
        // ClassCastException for any other options type.
        BrowserContext bc = this.m_wizardStepState.getparentWizardState().getBrowserContext();
        this.m_activity = bc.getActivity();
        this.m_options  = (NMFBuildStepOptions) bc.getOptions();        
        // The copy is taken once, at construction, so restoreSettings() returns to the values seen
        // when the step was opened, not to the last validated ones.
        this.m_savedOptions = new NMFBuildStepOptions(this.m_options);
    }
    
    
    /**
     * 
     * @param numberOfFeatures
     */
    public void setNumberofFeatures(Integer numberOfFeatures) {
            // Any edit to a validated step marks it DIRTY so it must be validated again; a step
            // that is not yet validated keeps its state.
            if(this.m_wizardStepState.getState()==StepStateType.VALIDATED)
                this.m_wizardStepState.setState(StepStateType.DIRTY);        

            // Not guarded by a changed-value test, so setting the same value still dirties a
            // validated step.
            this.m_options.setNumOfFeatures(numberOfFeatures);

    }
    
    /**
     * Getters read straight from the shared options object, so they reflect edits made elsewhere
     * through the same browser context.
     */
    public Integer getNumberofFeatures() {
            return this.m_options.getNumOfFeatures();
    }
    
    public boolean getNumberofFeaturesSelected() {
            return this.m_options.getNumberofFeaturesSelected();
    }
    
        public boolean isNumberofFeaturesSelected() {
            return this.m_options.isNumberofFeaturesSelected();
        }
    
    /**
     * 
     * @param numberOfFeaturesSelected
     */
    public void setNumberofFeaturesSelected(boolean numberOfFeaturesSelected) {
            // Unlike the value setters, toggling this flag does not move the step to DIRTY.
            this.m_options.setNumberofFeaturesSelected(numberOfFeaturesSelected);
    }
    
    
    public boolean getRandomSeedSelected() {
            return this.m_options.getRandomSeedSelected();
    }
    

        public boolean isRandomSeedSelected() {
            return this.m_options.isRandomSeedSelected();
        }
    
    /**
     * 
     * @param randomSeedSelected
     */
    public void setRandomSeedSelected(boolean randomSeedSelected) {
           // Like the features flag, toggling this does not dirty the step.
           this.m_options.setRandomSeedSelected(randomSeedSelected);
    }
    
    /**
     * 
     * @param randomSeed
     */
    public void setRandomSeed(Long randomSeed) {
            if(this.m_wizardStepState.getState()==StepStateType.VALIDATED)
                this.m_wizardStepState.setState(StepStateType.DIRTY);

            this.m_options.setRandomSeed(randomSeed);
    }
    
    public Long getRandomSeed() {
            return this.m_options.getRandomSeed();
    }
    
    
        /**
         * set the Min convergence tolerance setting.
         * @param minConvergenceTolerance, min convergence tolerance
         */
        public void setMinConvergenceTolerance(Double minConvergenceTolerance) {
            if(this.m_wizardStepState.getState()==StepStateType.VALIDATED)
                this.m_wizardStepState.setState(StepStateType.DIRTY);

            this.m_options.setMinConvergenceTolerance(minConvergenceTolerance);
        }
    
        
        /**
         * get the Min convergence tolerance setting.
         * @return Double, min convergence tolerance
         */
        public Double getMinConvergenceTolerance() {
            return this.m_options.getMinConvergenceTolerance();
        }
    
        
        /**
         * set the max number of iterations.
         * @param maxNumberOfIterations, max number of iterations
         */
        public void setMaxNumberOfIterations(Integer maxNumberOfIterations) {
              if(this.m_wizardStepState.getState()==StepStateType.VALIDATED)
                this.m_wizardStepState.setState(StepStateType.DIRTY);

            this.m_options.setMaxNumberOfIterations(maxNumberOfIterations);
        }
        
        
        /**
         * get the max number of iterations.
         * @return Integer, max number of iterations
         */
        public Integer getMaxNumberOfIterations() {
            return this.m_options.getMaxNumberOfIterations();
        }
    
        
        //--------------------------------------------------------
        //  Validation methods
        //--------------------------------------------------------
        
        /**
         * validate number of features setting.
         * @param validations, validation
         */
        protected void validateNumberofFeatures(Vector validations) throws Exception {
                // Only the feature count check needs the activity, which the options use to judge
                // the count.
                this.m_options.validateNumberofFeatures(this.m_activity, validations);
        }
        
        /**
         * validate Min convergence tolerance setting.
         * @param validations, validation
         */
        protected void validateMinConvergenceTolerance(Vector validations) throws Exception {
                this.m_options.validateMinConvergenceTolerance(validations);
        }
        
        /**
         * validate max number of iterations setting.
         * @param validations, validation
         */
        protected void validateMaxNumberOfIterations(Vector validations) throws Exception {
                this.m_options.validateMaxNumberOfIterations(validations);
        }
        
        /**
         * validate random seed setting.
         * @param validations, validation
         */
        protected void validateRandomSeed(Vector validations) throws Exception {
                this.m_options.validateRandomSeed(validations);
        }
        
        /**
            * validate the settings.
         * @param validations, validation
         */
        @Override
        public void validate(Vector validations) throws Exception {
               // Delegates the whole check to the options, so the protected per-field validators
               // are not called from here.
               this.m_options.validate(this.m_activity, validations);
        }
        
        /**
         * 
         * @return Vector, validations
         */
        
        public Vector validate() throws Exception {
            // Returns a fresh vector; an empty result means no validation messages were added.
            Vector validations = new Vector();
            
            this.validate(validations);
        
            return validations;
        }
        
        //--------------------------------------------------------
        //  Runtime related methods
        //--------------------------------------------------------
        
        @Override
        public void restoreSettingsToDefault(){
            //state changes to dirty if state is validated
            if(this.m_wizardStepState.getState()==StepStateType.VALIDATED){
                    this.m_wizardStepState.setState(StepStateType.DIRTY);
            }

            // Defaults come from the activity, not from m_savedOptions, which is left unchanged.
            this.m_options.restoreToDefaultSettings(this.m_activity);
        }

        /**
         * Reverts to the construction-time snapshot and sets a DIRTY step back to VALIDATED, since
         * those values were the ones in place when the step was opened.
         */
        public void restoreSettings(){
            // state changes from dirty back to validated
            if(this.m_wizardStepState.getState()==StepStateType.DIRTY){
                    this.m_wizardStepState.setState(StepStateType.VALIDATED);
            }
            this.m_options.restoreSettings(this.m_savedOptions);
        }
    
}
