package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Vector;

import oracle.dmt.dm4j.activity.steps.NaiveBayesBuildStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.miningsteps.NaiveBayesAlgorithmStateError;

/**
 * State class for the Naive Bayes Algorithm step of data mining wizard. 
 * 
 */
public class NaiveBayesAlgorithmState extends AlgorithmSettingState{

    //-------------------------------------------------------------------------
    //  PRIVATE DATA MEMBERS
    //-------------------------------------------------------------------------   
    private Double  m_singletonThreshold;
    /**
     * Kept apart from the current value so restoreSettingsToDefault() can reapply the constructor
     * defaults even after options were loaded.
     */
    private Double  m_defaultSingletonThreshold;
    private Double  m_pairwiseThreshold;
    private Double  m_defaultPairwiseThreshold;
    /**
     * Stays null unless launched from the activity guide with Naive Bayes options; then the
     * thresholds live only in this state.
     */
    private NaiveBayesBuildStepOptions m_options = null;
    
    //------------------------------------------------------------
    //  Constructors
    //------------------------------------------------------------
    
    /**
     * Constructor
     * @param wizard WizardStepState.
     * @param defaultSingletonThreshold Double, default singleton threshold
     * @param defaultPairwiseThreshold Double, default pairwise threshold
     */
    public NaiveBayesAlgorithmState(WizardStepState wizard, Double defaultSingletonThreshold, Double defaultPairwiseThreshold){
        super(wizard);
        this.initialize(defaultSingletonThreshold, defaultPairwiseThreshold);
    }
    
    /**
     * Constructor
     * @param defaultSingletonThreshold Double, default singleton threshold
     * @param defaultPairwiseThreshold Double, default pairwise threshold
     */
    public NaiveBayesAlgorithmState(Double defaultSingletonThreshold, Double defaultPairwiseThreshold){
        this.initialize(defaultSingletonThreshold, defaultPairwiseThreshold);
    }
    
    /**
     * Performs necessary initializations.
     * @param defaultSingletonThreshold Double, default singleton threshold
     * @param defaultPairwiseThreshold Double, default pairwise threshold
     */
    private void initialize(Double defaultSingletonThreshold, Double defaultPairwiseThreshold){
        // Options are reused only when both conditions hold; otherwise the given defaults seed the
        // thresholds and no runtime options are written.
        BrowserContext bc = (this.m_wizardStepState != null) ?
            this.m_wizardStepState.getparentWizardState().getBrowserContext() : null;
        // If browsercontext has NB build options then load them
        // into this state. In runtime mode, step is full blown. 
        // So make use of existing options
        if(bc != null && bc.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE) && 
           bc.getOptions() instanceof NaiveBayesBuildStepOptions){
            this.m_options = (NaiveBayesBuildStepOptions)bc.getOptions();
        }
        
        // just to wire up the buildSettings in configuration
        if(this.m_options != null){
            this.m_singletonThreshold = this.m_options.getSingletonThreshold();
            this.m_pairwiseThreshold  = this.m_options.getPairwiseThreshold();
        }
        else{
            // In this path current and default values start equal, so restoring defaults changes
            // nothing until the user edits.
            this.m_singletonThreshold = defaultSingletonThreshold;
            this.m_pairwiseThreshold  = defaultPairwiseThreshold;
        }
        
        // save this to have something to restore default value
        this.m_defaultSingletonThreshold = defaultSingletonThreshold;
        this.m_defaultPairwiseThreshold  = defaultPairwiseThreshold;
    }
    
    
    //------------------------------------------------------------
    //  GETTER/SETTER methods
    //------------------------------------------------------------
    
    /**
     * Sets Singleton Threshold setting
     * @param singletonThreshold
     */
    public void setSingletonThreshold(Double singletonThreshold) {
        // Null on either side counts as a change, so setting null to null still runs the update
        // and can dirty a validated step; equal non-null values are ignored.
        if( (this.m_singletonThreshold == null) ||(singletonThreshold == null) || 
            (this.m_singletonThreshold.compareTo(singletonThreshold) != 0) ){	
            if(this.m_wizardStepState.getState()==StepStateType.VALIDATED) 
                this.m_wizardStepState.setState(StepStateType.DIRTY);
            
            // set in state options
            this.m_singletonThreshold = singletonThreshold; 

            // set in runtime options
            if(this.m_options != null)
                this.m_options.setSingletonThreshold(singletonThreshold);
        }
    }

    /**
     * Gets Singleton Threshold setting
     * @return Double, singleton threshold
     */
    public Double getSingletonThreshold() {
        return this.m_singletonThreshold;
    }

    /**
     * Sets Pairwise threshold setting
     * @param pairwiseThreshold, pairwise threshold
     */
    public void setPairwiseThreshold(Double pairwiseThreshold) {
        // Same change test as the singleton threshold: null on either side always counts as a
        // change.
        if((this.m_pairwiseThreshold == null) || (pairwiseThreshold == null) || 
            (this.m_pairwiseThreshold.compareTo(pairwiseThreshold) != 0) ){
            if(this.m_wizardStepState.getState()==StepStateType.VALIDATED)
                this.m_wizardStepState.setState(StepStateType.DIRTY);
            
            // set in state options
            this.m_pairwiseThreshold = pairwiseThreshold;
                        
            // set in runtime options
            if(this.m_options != null)
                this.m_options.setPairwiseThreshold(pairwiseThreshold);
        }
    }

    /**
     * Gets Pairwise Threshold setting
     * @return Double, pairwise threshold
     */
    public Double getPairwiseThreshold() {
        return this.m_pairwiseThreshold;
    }
    
    //------------------------------------------------------------
    //  VALIDATIONS
    //------------------------------------------------------------

    /**
     * Validation to be performed on Singleton Threshold settings.
     * @param validations, validation
     */
    protected void validateSingletonThreshold(Vector validations) throws Exception{
        
        // A missing threshold gets a required-field message naming the field; a present one must
        // lie in [0, 1], both ends allowed, so 0.0 and 1.0 pass and 1.01 fails.
        if(this.m_singletonThreshold == null){
        	String expName  = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
            String fieldName= ResourceUtilities.getUILabel("ALGO_NB_SINGLETON_THRESHOLD");           
            String[] args   = new String[] {fieldName};
            validations.add(new StateValidation(NaiveBayesAlgorithmStateError.ALGO_NB_SINGLETON_THRESHOLD_EMPTY, expName, args));
            
        }
        else{
            double threshold = this.m_singletonThreshold.doubleValue();
            if((threshold < 0) || (threshold > 1))
                validations.add(new StateValidation(NaiveBayesAlgorithmStateError.ALGO_NB_SINGLETON_THRESHOLD_INVALID));
        }
        
    }   

    /**
     * Validation to be performed on Pairwise Threshold Settings.
     * @param validations, validation
     */

    protected void validatePairwiseThreshold(Vector validations) throws Exception{

        // Same rule as the singleton threshold: null gives a required-field error, otherwise the
        // value must be in [0, 1] inclusive.
        if(this.m_pairwiseThreshold == null){
        	String expName= ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
            String fieldName= ResourceUtilities.getUILabel("ALGO_NB_PAIRWISE_THRESHOLD");
            String[] args  = new String[] {fieldName};
            validations.add(new StateValidation(NaiveBayesAlgorithmStateError.ALGO_NB_PAIRWISE_THRESHOLD_EMPTY, expName, args));
            
        }
        else{
            double threshold = this.m_pairwiseThreshold.doubleValue();
            if((threshold < 0) || (threshold > 1))
                validations.add(new StateValidation(NaiveBayesAlgorithmStateError.ALGO_NB_PAIRWISE_THRESHOLD_INVALID));
        }
    }
    
    //------------------------------------------------------------
    //  Overriden methods
    //------------------------------------------------------------


    /**
     * Validation for the Naive Bayes build settings.
     */
    @Override
    public void validate(Vector validations) throws Exception{
        //There are no required objects.
        this.validateSingletonThreshold(validations);
        // Both checks always run, so one call can report errors for both thresholds.
        this.validatePairwiseThreshold(validations);        
    }

    /**
     * Validate the settings.
     * @return Vector, validation
     */
    public Vector validate() throws Exception {

        // An empty vector means both thresholds passed.
        Vector validations = new Vector();    
        this.validate(validations);
        return validations;   
    }

    
    //------------------------------------------------------------
    //  RUNTIME methods
    //------------------------------------------------------------   
    @Override
    public void restoreSettingsToDefault(){
        // saved settings does not exists
        // so no restore()

        //set default
        this.setSingletonThreshold(this.m_defaultSingletonThreshold);
        // The setters dirty the step only on a real change; the check below also dirties a
        // validated step when the defaults were already set.
        this.setPairwiseThreshold(this.m_defaultPairwiseThreshold);

        // state changes to dirty if state is validated
        if(this.m_wizardStepState.getState() == StepStateType.VALIDATED)
            this.m_wizardStepState.setState(StepStateType.DIRTY);
    }
}
