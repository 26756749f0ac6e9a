/*
 * Restores the settings of a saved feature extraction apply task into the wizard's steps.
 * buildApplyOption turns the task's apply settings into top-N or specific-feature output choices.
 * buildModel adds the selected model's feature count to the model step. validate loads the model,
 * data, apply id and apply option steps before synchronizing the wizard against the data step.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import java.util.Collection;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.datasources.FeatureIdSource;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FeatureExtractionApplyOutputOptionState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FeatureExtractionModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTestDataState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionApplySettings;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionModel;
import oracle.dmt.jdm.task.apply.OraDataSetApplyTask;

/**
 * Loads up the Applied step of an existing Feature Extraction model build
 * <br>
 * 
 */
public class FeatureExtractionModelApplyLoader extends ModelApplyLoader {

	/**
	 * Constructor
	 */
	public FeatureExtractionModelApplyLoader(WizardState state, String applyName) {
		super(state, applyName);
	}

	/**
	 * Loads Apply option data
	 */
	public void buildApplyOption(FeatureExtractionApplyOutputOptionState step) throws Exception {
		OraDataSetApplyTask task = (OraDataSetApplyTask) getMiningTask();
		OraFeatureExtractionApplySettings settings = 
			(OraFeatureExtractionApplySettings) getApplySettings();

        Integer ranks = settings.getRanks();

		// A non-null rank count means the settings map features by rank, so the step is put into
		// top-N mode with that count.
		if ( ranks != null ) {
			step.setTopNPredictions(true);
			step.setNumberOfTopNPredictions(ranks.intValue());
		}
		int[] matchedFeatures = settings.getMappedFeatureIdentifiers();

		// This check is independent of the rank check, so settings carrying both would set both
		// flags.
		if ( matchedFeatures != null ) {
			step.setSpecificPredictions(true);
			Vector prediction = new Vector();

			// Collected as Integer, as the feature id source matches them.
			for ( int i = 0; i < matchedFeatures.length; i++ )
				prediction.addElement(new Integer(matchedFeatures[i]));

			FeatureIdSource ids = new FeatureIdSource(DM4JConnectionManager.getConnection(),
				task.getModelName(), null, prediction);
			// run is called here directly, so the feature id source is filled before it is given
			// to the step.
			ids.run();
			step.setFeatureIds(ids);
		} 
	}

	/**
	 * Load all the model details
	 */
	public void buildModel(FeatureExtractionModelState state) throws Exception {
		super.buildModel(state);
		OraFeatureExtractionModel model = (OraFeatureExtractionModel) state.getSelectedMiningModel();
		
		if (model != null) {
			Collection features = model.getFeatures();
			// The count is stored as text, e.g. a model with 5 features gives "5". Nothing is set
			// when no model is selected.
			state.setNumberOfPriors(""+features.size());
		}
	}
	
	/**
	 * Loads all data corresponding to wizard state.
	 */
	public boolean validate() throws Exception{
		Vector validations = new Vector();
		
		// load all the data
		m_state.getStep(StepType.MODEL_STEP).load();
		m_state.getStep(StepType.DATA_STEP).load();
		m_state.getStep(StepType.APPLY_ID_STEP).load();
		// All four steps are loaded before synchronize, which reads the data step as a
		// ModelTestDataState.
		m_state.getStep(StepType.APPLY_OPTION_STEP).load();

		// Synch Validation for Model selection
		ModelTestDataState step = (ModelTestDataState) m_state.getStep(StepType.DATA_STEP);
				
		boolean valid = m_state.synchronize(validations,  step);
		
		// The dialog is shown only on errors, and the synchronize result is returned regardless.
		if(ValidationUtil.validationsContainsErrors(validations)){
			DialogUtilities.displayValidations(validations, null, m_state.getDialog());
		}
		
		return valid;
	}

}
