/*
 * Holds the user's data-preparation choices for the build wizard: a discretization status of none
 * or automatic, and a normalization choice where exactly one of min-max or z-score is selected.
 * Every load starts from loadDefaultValues; a load of an existing model then hands this state to
 * the wizard's model build loader, and each refresh reruns the matching load. Validation reads the
 * data usage step and, when the algorithm needs binning outside a clustering build, rewrites the
 * mining type of each included non-target attribute to match the chosen status.
 */
package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Vector;

import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.steps.DiscretizationStep;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.wizard.director.minings.ModelBuildLoader;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.ClusteringModelBuildState;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 *
 * Data Preparation wizard step
 * @hidden
 */
public class DataPrepState extends WizardStepState {

	public static int PREP_NONE=0;
	public static int DISC_PREP_NONE  = PREP_NONE;
	
	/**
	 * With the initial values, DISC_PREP_AUTO is 1 and DISC_PREP_NONE is 0.
	 */
	public static int DISC_PREP_AUTO  = PREP_NONE + 1;
	
	/**
	 * Any load replaces this initial none value, because loadDefaultValues sets DISC_PREP_AUTO.
	 */
	private int  m_dataPreparedStatus = PREP_NONE; // discretization prepartion - default as None
	
	/**
	 * Min-max is the default; each normalization setter also writes the opposite value to the
	 * other flag.
	 */
	private boolean m_minMaxSelected  =true;
	private boolean m_zscoreSelected  =false;
	
	public DataPrepState(WizardState stepSchedule,
                        String  name, StepType    type) {

        super (stepSchedule, name, type);

    }

    
    

	/**
	 * @return discretization preparation status
	 */
	public int getDataPreparedStatus() {
		return m_dataPreparedStatus;
	}
	
	/**
	 * @param status discretization preparation status
	 */
	public void setDataPreparedStatus( int status ) {        
        // The step is marked dirty only on a real change, so setting the current status again
        // leaves a validated step validated.
        if (m_dataPreparedStatus != status) {
            if (getState() == StepStateType.VALIDATED) {
                setState(StepStateType.DIRTY);
            }
            m_dataPreparedStatus = status;
        }
	}
	
    /**
     *
     * @return   true if the algorithm supports discretization, false otherwise
     */
    public boolean isDiscretization() {

        WizardStepState step = (WizardStepState) getparentWizardState()
               .getStep(StepType.ALGORITHM_STEP);
        // Discretization is allowed unless the algorithm step is regression, or classification
        // with support vector machine selected; every other algorithm step keeps the default of
        // true.
        boolean discretization = true;
        if (step instanceof ClassificationAlgorithmState) {
            discretization =
                    !((ClassificationAlgorithmState)step).getSupportVectorMachineSelected();
        } else if (step instanceof RegressionAlgorithmState) {
            discretization = false;
        }
        return discretization;
    }
    
    /**
     * @param status whether min-max normalization is selected
     */
    public void setMinMaxSelected(boolean status){
    	this.m_minMaxSelected = status;
    	this.m_zscoreSelected = !(this.m_minMaxSelected);

    }
    
    /**
     * @param status whether z-score normalization is selected
     */
    public void setZScoreSelected(boolean status){
    	this.m_zscoreSelected = status;
    	this.m_minMaxSelected = !(this.m_zscoreSelected);

    }
    
    /** 
     * @return true if min-max normalization is selected
     */
    public boolean isMinMaxSelected(){
    	return this.m_minMaxSelected;
    }
    
    /** 
     * @return true if z-score normalization is selected
     */
    public boolean isZScoreSelected(){
    	return this.m_zscoreSelected;

    }

    @Override
    public boolean preload() throws Exception {
        return true;
    }
    
    /**
     * Tells whether the user may choose the data preparation.
     * 
     *  False once the activity's discretization step has been completed,
     *  true otherwise.
     */
	public boolean allowPrepSelection() {
		// Without an activity, or when the activity has no completed discretization step,
		// selection stays allowed.
		AbstractActivity activity = getparentWizardState().getBrowserContext().getActivity();
	    boolean allowPrepSelection = true;
		if( activity != null) {
			DiscretizationStep disStence = activity.findDiscretizationStep();
			if( disStence != null && disStence.getIsComplete()){
				allowPrepSelection = false;
			}else{
				allowPrepSelection = true;
			}
		}
		return allowPrepSelection;
	}
    
    @Override
    protected void loadOld() throws Exception {
    	// Defaults are applied first, so the loader only overrides the values it restores.
    	loadDefaultValues();
    	((ModelBuildLoader)(((WizardState)getparentWizardState()).
    			getMiningLoader()))
                .buildDataPrep(this);
    }

    @Override
    protected void loadNew() throws Exception {
    	loadDefaultValues();
    }

    @Override
    protected void refreshOld() throws Exception {
    	// A refresh repeats the full load, which resets to defaults before the loader runs again.
    	loadOld();
    }

    @Override
    protected void refreshNew() throws Exception {
    	loadNew();
    }

    private void validatePrepData(Vector validations) throws Exception {
		
    	DataUsageState dusageState = (DataUsageState) getparentWizardState().
                   getStep(StepType.DATA_USAGE_STEP);
    	
    	if( dusageState == null){
    		return;
    	}
    	
    	// Clustering builds are left untouched even when binning is required.
    	if ( dusageState != null && dusageState.doesAlgorithmRequireBinning() && !(getparentWizardState() instanceof ClusteringModelBuildState))
    	{
    		Boolean tmpBool = new Boolean(false);
    		
    		// For example, with status DISC_PREP_NONE an included input attribute is set to
    		// categorical; with DISC_PREP_AUTO it returns to its default mining type. Excluded
    		// rows and the target are not changed.
    		for( int rec=0; rec < dusageState.getLDSDataSource().getRowCount(); rec++){
    			if( (Boolean) dusageState.getLDSDataSource().getData(LDSDataSource.INCLUDE,rec)){
    				if( !((String)dusageState.getLDSDataSource().getData(LDSDataSource.USAGE_TYPE,rec)).equals("target")){
    					if(getDataPreparedStatus() == DISC_PREP_NONE){
    						dusageState.getLDSDataSource().setData(LDSDataSource.MINING_TYPE,rec, "categorical");
    					}else{
    						Object defaultMiningType =  dusageState.getLDSDataSource().getData(LDSDataSource.DEFAULT_MINING_TYPE,rec);
    						dusageState.getLDSDataSource().setData(LDSDataSource.MINING_TYPE,rec, (String) defaultMiningType);
    					}
    				}
    			}
    		}
    	}
    }

    /**
     *  Performs wizard step validation. The return
     *  information set indicates the actions required to to make this step valid.
     *  If this step is validated then this state will contain no information and
     *  a valid getState() will returned.
     *
     *  @param     validations   Returned list of validations
     *  @throws    Exception
     * @hidden
	 */
	@Override
	public void validate (Vector validations) throws Exception {

        // Errors already in the vector skip the mining-type rewrite and leave this step dirty;
        // validatePrepData itself never adds validations.
        if(!ValidationUtil.validationsContainsErrors(validations)) {

            validatePrepData(validations);
        }
        if (!ValidationUtil.validationsContainsErrors(validations)) {
                setState(StepStateType.VALIDATED);

        } else {
                setState(StepStateType.DIRTY);
        }
    }
    
    
    protected void loadDefaultValues(){
    	this.m_dataPreparedStatus = DISC_PREP_AUTO;
    	
		 WizardStepState step =((WizardStepState) getparentWizardState().getStep(StepType.ALGORITHM_STEP)) ;

    	// Only from the activity guide does the activity override the automatic default:
    	// already-prepared data selects no discretization.
    	if(((WizardState)getparentWizardState()).getBrowserContext().getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)){	
		 AbstractActivity activity = getparentWizardState().getBrowserContext().getActivity();
			boolean checkedFrom = false;
			try{
				checkedFrom = activity.isDataPrepared();
			}catch(Exception e){

			}
			// Going through the setter marks a validated step dirty when the status changes. If
			// isDataPrepared throws, checkedFrom stays false and the status stays automatic.
			setDataPreparedStatus(checkedFrom ? DISC_PREP_NONE :DISC_PREP_AUTO);
		}
    }

	@Override
	public boolean postValidate(Vector retValidations) throws Exception {
		// Post-validation always reports success for this step.
		return true;
	}

}
