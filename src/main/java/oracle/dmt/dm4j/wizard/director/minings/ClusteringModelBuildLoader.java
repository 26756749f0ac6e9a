/*
 * Reopens a saved clustering model so the wizard can show how it was built. restoreMiningObject
 * fetches the model by name from the JDM connection. validate loads the data step and synchronizes
 * the wizard against it. buildAlgorithmSetting reads the algorithm parameters, choosing between
 * k-means and O-Cluster settings by the model's algorithm. The model and its build settings come
 * from the inherited getMiningObj and getMiningFunctionSettings.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import java.util.Vector;

import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningObject;
import javax.datamining.NamedObject;
import javax.datamining.base.AlgorithmSettings;
import javax.datamining.base.Model;
import javax.datamining.clustering.ClusteringModel;

import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClusteringAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelDataState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.algorithm.kmeans.OraKMeansSettings;
import oracle.dmt.jdm.algorithm.ocluster.OraOClusterSettings;

/**
 * Loads up the settings of an existing clustering model build
 * <br>
 * 
 */
public class ClusteringModelBuildLoader extends ModelBuildLoader {
	
	public ClusteringModelBuildLoader(WizardState state, String modelName) {
		super(state, modelName);
	}

	/**
	 * Load the model and return it.
	 */
	protected MiningObject restoreMiningObject(String model) throws Exception {

		// The object is looked up by name as a model. If the stored object is not a
		// ClusteringModel, the cast throws ClassCastException, which propagates to the caller like
		// any retrieval error.
		ClusteringModel clusteringModel = (ClusteringModel) m_state.getJDMConnection()
			.retrieveObject(model, NamedObject.model);

		return clusteringModel;
	}

	/**
	 * Loads build data and synchronizes the wizard flow
	 */
	public boolean validate() throws Exception{		
		Vector validations = new Vector();
		// The data step must be loaded before synchronize reads it.
		m_state.getStep(StepType.DATA_STEP).load();
		
		ModelDataState step = (ModelDataState) m_state.getStep(StepType.DATA_STEP);			
		
		
		// Findings are collected into validations. The dialog appears only when they contain
		// errors, and the result of synchronize is returned either way.
		boolean valid = m_state.synchronize(validations,  step);
		if(ValidationUtil.validationsContainsErrors(validations)){
			DialogUtilities.displayValidations(validations, null, m_state.getDialog());
		}
		return valid;
	}
	
	/**
	 * Retrieves information about the clustering algorithm settings
	 */
	public void buildAlgorithmSetting(ClusteringAlgorithmState state) throws Exception {

			Model model = (Model)getMiningObj();
			AlgorithmSettings algorithmSettings = getMiningFunctionSettings().getAlgorithmSettings();
			// The algorithm is taken from the model, while the parameters come from the build
			// settings, which each branch casts to the matching Oracle settings type. Algorithms
			// other than k-means and O-Cluster match neither branch.
			MiningAlgorithm alg= model.getMiningAlgorithm();
			if (alg.equals(MiningAlgorithm.kMeans)){
				// read k-means params
				OraKMeansSettings kmeans = (OraKMeansSettings)algorithmSettings;
				double iterations = kmeans.getMaxNumberOfIterations();
				double tolerance = kmeans.getMinErrorTolerance();
			}else if (alg.equals(OraMiningAlgorithm.oCluster)){							
				OraOClusterSettings ocluster = (OraOClusterSettings) algorithmSettings;
				// read o-cluster params
				double sensitivity = ocluster.getSensitivity();
				int bufferSize = ocluster.getBufferSize();
	  		}		
	}

}
