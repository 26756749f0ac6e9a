package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Vector;

import javax.datamining.algorithm.svm.KernelFunction;

import oracle.dmt.dm4j.activity.steps.AnomalyDetectionBuildStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.miningsteps.SupportVectorMachineAlgorithmStateError;

/**
 * State class for the Support Vector Machine(SVM) ONE-CLASS Algorithm step of
 * the data mining wizard. 
 * 
 */
public class OneClassSVMAlgorithmState extends SupportVectorMachineAlgorithmState {
        
    //-------------------------------------------------------------------------
    //  PRIVATE DATA MEMBERS
    //-------------------------------------------------------------------------   
    private Double    m_outlierRate;
    /**
     * Holds the value found at initialize time, loaded or passed in, not always the constructor
     * argument.
     */
    private Double    m_defaultOutlierRate;
    
    /**
     * Separate from any options field in the superclass; loaded only for an activity guide launch.
     */
    private AnomalyDetectionBuildStepOptions m_options = null;
    
    //------------------------------------------------------------
    /**
     * Constructor
     * @param wizard WizardStepState
     * @param kernelFunction KernelFunction
     * @param defaultGamma Double
     * @param defaultcoef0 Double
     * @param costParameter Double, default cost parameter
     * @param degree Integer
     * @param defaultOutlierRate Double
     * @param supportsConvergenceTolerance boolean, physical data dependency. the option is enabled when data is not physical.
     */
    public OneClassSVMAlgorithmState(WizardStepState wizard, KernelFunction kernelFunction,
                             Double defaultGamma, Double defaultcoef0,
                             Double costParameter, Integer degree, Double defaultOutlierRate, boolean supportsConvergenceTolerance) {

            super(wizard, kernelFunction, defaultGamma, defaultcoef0, costParameter,
                  degree, supportsConvergenceTolerance);
            
            this.initialize(defaultOutlierRate);
        }
        
        /**
         * 
         * @param kernelFunction KernelFunction
         * @param defaultGamma Double
         * @param defaultcoef0 Double
         * @param costParameter Double, default cost parameter 
         * @param degree Integer
         * @param defaultOutlierRate Double
         * @param supportsConvergenceTolerance boolean, physical data dependency. the option is enabled when data is not physical.
         */
        public OneClassSVMAlgorithmState(KernelFunction kernelFunction,
                             Double defaultGamma, Double defaultcoef0,
                             Double costParameter, Integer degree, Double defaultOutlierRate, boolean supportsConvergenceTolerance) {

            super(kernelFunction, defaultGamma, defaultcoef0, costParameter, degree,
                  supportsConvergenceTolerance);
            
            this.initialize(defaultOutlierRate);
        }    
   
    
    //------------------------------------------------------------
    //  PRIVATE method(s)
    //------------------------------------------------------------
    /**
     * Performs basic initializations.
     * @param defaultOutlierRate Double
     */
    private void initialize(Double defaultOutlierRate){
        
        // Runs after the superclass constructor, so the superclass setup is already done when this
        // reads the context; without a parent step there is none, and the default rate is used.
        BrowserContext bc = (this.m_wizardStepState != null) ?
            this.m_wizardStepState.getparentWizardState().getBrowserContext() : null;
        
        if(bc != null && bc.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)){
            // Unlike Naive Bayes, there is no instanceof check, so options of another type make
            // this cast throw.
            this.m_options = (AnomalyDetectionBuildStepOptions) bc.getOptions();            
        }
        
        // just to wire up the buildSettings in configuration
        if(this.m_options != null)
            this.m_outlierRate = this.m_options.getOutliner();
        else
            this.m_outlierRate = defaultOutlierRate;
        
        // save default, so that that can be applied on restore to default
        this.m_defaultOutlierRate = this.m_outlierRate;
        
    }
    
    
    //------------------------------------------------------------
    //  GETTER/SETTER method(s)
    //------------------------------------------------------------  
        
    /**
     * Update the outlier Rate setting. 
     * @param outlierRate Double
     */
    public void setOutlierRate(Double outlierRate) {
        // Null on either side counts as a change; the new rate is kept only here and never written
        // back to m_options.
        if((this.m_outlierRate == null) || (outlierRate == null) || 
           (this.m_outlierRate.compareTo(outlierRate) != 0) ){
            
        	if(this.m_wizardStepState.getState()==StepStateType.VALIDATED) 
            this.m_wizardStepState.setState(StepStateType.DIRTY);

            // set outlier rate
            this.m_outlierRate = outlierRate;
        }
    }
    
    /**
     * Get the outlier rate setting
     * @return Double
     */
    public Double getOutlierRate() {
        return this.m_outlierRate;
    }
    
    //------------------------------------------------------------
    //  VALIDATIONS
    //------------------------------------------------------------  
    @Override
    public void validate(Vector validations) throws Exception{
        super.validate(validations);
        
        this.validateOutlierRate(validations);
    }
    
    /**
     * validate the Outlier Rate Settings.
     * @param validations 
     */
    protected void validateOutlierRate(Vector validations) throws Exception{
        
        // A missing rate gets a required-field error. Otherwise the rate must be in (0, 1]: 0
        // fails, 1 passes, and 0.05 passes.
        if(this.m_outlierRate == null){
        	String expName =ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
            String fieldName= ResourceUtilities.getUILabel("ALGO_SVM_OUTLINER");
            String[] args  = new String[] {fieldName};
            validations.add(
                new StateValidation(SupportVectorMachineAlgorithmStateError.ALGO_SVM_OUTLINER_EMPTY, expName, args));
            
        }
        else{
            // Auto-unboxing is safe here because the null case was handled above.
            if( this.m_outlierRate <= 0 || this.m_outlierRate > 1){
                validations.add(
                    new StateValidation(SupportVectorMachineAlgorithmStateError.ALGO_SVM_OUTLINER_INVALID));
            }
        }
    }
    
    
    //------------------------------------------------------------
    //  RUNTIME
    //------------------------------------------------------------
    @Override
    public void restoreSettingsToDefault(){
        super.restoreSettingsToDefault();
        // Runs after the SVM defaults are restored, and dirties the step only if the rate actually
        // changes.
        this.setOutlierRate(this.m_defaultOutlierRate);
    }
}
