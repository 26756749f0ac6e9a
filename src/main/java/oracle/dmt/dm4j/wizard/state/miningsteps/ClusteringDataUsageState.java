package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Vector;

import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.miningsteps.DataUsageError;

/**
 * Handles users selections in the Input Attributes step of
 * the "Build" wizard.
 * 
 * @hidden
 */

public class ClusteringDataUsageState extends DataUsageState {

    public ClusteringDataUsageState(WizardState stepSchedule,
        String  name, StepType    type) {

	   super(stepSchedule, name, type);
       
	}


    /*
   	 * If k-Means is selected and the input data contains categorical attributes,
   	 * DataUsageError.ALGO_KMEANS_CATEGORICALS_NOT_ALLOWED is added, as k-Means
   	 * cannot be run on categorical data.
   	 */   
    private void validateKMeansDataUsage (Vector validations) throws Exception {

        // Only k-Means is checked. The cast assumes the algorithm step of this wizard is a
        // ClusteringAlgorithmState and throws ClassCastException otherwise.
        if (((ClusteringAlgorithmState)

             getparentWizardState().getStep(StepType.ALGORITHM_STEP)).isKMeansSelected()) {
            
            ///Count of categorical.
            int cntOfCategorical = ((ModelDataState)
                                    getparentWizardState().getStep(StepType.DATA_STEP)).
                                    getLDSDataSource().
                                    getCountOfCategoricals(true);
            

            
                // One or more categorical attributes add a single error, whatever the count; a
                // count of zero adds nothing.
                if( cntOfCategorical > 0) {
                validations.add(new StateValidation(DataUsageError.ALGO_KMEANS_CATEGORICALS_NOT_ALLOWED));
               }

           }        
    }
    

    /**
     *  Performs wizard step validation. The return information set 
     *  indicates the action(s) required to to make this step valid.
     *  If this step is validated then this state will contain no 
     *  status information and a valid getState() will returned.
     *
     *  @param     validations   Returned list of validations
     *  @throws    Exception   
     */
    @Override
    public void validate (Vector validations) throws Exception {

		super.validate(validations);
		 
		// The k-Means check runs only when the base checks found no errors, so the user sees one
		// layer of problems at a time.
		if(!ValidationUtil.validationsContainsErrors(validations)) {
			
			validateKMeansDataUsage(validations);
		}

        // Errors already in the list, including ones passed in by the caller, also leave this step
        // DIRTY.
        if(!ValidationUtil.validationsContainsErrors(validations)) {
            setState(StepStateType.VALIDATED);
        }
        else {
            setState(StepStateType.DIRTY);           
        }
    }


}
