/*
 * Turns the answers gathered by a classification mining wizard into a named classification build
 * settings object and saves it through the JDM connection. construct fetches the settings
 * factories from the connection, and createFunctionSettings needs them. createFunctionSettings
 * reads the name, algorithm, target, target-value and finish steps from the shared wizard state.
 * It calls buildAlgorithmSetting for the chosen algorithm, buildCostMatrix for an optional cost
 * matrix and buildPriors for optional prior probabilities, then saves the cost matrix and the
 * settings under names taken from the finish step. Those saved names are kept in fields so cleanUp
 * can remove both objects when the build is cancelable.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.datamining.NamedObject;
import javax.datamining.SizeUnit;
import javax.datamining.algorithm.naivebayes.NaiveBayesSettings;
import javax.datamining.algorithm.naivebayes.NaiveBayesSettingsFactory;
import javax.datamining.algorithm.svm.KernelFunction;
import javax.datamining.algorithm.tree.TreeHomogeneityMetric;
import javax.datamining.algorithm.tree.TreeSettingsFactory;
import javax.datamining.base.AlgorithmSettings;
import javax.datamining.data.CategorySetFactory;
import javax.datamining.supervised.classification.ClassificationSettings;
import javax.datamining.supervised.classification.ClassificationSettingsFactory;
import javax.datamining.supervised.classification.CostMatrix;
import javax.datamining.supervised.classification.CostMatrixFactory;

import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.datasources.TargetValueDataSource;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelNameState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTargetValueState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TargetState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.jdm.algorithm.abn.OraABNSettings;
import oracle.dmt.jdm.algorithm.abn.OraABNSettingsFactory;
import oracle.dmt.jdm.algorithm.glm.OraGLMClassificationSettings;
import oracle.dmt.jdm.algorithm.glm.OraGLMSettingsFactory;
import oracle.dmt.jdm.algorithm.svm.classification.OraSVMClassificationSettings;
import oracle.dmt.jdm.algorithm.svm.classification.OraSVMClassificationSettingsFactory;
import oracle.dmt.jdm.algorithm.tree.OraTreeSettings;
import oracle.dmt.jdm.base.OraBuildSettings;

public class ClassificationModelBuildBuilder extends ModelBuildBuilder {
	// settings factories
	private ClassificationSettingsFactory m_clasFactory = null;
	private OraABNSettingsFactory m_abnFactory = null;
	private NaiveBayesSettingsFactory m_nbFactory = null;
	private OraSVMClassificationSettingsFactory m_svmFactory = null;
	private TreeSettingsFactory m_treeFactory = null;
	private OraGLMSettingsFactory m_glmFactory = null;

	/**
	 * These two factories are fetched in construct along with the algorithm factories, and every
	 * factory stays null until construct has run.
	 */
	private CostMatrixFactory m_costMatrixFactory = null;
	private CategorySetFactory m_catSetFactory = null;

	// methods
	public ClassificationModelBuildBuilder(WizardState state)
			throws Exception {
		super(state);
	}

	@Override
	public void construct() throws Exception {
		// The parent's setup runs first. Then each factory is requested from the JDM connection by
		// the fully qualified name of the object type it creates and is cast to the matching
		// factory interface.
		super.construct();

		m_clasFactory = (ClassificationSettingsFactory) m_state
				.getJDMConnection().getFactory(
						"javax.datamining.supervised.classification.ClassificationSettings");
		m_abnFactory = (OraABNSettingsFactory) m_state.getJDMConnection()
				.getFactory(
						"oracle.dmt.jdm.algorithm.abn.OraABNSettings");
		m_nbFactory = (NaiveBayesSettingsFactory) m_state.getJDMConnection()
				.getFactory(
						"javax.datamining.algorithm.naivebayes.NaiveBayesSettings");
		m_svmFactory = (OraSVMClassificationSettingsFactory) m_state
				.getJDMConnection()
				.getFactory(
						"javax.datamining.algorithm.svm.classification.SVMClassificationSettings");
		m_treeFactory = (TreeSettingsFactory) m_state.getJDMConnection()
				.getFactory("javax.datamining.algorithm.tree.TreeSettings");
		// The GLM factory is requested under the vendor GLM settings name and is later used
		// through createGLMClassificationSettings rather than create.
		m_glmFactory = (OraGLMSettingsFactory) m_state.getJDMConnection().getFactory("oracle.dmt.jdm.algorithm.glm.OraGLMSettings");

		m_costMatrixFactory = (CostMatrixFactory) m_state.getJDMConnection()
				.getFactory("javax.datamining.supervised.classification.CostMatrix");
		m_catSetFactory = (CategorySetFactory) m_state.getJDMConnection()
				.getFactory("javax.datamining.data.CategorySet");
	}

	@Override
	public void cleanUp() {
		// Nothing is removed unless the inherited cancelable flag is set. Each removal has its own
		// try, so a failure deleting the cost matrix still lets the settings removal and the
		// parent cleanup run.
		if (!m_isCancelable)
			return;

		try {
			// Names are stored without quotes and wrapped in double quotes here, matching how
			// createFunctionSettings saved them; a null name means that object was never saved.
			if (m_costMatrixName != null)
				m_state.getJDMConnection().removeObject("\"" + m_costMatrixName + "\"", NamedObject.costMatrix);
		} catch (Exception ex) {
		}
		try {
			if (m_settingName != null)
				m_state.getJDMConnection().removeObject("\"" + m_settingName + "\"", NamedObject.buildSettings);
		} catch (Exception ex) {
		}

		super.cleanUp();
	}

	/**
	 * Checks the algorithm flags in a fixed order (adaptive naive Bayes, naive Bayes, SVM,
	 * decision tree, GLM) and builds settings for the first flag that is set. If none is set the
	 * method returns null, and that null is passed as is to setAlgorithmSettings.
	 */
	private AlgorithmSettings buildAlgorithmSetting(
			ClassificationAlgorithmState algorithmStep) throws Exception {
		AlgorithmSettings algorithmSettings = null;
		if (algorithmStep.isAdaptiveNaiveBayesSelected()) // ANB
		{
			OraABNSettings abnSettings = m_abnFactory.create();

			// get build model type
			abnSettings.setModelType(algorithmStep
					.getAdaptiveNetworkBayes().getModelBuildTypeSelected());
			// get number of network features
			abnSettings
					.setMaximumNumberOfPredictors(algorithmStep
							.getAdaptiveNetworkBayes().getNumberOfNetworkFeatures());
			// get number of NB network features
			abnSettings
					.setNaiveBayesNumberOfPredictors(algorithmStep
							.getAdaptiveNetworkBayes().getNumberOfNBNetworkFeatures());

			algorithmSettings = abnSettings;

		} else if (algorithmStep.isNaiveBayesSelected()) // NB
		{
			// Thresholds arrive as Double objects and are narrowed to float; a null threshold
			// throws a NullPointerException when it is unboxed.
			Double singList = algorithmStep.getNaiveBayes()
					.getSingletonThreshold();
			Double pairWiseList = algorithmStep.getNaiveBayes()
					.getPairwiseThreshold();

			NaiveBayesSettings nbSettings = m_nbFactory.create();
			nbSettings.setPairwiseThreshold(pairWiseList.floatValue());
			nbSettings.setSingletonThreshold(singList.floatValue());

			algorithmSettings = nbSettings;

		} else if (algorithmStep.isSupportVectorMachineSelected()) // SVM
		{
			OraSVMClassificationSettings svmSettings =
				m_svmFactory.create();

			KernelFunction kernlFunction = algorithmStep
					.getSupportVectorMachine().getKernelFunction();
			svmSettings.setKernelFunction(kernlFunction);
			// Kernel cache size and standard deviation are applied only for the Gaussian kernel,
			// so other kernels keep the factory defaults.
			if (kernlFunction.equals(KernelFunction.kGaussian)) {
				// The wizard value is multiplied by one million, so an entry of 50 becomes
				// 50000000.
				svmSettings.setKernelCacheSize(algorithmStep
						.getSupportVectorMachine().getKernelCacheSize()
						.intValue()
						* 1000000);
				// Standard deviation is sent only when the user chose to set it; otherwise the
				// setting is left as created.
				if (algorithmStep.getSupportVectorMachine().isStdSelected()) {
					svmSettings
							.setStandardDeviation(algorithmStep
									.getSupportVectorMachine().getStd());
				}
			}

			svmSettings.setTolerance(algorithmStep.getSupportVectorMachine()
					.getTolerance());
			// Complexity factor is set only when selected, while tolerance and active learning are
			// set on every SVM build.
			if (algorithmStep.getSupportVectorMachine()
					.isComplexityFactorSelected())
				svmSettings.setComplexityFactor(algorithmStep
						.getSupportVectorMachine().getComplexityFactor());
			svmSettings.setActiveLearning((algorithmStep.getSupportVectorMachine()
							.isLearningEnabled()));

			algorithmSettings = svmSettings;

		} else if (algorithmStep.isDecisionTreeSelected()) // decision tree
		{
			TreeHomogeneityMetric homogeneityMetric = algorithmStep
					.getDecisionTree().getHomogeneityMetricSelected();
			Integer maxDepth = algorithmStep.getDecisionTree().getMaxDepth();
			Integer minSizeCnt = algorithmStep.getDecisionTree()
					.getMinSizeCnt();
			Double minSizePercent = algorithmStep.getDecisionTree()
					.getMinSizePercent();
			Integer nodeSizeForSplitCnt = algorithmStep.getDecisionTree()
					.getNodeSizeForSplitCnt();
			Double nodeSizeForSplitPercent = algorithmStep.getDecisionTree()
					.getNodeSizeForSplitPercent();

			OraTreeSettings treeSettings = (OraTreeSettings) m_treeFactory
					.create();
			treeSettings.setBuildHomogeneityMetric(homogeneityMetric);
			treeSettings.setMaxDepth(maxDepth);
			// Both the count and the percentage forms of the minimum node size are set, one call
			// per SizeUnit, and the same is done for the minimum size needed to split. Each boxed
			// value is unboxed, so a null throws.
			treeSettings.setMinNodeSize(minSizeCnt.doubleValue(),
					SizeUnit.count);
			treeSettings.setMinNodeSize(minSizePercent, SizeUnit.percentage);
			treeSettings.setMinNodeSizeForSplit(nodeSizeForSplitCnt.doubleValue(),
					SizeUnit.count);
			treeSettings.setMinNodeSizeForSplit(nodeSizeForSplitPercent, SizeUnit.percentage);

			algorithmSettings = treeSettings;

		} else if (algorithmStep.isGenerializedLinearModelSelected()) {
		    OraGLMClassificationSettings glmSettings =
	    		m_glmFactory.createGLMClassificationSettings();

		    glmSettings.setConfidenceLevel(
		    		  algorithmStep.getGenerializedLinearModel().getConfidenceLevel());
		    // When a diagnostics table is wanted, a unique table name with prefix DM4J$D is
		    // generated over the plain SQL connection. Any failure is swallowed, and the model is
		    // then built without a diagnostics table name.
		    if (algorithmStep.getGenerializedLinearModel().isDiagnosticsTableEnabled())
		    {
			Connection con = m_state.getConnection();
			try
			{
			    glmSettings.setDiagnosticsTableName(ValidationUtil.createUniqueTableName("DM4J$D", con, ""));
			} catch(Exception e) {}
		    }

		    Object referenceTargetClass 
		    	= algorithmStep.getGenerializedLinearModel().getReferenceTargetClass();
		    // A null reference class leaves the reference category unset.
		    if (referenceTargetClass != null)
		    	glmSettings.setReferenceCategory(referenceTargetClass);

		    boolean useRidgeRegression 
		    	= algorithmStep.getGenerializedLinearModel().isRidgeRegressionEnabled();
		    Double ridgeValue = algorithmStep.getGenerializedLinearModel().getRidgeValue();
		    // Ridge regression is turned off explicitly when disabled. When enabled, it is turned
		    // on with the value only if a ridge value was given, so enabled with a null value
		    // makes no ridge call at all.
		    if (!useRidgeRegression)
		    {
		    	glmSettings.useRidgeRegression(Boolean.valueOf(false));
		    }
		    else if (ridgeValue != null)
		    {
		    	glmSettings.useRidgeRegression(Boolean.valueOf(true));
		    	glmSettings.setRidgeValue(ridgeValue.doubleValue());
		    }
		    

			algorithmSettings = glmSettings;
		}
		return algorithmSettings;
	}

	private CostMatrix buildCostMatrix(
			ModelTargetValueState modelTargetValueStep) throws Exception {
		CostMatrix costMatrix = null;
		// Returns null unless weighted scoring is on; the matrix itself comes from the step's
		// cost-matrix data source.
		if (modelTargetValueStep.getWeightedScoreIndicator()) {
			costMatrix = modelTargetValueStep
					.getTargetValueCostMatrixDataSource().generateCostMatrix(
							m_state.getJDMConnection());
		}
		return costMatrix;
	}

	/**
	 * Builds a map from target value to probability out of column 3 of the target values data
	 * source, read either as percentages (priors) or as relative weights. Priors take precedence
	 * if both indicators are set, and null is returned if neither is. Keys are parsed to Double
	 * for NUMBER and FLOAT targets and kept as String for VARCHAR2 and CHAR; any other data type
	 * leaves the map empty.
	 */
	private Map buildPriors(ModelTargetValueState modelTargetValueStep)
			throws Exception {
		String targetAttrDataType = ((ModelDataState) m_state
				.getStep(StepType.DATA_STEP)).getLDSDataSource()
				.getTargetAttributeDataType();
		Map priorsMap = null;

		// calculate
		if (modelTargetValueStep.getPriorsIndicator()) {
			priorsMap = new HashMap();
			TargetValueDataSource ds = modelTargetValueStep
					.getTargetValuesDataSource();
			Vector values = ds.getAttributes(TargetValueDataSource.TARGET_VALUE);
			Vector percents = ds.getAttributes(3);
			// totalVal starts at 1 and each fraction is subtracted. Example: percents 30, 30 and
			// 30 give 0.3 each, totalVal ends at about 0.1, and the last value becomes about 0.4.
			double totalVal = 1, subtotal = 0;
			int size = percents.size();
			for (int i = 0; i < size; i++) {
				subtotal = ((Double) ds.getData(3, i)).doubleValue() / 100; // percent to fraction
				totalVal -= subtotal;

				// the last value takes up the remainder so the priors sum to 1
				if (i == size - 1 && totalVal != 0) {
					subtotal = totalVal > 0 ? subtotal + totalVal
							: subtotal + totalVal;
				}

				if (targetAttrDataType.compareTo("NUMBER") == 0
						|| targetAttrDataType
								.compareTo("FLOAT") == 0)
					priorsMap.put(new Double((String) values.get(i)),
							new Double(subtotal));
				else if (targetAttrDataType
						.compareTo("VARCHAR2") == 0
						|| targetAttrDataType
								.compareTo("CHAR") == 0)
					priorsMap.put(new String((String) values.get(i)),
							new Double(subtotal));
			}
		} else if (modelTargetValueStep.getTargetWeightsIndicator()) {
			priorsMap = new HashMap();
			TargetValueDataSource ds = modelTargetValueStep
					.getTargetValuesDataSource();
			Vector values = ds.getAttributes(TargetValueDataSource.TARGET_VALUE);
			Vector percents = ds.getAttributes(3);
			double totalVal = 1, subtotal = 0, total = 0;
			int size = percents.size();

			// calculate the total of all weights
			for (int i = 0; i < percents.size(); i++) {
				// Weights are divided by their total, so weights 1 and 3 give 0.25 and 0.75. A
				// total of zero makes every fraction infinite or NaN.
				total += ((Double) ds.getData(3, i)).doubleValue();
			}

			for (int i = 0; i < size; i++) {
				subtotal = ((Double) ds.getData(3, i)).doubleValue() / total;
				totalVal -= subtotal;

				// the last value takes up the remainder so the priors sum to 1
				if (i == size - 1 && totalVal != 0) {
					subtotal = totalVal > 0 ? subtotal + totalVal
							: subtotal + totalVal;
				}

				if (targetAttrDataType.compareTo("NUMBER") == 0
						|| targetAttrDataType
								.compareTo("FLOAT") == 0)
					priorsMap.put(new Double((String) values.get(i)),
							new Double(subtotal));
				else if (targetAttrDataType
						.compareTo("VARCHAR2") == 0
						|| targetAttrDataType
								.compareTo("CHAR") == 0)
					priorsMap.put(new String((String) values.get(i)),
							new Double(subtotal));
			}
		}
		return priorsMap;
	}

	/**
	 * These are the names of the cost matrix and settings saved by createFunctionSettings, stored
	 * without surrounding quotes; cleanUp uses them to delete those objects.
	 */
	private String m_costMatrixName = null;
	private String m_settingName = null;

	@Override
	protected String createFunctionSettings() throws Exception {
		// get build name info
		ModelNameState nameStep = (ModelNameState) m_state
				.getStep(StepType.NAME_STEP);
		FinishState finishStep = (FinishState) m_state.getStep(StepType.FINISH_STEP);

		try {
			ClassificationSettings clasSettings = null;

			clasSettings = m_clasFactory.create();

			// build algorithm setting
			ClassificationAlgorithmState algorithmStep = (ClassificationAlgorithmState) m_state
					.getStep(StepType.ALGORITHM_STEP);
			AlgorithmSettings algSetting = buildAlgorithmSetting(algorithmStep);
			// GLM builds also switch on automated data preparations, which needs the settings cast
			// to the vendor OraBuildSettings type.
			if (algorithmStep.isGenerializedLinearModelSelected()) {
			    ((OraBuildSettings) clasSettings).useAutomatedDataPreparations(true);
			}
			clasSettings.setAlgorithmSettings(algSetting);
			// The run-time limit is read from the adaptive naive Bayes step whatever algorithm is
			// selected.
			if (algorithmStep.getAdaptiveNetworkBayes().isRunTimeSelected())
				clasSettings.setDesiredExecutionTimeInMinutes(algorithmStep
							.getAdaptiveNetworkBayes().getRunTime());

			// build target value setting
			ModelTargetValueState modelTargetValueStep = (ModelTargetValueState) m_state
					.getStep(StepType.TARGET_VALUE_STEP);

			// set target attribute name
			String targetAttr = ((TargetState) m_state
					.getStep(StepType.TARGET_STEP)).getTargetAttribute();
			// The target name is wrapped in double quotes, and that quoted string is also the key
			// under which the priors are attached below.
			String targetAttrName = "\"" + targetAttr + "\"";
			clasSettings.setTargetAttributeName(targetAttrName);

			String modelName = nameStep.getModelName();

			// build and save the cost matrix
			CostMatrix costMatrix = buildCostMatrix(modelTargetValueStep);
			if (costMatrix != null) {
				// The cost matrix is saved under the finish step's name, with quotes stripped and
				// then re-added, replacing any existing object of that name. The settings refer to
				// it by the unquoted name.
				m_costMatrixName = DM4JStringUtils.trimDoubleQuotes(finishStep
						.getCostMatrixName());
				m_state.getJDMConnection().saveObject("\"" + m_costMatrixName + "\"",
						costMatrix, true);
				clasSettings.setCostMatrixName(m_costMatrixName);
			}

			// add priors
			Map priorProb = buildPriors(modelTargetValueStep);
			if (priorProb != null) {
				clasSettings.setPriorProbabilitiesMap(targetAttrName,
						priorProb);
			}

			String settingNamePrefix = "DM4J$" + modelName;
			// The settings are saved the same way, replacing any existing object, and the unquoted
			// name is what the method returns.
			m_settingName = finishStep.getMiningSettingsName();
			m_settingName = DM4JStringUtils.trimDoubleQuotes(m_settingName);
			m_state.getJDMConnection().saveObject("\"" + m_settingName + "\"",
					clasSettings, true);

		} catch (Exception ex) {
			// Exceptions propagate unchanged. A cost matrix saved before the failure keeps its
			// name in m_costMatrixName, so cleanUp can still remove it.
			throw ex;
		}
		return m_settingName;
	}
}
