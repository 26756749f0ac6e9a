/*
 * Reopens a saved feature extraction model so the wizard can show how it was built.
 * restoreMiningObject fetches the model by name. validate loads the data step and synchronizes the
 * wizard. buildAlgorithmSetting copies the NMF settings from the stored build settings into the
 * algorithm step's NMF state.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import java.util.Vector;

import javax.datamining.MiningObject;
import javax.datamining.NamedObject;

import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FeatureExtractionAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.NMFAlgorithmState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.jdm.algorithm.nmf.OraNMFAlgorithmSettings;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionModel;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionSettings;

/**
 * Loads up the settings of an existing Feature Extraction model build
 * <br>
 * 
 */
public class FeatureExtractionModelBuildLoader extends ModelBuildLoader {
	


	public FeatureExtractionModelBuildLoader(WizardState state, String modelName) {
		super(state, modelName);
	}

	/**
	 * Load the model and return it.
	 */
	protected MiningObject restoreMiningObject(String model) throws Exception {

		// If the stored object is not an OraFeatureExtractionModel, the cast throws
		// ClassCastException to the caller.
		OraFeatureExtractionModel feModel = (OraFeatureExtractionModel) m_state.getJDMConnection()
			.retrieveObject(model, NamedObject.model);

		return feModel;
	}

	/**
	 * Loads build data and synchronizes the wizard flow
	 */
	public boolean validate() throws Exception{		
		
		Vector validations = new Vector();
		
		m_state.getStep(StepType.DATA_STEP).load();
		ModelDataState step = (ModelDataState) m_state.getStep(StepType.DATA_STEP);			
		
		boolean valid = m_state.synchronize(validations,  step);
		
		// Validation findings are shown only when they contain errors, and the synchronize result
		// is returned either way.
		if(ValidationUtil.validationsContainsErrors(validations)){
			DialogUtilities.displayValidations(validations, 
												null, 
												m_state.getDialog());
		}
		
		return valid;
		
	}
	
	/**
	 * Retrieves information about the fe model algorithm settings
	 */
	public void buildAlgorithmSetting(FeatureExtractionAlgorithmState state) throws Exception {
		
		OraFeatureExtractionSettings feSettings = 
			(OraFeatureExtractionSettings) getMiningFunctionSettings();
		
		OraNMFAlgorithmSettings algSettings = 
			(OraNMFAlgorithmSettings)feSettings.getAlgorithmSettings();			
		// NMF is marked as selected unconditionally, since the algorithm settings are read here
		// only as NMF settings.
		state.setNMFSelected(true);
		
		long numberOfFeatures = feSettings.getNumberOfFeatures();
		long iterations = algSettings.getMaxNumberOfIterations();
		double tolerance = algSettings.getMinConvergenceTolerance(); 
								
		// check if numberofFeature is selected
		boolean isNumberofFeatureSelected = false;
		long numbers = (long)0;
		// A value of -1 from getNumberOfFeatures is treated as no count chosen. For example, 8
		// gives a selected count of 8, while -1 leaves the option unselected with a count of 0.
		if(numberOfFeatures == -1){
		   isNumberofFeatureSelected = false;
		   numbers = 0L;
		}else{			
		   isNumberofFeatureSelected = true;
		   numbers = numberOfFeatures;
		}

		// The count is set before its flag, so clearing the flag leaves no count behind.
		NMFAlgorithmState nmf = state.getNMF();
		nmf.setNumberofFeatures(new Integer((int)numbers));
		nmf.setNumberofFeaturesSelected(isNumberofFeatureSelected);
		// The iteration count and the feature count are narrowed from long to int for the Integer
		// fields of the NMF state.
		nmf.setMaxNumberOfIterations(new Integer((int)iterations));
		nmf.setMinConvergenceTolerance(new Double(tolerance));
	}

}
