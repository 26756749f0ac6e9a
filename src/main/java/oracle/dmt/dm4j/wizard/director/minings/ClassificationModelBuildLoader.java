package oracle.dmt.dm4j.wizard.director.minings;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Vector;

import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningObject;
import javax.datamining.NamedObject;
import javax.datamining.SizeUnit;
import javax.datamining.algorithm.naivebayes.NaiveBayesSettings;
import javax.datamining.algorithm.svm.KernelFunction;
import javax.datamining.base.AlgorithmSettings;
import javax.datamining.base.Model;
import javax.datamining.resource.Connection;
import javax.datamining.supervised.classification.ClassificationModel;
import javax.datamining.supervised.classification.ClassificationSettings;
import javax.datamining.supervised.classification.CostMatrix;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.datasources.TargetValueCostMatrixDataSource;
import oracle.dmt.dm4j.datasources.TargetValueDataSource;
import oracle.dmt.dm4j.datasources.TargetValueWeightDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AdaptiveBayesNetworkAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DecisionTreeAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.GeneralizedLinearModelAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTargetValueState;
import oracle.dmt.dm4j.wizard.state.miningsteps.NaiveBayesAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SupportVectorMachineAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TargetState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TargetValueState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.algorithm.abn.OraABNModelType;
import oracle.dmt.jdm.algorithm.abn.OraABNSettings;
import oracle.dmt.jdm.algorithm.glm.OraGLMClassificationSettings;
import oracle.dmt.jdm.algorithm.svm.classification.OraSVMClassificationSettings;
import oracle.dmt.jdm.algorithm.tree.OraTreeSettings;

public class ClassificationModelBuildLoader extends ModelBuildLoader {

	/**
	 * Target Values Data Source (set up in
	 * Build Target Values Step).
	 */
	protected TargetValueDataSource m_tvds = null;


	/*****************
	 * Constructor:
	 ****************/

	/**
	 * Create a new ClassificationModelBuildLoader for the given wizard state
	 * and model name.
	 * 
	 * @param state - the wizard state
	 * @param modelName - the name of the model mining object
	 */
	public ClassificationModelBuildLoader(WizardState state, String modelName) {
		super(state, modelName);
	}


	/**
	 * Restore the Classification Model, returning the Model Mining Object.
	 * 
	 * @param modelName - the name of the model used to restore
	 * @return a model mining object
	 * @throws Exception - an error occured in restoring the model
	 */
	protected MiningObject restoreMiningObject(String modelName)
	throws Exception {
		ClassificationModel model = (ClassificationModel)m_state.getJDMConnection().retrieveObject(
				modelName, NamedObject.model);
		return model;
	} // restoreMiningObject(modelName)

	/**
	 * Validate the input data for changes.
	 * 
	 * @return true all validation succeeded, otherwise false
	 * @throws Exception - an error occured in validating the input data
	 */
	public boolean validate() throws Exception {
		// Load validations vector with 0 or more Validations if the Data Source
		// Step values do not conform to the settings in m_state.
		Vector v = new Vector();

		// Both steps are reloaded before synchronizing so that the comparison uses the current
		// data source and target values, not values cached from an earlier pass.
		m_state.getStep(StepType.DATA_STEP).load();
		m_state.getStep(StepType.TARGET_STEP).load();
		ModelDataState modelDataStep =
			(ModelDataState)m_state.getStep(StepType.DATA_STEP);
		// The return value reports whether the loaded settings changed. Validation errors are only
		// shown, so the result is returned even when v holds errors.
		boolean bLoadChanged =
			m_state.synchronize(v, modelDataStep);

		// If anything was invalidated, display the validations dialog.
		if (ValidationUtil.validationsContainsErrors(v)) {
			DialogUtilities.displayValidations(v, null, m_state.getDialog());
		}

		return bLoadChanged;
	} // validate

	/**
	 * Initialize the MiningBuildSettings and MiningAlgorithmSettings as well as
	 * their development components.
	 * 
	 * @param algState - the build component of the state for the algorithm
	 * @throws Exception - an error occured in initializing algorithm settings
	 */
	public void buildAlgorithmSetting(ClassificationAlgorithmState algState)
	throws Exception {
		// Retrieve the Model Mining Object.
		Model model = (Model)getMiningObj();

		// Process the algorithm settings to retrieve the algorithm described by
		// the Model Mining Object
		AlgorithmSettings setting = getMiningFunctionSettings().getAlgorithmSettings();

		// Retrieve the mining algorithm for the model
		MiningAlgorithm algorithm = model.getMiningAlgorithm();

		// Exactly one algorithm branch runs, and it casts the settings to that algorithm's type.
		// An algorithm matching none of these branches leaves algState unchanged.
		if (algorithm.equals(MiningAlgorithm.svmClassification)) {
			OraSVMClassificationSettings algorithmSettings = (OraSVMClassificationSettings)setting;

			// Set the Support Vector Machine Algorithm  step development
			double complexityFactor  = algorithmSettings.getComplexityFactor();
			KernelFunction kFunction = algorithmSettings.getKernelFunction();
			// Cache size and gamma stay 0 unless the kernel is Gaussian, because those settings
			// are only read for that kernel.
			int kCacheSize = 0;
			double kGamma = 0.0;
			if (kFunction.equals(KernelFunction.kGaussian)) {
				kCacheSize = algorithmSettings.getKernelCacheSize();
				kGamma = algorithmSettings.getStandardDeviation();
			}
			double termConvergenceTolerance = algorithmSettings.getTolerance();
			algState.setSupportVectorMachineSelected(true);
			// Dividing the cache size by 1,000,000 truncates it. For example, 50,000,000 bytes
			// gives 50 MB, and anything under 1,000,000 bytes gives 0.
			algState.setSupportVectorMachineAlgorithm(new SupportVectorMachineAlgorithmState(algState,
					kFunction,
					new Double(termConvergenceTolerance),
					new Double(kGamma),
					new Double(complexityFactor),
					new Integer(kCacheSize/1000000),  // convert bytes to MB
					algorithmSettings.getActiveLearning()));
		} // if Support Vector Machine
		else if (algorithm.equals(MiningAlgorithm.naiveBayes)) {
			NaiveBayesSettings algorithmSettings = (NaiveBayesSettings)setting;

			// Set the NaiveBayesAlgorithmState development
			algState.setNaiveBayesSelected(true);
			algState.setNaiveBayes(new NaiveBayesAlgorithmState(algState,
                    new Double(algorithmSettings.getSingletonThreshold()),
                    new Double(algorithmSettings.getPairwiseThreshold())));
		} // if Naive Bayes
		else if (algorithm.equals(OraMiningAlgorithm.adaptiveBayesNetwork)) {
			OraABNSettings algorithmSettings = (OraABNSettings)setting;

			// Set the ADAPTIVEBAYESNETWORK Algorithm step development
			int execTime = this.getMiningFunctionSettings().getDesiredExecutionTimeInMinutes();
			OraABNModelType abnModelType = algorithmSettings.getModelType();
			int maxNumPredictors = algorithmSettings.getMaximumNumberOfPredictors();
			int nbNumPredictors = algorithmSettings.getNaiveBayesNumberOfPredictors();

			algState.setAdaptiveNaiveBayesSelected(true);
			// The custom execution time and custom predictor limit are passed as null, so only the
			// values read from the stored settings are filled in.
			algState.setAdaptiveNetworkBayes(
					new AdaptiveBayesNetworkAlgorithmState(algState,
							abnModelType /*modelTypeChoice*/,
							new Integer(execTime /*executionTimeOption*/),
							null /*customExecutionTime*/,
							new Integer(maxNumPredictors /*predictorLimitOption*/),
							new Integer(nbNumPredictors /*predictorLimitOption*/),
							null /*customPredictorLimit*/));
		} // if Adaptive Bayes Network
		else if (algorithm.equals(MiningAlgorithm.decisionTree)) {
			OraTreeSettings algorithmSettings = (OraTreeSettings)setting;

			// Set the DecisionTreeAlgorithmState development
			algState.setDecisionTreeSelected(true);
			// Minimum node size and minimum split size are each read twice, once as a count and
			// once as a percentage. The count is cast to int, which drops any fraction.
			algState.setDecisionTree(new DecisionTreeAlgorithmState(algState,
                    new Integer(algorithmSettings.getMaxDepth()),
                    new Integer((int)algorithmSettings.getMinNodeSize(SizeUnit.count)),
                    new Double(algorithmSettings.getMinNodeSize(SizeUnit.percentage)),
                    new Integer((int)algorithmSettings.getMinNodeSizeForSplit(SizeUnit.count)),
                    new Double(algorithmSettings.getMinNodeSizeForSplit(SizeUnit.percentage)),
                    algorithmSettings.getBuildHomogeneityMetric()));
		} // if Decision Tree
		else if (algorithm.equals(OraMiningAlgorithm.generalizedLinearModel)) {
			OraGLMClassificationSettings algorithmSettings = (OraGLMClassificationSettings)setting;

			// Set the GLM Algorithm step development
			algState.setGenerializedLinearModelSelected(true);
			// Diagnostics count as enabled only when a table name is present and not empty.
			algState.setGeneralizedLinearModelAlgorithm(new GeneralizedLinearModelAlgorithmState(algState,
					Double.valueOf(algorithmSettings.getConfidenceLevel() /* confidenceInterval */),
					(algorithmSettings.getDiagnosticsTableName() == null)
					  ? false
                      : (algorithmSettings.getDiagnosticsTableName().length() > 0)
                        ? true
                        : false,
					algorithmSettings.useRidgeRegression().booleanValue(),
					algorithmSettings.getRidgeValue(),
					algorithmSettings.getReferenceCategory()));
		} // if Generalized Linear Model (GLM)
	} // buildAlgorithmSetting

	/**
	 * Initialize the buildCostMatrix settings and development component, used in the
	 * Model Target Values Step.
	 * 
	 * @param modelTargetValueState - the build component of the state for model
	 * target values
	 * @throws Exception - an error occured in initializing the cost matrix
	 */
	public void buildCostMatrix(ModelTargetValueState modelTargetValueState) throws Exception {

		ClassificationSettings functionSettings = (ClassificationSettings)getMiningFunctionSettings();
		String costMatrixName = functionSettings.getCostMatrixName();
		// Without a cost matrix name the target value state is left untouched, so weighted scoring
		// stays off.
		if (costMatrixName != null) {
			CostMatrix costMatrix = (CostMatrix)m_state.getJDMConnection().retrieveObject(
					costMatrixName, NamedObject.costMatrix);

			// Set to Weighted Score Model
			modelTargetValueState.setWeightedScoreEnabled(true);
			modelTargetValueState.setWeightedScoreIndicator(true);
			modelTargetValueState.setFalsePositiveIndicator(false);
			// When the model was built with a cost matrix, weighted scoring is selected with a
			// fixed weight of "1.0", and the false positive option is turned off.
			modelTargetValueState.setWeight("1.0");

			// set up the target value data source
			Vector targetValues = new Vector(costMatrix.getCategories());
			TargetValueCostMatrixDataSource targetValuesDS = new TargetValueCostMatrixDataSource(targetValues);
			// run() is called before setCostMatrix, so the data source is filled from the matrix
			// categories first and then given the matrix.
			targetValuesDS.run();
			targetValuesDS.setCostMatrix(costMatrix);
			modelTargetValueState.setTargetValueCostMatrix(targetValuesDS);
		} // if cost matrix
	} // buildCostMatrix

	/** 
	 * Initialize the Prior Probabilities or Target Weights. 
	 * 
	 * @param modelTargetValueState - the build component of the state for model
	 * target values
	 * @throws Exception - an error occured in initializing the priors
	 */
	public void buildPriors(ModelTargetValueState modelTargetValueState) throws Exception {

		// Retrieve the Model Mining Object.
		Model model = (Model)getMiningObj();

		// Process the algorithm settings to retrieve the algorithm described by
		// the Model Mining Object
		AlgorithmSettings setting = model.getBuildSettings().getAlgorithmSettings();

        // If the model is Support Vector Machine, provide as weights; if not,
        // provide as priors.
        boolean priors = !model.getMiningAlgorithm().equals(MiningAlgorithm.svmClassification);

		ClassificationSettings functionSettings = (ClassificationSettings)getMiningFunctionSettings();
		// The map is looked up by the target attribute name, and a null result means no priors or
		// weights were stored, so nothing is changed.
		Map priorProbabilitiesMap = functionSettings.getPriorProbabilitiesMap(functionSettings.getTargetAttributeName());
		if (priorProbabilitiesMap != null) {
			// SVM models store the same map as target weights, and every other algorithm stores it
			// as prior probabilities. The flag was computed from the model's algorithm above.
			if (priors) {
				// Update the target values data source directly with the
				// prior probabilities, as percentages.
				modelTargetValueState.setPriorsEnabled(true);
				modelTargetValueState.setPriorsIndicator(true);

				// Stored priors are fractions and the table shows percentages. For example, a
				// prior of 0.25 is written as 25.0.
				double total = 100.0;

				TargetValueDataSource tvds = modelTargetValueState.getTargetValuesDataSource();

				Object keys[] = priorProbabilitiesMap.keySet().toArray();
				for (int i=0; i < keys.length; ++i) {
					Double valObj = null;
					Object val = priorProbabilitiesMap.get(keys[i]);
					// Values may come back as BigDecimal or Double. Any other type leaves valObj
					// null, and the multiplication below then throws a NullPointerException.
					if (val instanceof BigDecimal) {
						BigDecimal dec = (BigDecimal)val;
						valObj = new Double ( dec.doubleValue() );
					}
					else if (val instanceof Double) {
						valObj = (Double)val;
					}
					double value = valObj * total;

					// Names are matched without regard to case, and only the first match is
					// updated. The scan covers only as many rows as the map has keys, and column 0
					// holds the name while column 3 holds the value.
					for (int j=0; j < keys.length; ++j) {
						String name = (String)tvds.getData(TargetValueDataSource.TARGET_VALUE, j);
						if (name.compareToIgnoreCase(keys[i].toString()) == 0) {
							tvds.setData(3, j, new Double(value));
							break;
						}
					} // for j targetValues
				} // for i targetValues
			} // if priors
			else {
				// Update the target values data source directly with the
				// target weights.
				modelTargetValueState.setTargetWeightsEnabled(true);
				modelTargetValueState.setTargetWeightsIndicator(true);

				Object keys[] = priorProbabilitiesMap.keySet().toArray();
				TargetValueDataSource tvds = modelTargetValueState.getTargetValuesDataSource();
				// find the total target weights for existing target values
				double total = 0.0;
				for (int i=0; i < keys.length; ++i) {
					// Column 3 of each of these rows must already hold a Double, or the cast
					// fails.
					total += ((Double)tvds.getData(3, i)).doubleValue();
				}
				for (int i=0; i < keys.length; ++i) {
					Double valObj = null;
					Object val = priorProbabilitiesMap.get(keys[i]);
					if (val instanceof BigDecimal) {
						BigDecimal dec = (BigDecimal)val;
						valObj = new Double ( dec.doubleValue() );
					}
					else if (val instanceof Double) {
						valObj = (Double)val;
					}
					double value = valObj.doubleValue() * total;
					for (int j=0; j < keys.length; ++j) {
						String name = (String)tvds.getData(TargetValueDataSource.TARGET_VALUE, j);
						if (name.compareToIgnoreCase(keys[i].toString()) == 0) {
							tvds.setData(3, j, new Double(value));
							break;
						}
					} // for j targetValues
				} // for i targetValues
			} // else if Support Vector Machine
		} // if priors/weights were calculated
	} // buildPriors


	/**
	 * Initialize the Target Attribute Name from the data source.
	 * 
	 * @param targetState - the build component of the state for the targets
	 * @throws Exception - an error occured in initializing the target attribute
	 */
	public void buildTargetAttribute(TargetState targetState) throws Exception {
		// With no data source, the target attribute is left unset.
		if (m_ds != null) {
			targetState.setTargetAttribute(m_ds.getTargetAttributeName());
		}
	} // buildTargetAttribute

	/**
	 * Initialize the Target Values from the data source.
	 * 
	 * @param targetValueState - the build component of the state for target values
	 * @throws Exception - an error occured in initializing the target values
	 */
	public void buildTargetValue(TargetValueState targetValueState) throws Exception {
		// Retrieve the Model Mining Object.
		Model model = (Model)getMiningObj();

		// Process the algorithm settings to retrieve the algorithm described by
		// the Model Mining Object
		AlgorithmSettings setting = model.getBuildSettings().getAlgorithmSettings();

		// Retrieve the mining algorithm for the model
        // If the model is Support Vector Machine, provide as weights; if not,
        // provide as priors.
        boolean priors = !model.getMiningAlgorithm().equals(MiningAlgorithm.svmClassification);

		// create the target value data source once
		if (m_tvds == null) {
			// Get a connection for use in obtaining distinct target values.
            Connection connection = DM4JConnectionManager.getConnection();
            // SVM models use a weight data source, and the other algorithms use a plain target
            // value data source.
            if (priors) {
                m_tvds = new TargetValueDataSource(connection, m_schema, m_table, m_ds.getTargetAttributeName());
            }
            else {
                m_tvds = new TargetValueWeightDataSource(connection, m_schema, m_table, m_ds.getTargetAttributeName());
            }
            m_tvds.run();
		}

		// Reference this data source for use in the ModelTargetValuesStep.
		targetValueState.setTargetValues(m_tvds);

		// No target value is selected initially.
		targetValueState.setSelectedTargetValue(null);
	} // buildTargetValue


	/** 
	 * Initialize the ClassificationModelState Target Attribute Data Type.
	 * 
	 * @param csms - the ClassificationModelState for which to set the target
	 * attribute data type
	 * @throws Exception - an error occured in initializing the target attribute
	 * data type
	 */
	public void buildTargetAttributeDataType(ClassificationModelState csms) throws Exception {
		// With no data source, the data type is left unset.
		if (m_ds != null) {
			csms.setTargetAttributeDataType(m_ds.getTargetAttributeDataType());
		}
	}

}
