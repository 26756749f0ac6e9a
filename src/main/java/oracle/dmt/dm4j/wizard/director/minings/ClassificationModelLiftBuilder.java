/*
 * Builds a JDM classification test task from the wizard's step states, saves it and an optional
 * cost matrix under quoted names, records the test in DMEMetadata, then executes it and stores a
 * predictive-confidence value computed from the resulting confusion matrix. construct() must run
 * before getMiningTask(), because the task and cost-matrix factories are obtained there. The task
 * and cost-matrix names are kept in fields so that cleanUp() can remove what was saved. run()
 * clears m_isCancelable between saving and executing, which decides whether a later failure still
 * triggers cleanUp().
 */
package oracle.dmt.dm4j.wizard.director.minings;

import java.util.Collection;
import java.util.Iterator;

import javax.datamining.ExecutionHandle;
import javax.datamining.ExecutionState;
import javax.datamining.ExecutionStatus;
import javax.datamining.NamedObject;
import javax.datamining.data.CategorySetFactory;
import javax.datamining.supervised.classification.ClassificationTestMetricOption;
import javax.datamining.supervised.classification.ClassificationTestMetrics;
import javax.datamining.supervised.classification.ClassificationTestTask;
import javax.datamining.supervised.classification.ClassificationTestTaskFactory;
import javax.datamining.supervised.classification.ConfusionMatrix;
import javax.datamining.supervised.classification.CostMatrix;
import javax.datamining.supervised.classification.CostMatrixFactory;

import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationTestMetricsOptionsState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelLiftNameState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TestTargetValueState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.jdm.supervised.classification.OraClassificationTestTask;

public class ClassificationModelLiftBuilder extends MiningBuilder {

    /**
     * Task factory obtained in construct(); it stays null until then, so getMiningTask() depends
     * on construct() having run.
     */
    private ClassificationTestTaskFactory m_testFactory = null;
    private CostMatrixFactory m_costMatrixFactory = null;
    private CategorySetFactory m_catSetFactory = null;
    /**
     * Set only after a cost matrix has been saved, so cleanUp() removes a cost matrix only when
     * this builder created one.
     */
    private String m_costMatrixName = null;
    /**
     * Unquoted unique name of the saved test task; it is quoted each time it is passed to the
     * connection or to the metadata.
     */
    private String m_uniqueTaskName = null;

    public ClassificationModelLiftBuilder(WizardState state) {
        super(state);
    }

    public void construct() throws Exception {
        super.construct();
        m_testFactory = (ClassificationTestTaskFactory) m_state.getJDMConnection().getFactory(
            "javax.datamining.supervised.classification.ClassificationTestTask");
        m_costMatrixFactory = (CostMatrixFactory) m_state.getJDMConnection().getFactory(
            "javax.datamining.supervised.classification.CostMatrix");
        m_catSetFactory = (CategorySetFactory) m_state.getJDMConnection().getFactory("javax.datamining.data.CategorySet");
    }

    /**
     * Once run() has cleared m_isCancelable, nothing is removed, so objects used by an executing
     * or finished task are kept. Each removal has its own try block, so a failure in one still
     * lets the later removals run.
     */
    public void cleanUp() {
        if (!m_isCancelable) {
            return;
        }
        try {
            if (m_costMatrixName != null) {
                m_state.getJDMConnection().removeObject("\"" + m_costMatrixName + "\"", NamedObject.costMatrix);
            }
        } catch (Exception ex) {
            // no cost matrix
        }
        try {
            if (m_uniqueTaskName != null) {
                m_state.getJDMConnection().removeObject("\"" + m_uniqueTaskName + "\"", NamedObject.task);
            }
        } catch (Exception ex) {
            // no task
        }
        try {
            DMEMetadata.getInstance().deleteTestRec(m_state.getConnection(), "\"" + m_uniqueTaskName + "\"", null);
        } catch (Exception ex) {
            // ignore
        }
        super.cleanUp();
    }

    /**
     * Assembles the test task from the options, model, name, finish and target value steps, saves
     * it and returns its quoted name for execution.
     */
    protected String getMiningTask() throws Exception {
        ClassificationTestMetricsOptionsState step =
            (ClassificationTestMetricsOptionsState) m_state.getStep(StepType.TM_OPTIONS_STEP);
        ClassificationModelState modelStep = (ClassificationModelState) m_state.getStep(StepType.MODEL_STEP);
        FinishState finishStep = (FinishState) m_state.getStep(StepType.FINISH_STEP);
        String modelName = modelStep.getSelectedModelName();
        String testMetricName =
            DM4JStringUtils.trimDoubleQuotes(((ModelLiftNameState) m_state.getStep(StepType.NAME_STEP)).getTestMetricName());
        // A unique name for the task object is derived from the test metric name; the test metric
        // name itself is still used for the task's results.
        m_uniqueTaskName =
            ValidationUtil.createUniqueJDMObjectName(
                ValidationUtil.addPrefixToName("DM4J$", testMetricName),
                m_state.getConnection(), "_J");
        String physicalDataSource = createPhysicalDataSpecification();
        // The test metrics will be stored under the quoted testMetricName, which is the name run()
        // later uses to retrieve them.
        ClassificationTestTask task =
            m_testFactory.create("\"" + physicalDataSource + "\"", modelName, "\"" + testMetricName + "\"");
        // Confusion Matrix
        task.computeMetric(ClassificationTestMetricOption.confusionMatrix, step.IsGenerateTest());
        if (step.IsGenerateTest()) {
            String tableName = DM4JStringUtils.trimDoubleQuotes(finishStep.getConfustionMatrixName());
            ((OraClassificationTestTask)task).setTableName(ClassificationTestMetricOption.confusionMatrix, "\"" + tableName + "\"");
        }
        // Lift Analysis
        task.computeMetric(ClassificationTestMetricOption.lift, step.IsGenerateLift());
        if (step.IsGenerateLift()) {
            String tableName = DM4JStringUtils.trimDoubleQuotes(finishStep.getLiftName());
            ((OraClassificationTestTask)task).setTableName(ClassificationTestMetricOption.lift, "\"" + tableName + "\"");
            task.setNumberOfLiftQuantiles(step.getNumLiftQuantile());
        }
        // Receiver Operating Characteristics (ROC)
        task.computeMetric(ClassificationTestMetricOption.receiverOperatingCharacteristics, step.IsGenerateROC());
        if (step.IsGenerateROC()) {
            String tableName = DM4JStringUtils.trimDoubleQuotes(finishStep.getROCName());
            ((OraClassificationTestTask)task).setTableName(ClassificationTestMetricOption.receiverOperatingCharacteristics, "\"" + tableName + "\"");
        }

        // Target Value step
        TestTargetValueState targetStep =
            (TestTargetValueState) m_state.getStep(StepType.TARGET_VALUE_STEP);
        String targetValue = targetStep.getSelectedTargetValue();
        // A positive target value is set only when ROC or lift is requested; the confusion matrix
        // alone does not set one.
        if (step.IsGenerateROC() || step.IsGenerateLift()) {
            task.setPositiveTargetValue(new String(targetValue));
        }
        // Weighted Score
        CostMatrix costMatrix = buildCostMatrix(targetStep);
        // buildCostMatrix returns null unless a weighted score was chosen, so the cost matrix is
        // saved and cost use is enabled only in that case.
        if (costMatrix != null) {
            m_costMatrixName = DM4JStringUtils.trimDoubleQuotes(finishStep.getCostMatrixName());
            m_state.getJDMConnection().saveObject("\"" + m_costMatrixName + "\"", costMatrix, true);
            task.setCostMatrixName("\"" + m_costMatrixName + "\"");
            ((OraClassificationTestTask)task).useCost(true);
        }

        // Saving with replace set to true overwrites an existing object of the same name.
        m_state.getJDMConnection().saveObject("\"" + m_uniqueTaskName + "\"", task, true);

        // record the test in the metadata, without an activity name if no activity is set
        DMEMetadata dmeMeta = DMEMetadata.getInstance();
        String activityName = m_state.getBrowserContext().getActivity() != null ?
            m_state.getBrowserContext().getActivity().getName() : null;
        dmeMeta.insertTestRec(m_state.getConnection(),
            "\"" + testMetricName + "\"",
            "\"" + m_uniqueTaskName + "\"",
            modelName,
            activityName);

        // Returned quoted, in the same form the task was saved under, so run() can pass it
        // straight to execute().
        return "\"" + m_uniqueTaskName + "\"";
    }

    private CostMatrix buildCostMatrix(TestTargetValueState targetStep) throws Exception{
            CostMatrix costMatrix = null;
            // Only the weighted score choice leads to a cost matrix; the cost matrix data source
            // generates it through the JDM connection.
            if (targetStep.getWeightedScoreIndicator()) {
                costMatrix = targetStep.getTargetValueCostMatrixDataSource()
                                                    .generateCostMatrix(m_state.getJDMConnection());
            }
            return costMatrix;
    }

    /**
     * Computes the predictive confidence, in percent, from the confusion matrix:
     * the average per-category accuracy compared to that of a random model,
     * limited to the range 0..100.
     */
    public static Double computePredictiveConfidence(ClassificationTestMetrics metrics) throws Exception{
        ConfusionMatrix inputMatrix = metrics.getConfusionMatrix();
        Collection c = inputMatrix.getCategories();

        // so we can simply access values by numerical index
        String[] categoryNames = new String[c.size()];
        // The categories are copied once into an array so that each cell can be read by a pair of
        // category names, in row and column order.
        int i=0;
        for (Iterator it=c.iterator(); it.hasNext(); i++) {
            categoryNames[i] = (String)it.next();
        }

        final int numCategories = c.size();

        // categories whose actual class (row) has a non 0 total
        int numValidCategories = numCategories;
        // sum of the per-category accuracies
        double targetSummary = 0.0;

        // Missing cells count as zero, both in the row totals and for the diagonal cell used in
        // the division below.
        for (i=0; i < numCategories; ++i) {
            // get total for row i
            double rowTotal = 0.0;
            for (int j=0; j < numCategories; ++j) {
                try {
                    rowTotal += inputMatrix.getValue(categoryNames[i], categoryNames[j]).doubleValue();
                }
                catch (Exception exx) {
                	// ignore exceptions
                }
            }

            // correctly predicted count for this category
            Double colTotal = inputMatrix.getValue(categoryNames[i], categoryNames[i]);
            // A category with no actual cases is left out of the average and out of the category
            // count used below.
            if (rowTotal == 0.0)
                numValidCategories--;
            else {
                targetSummary += ((colTotal == null ? 0.0 : colTotal.doubleValue())/rowTotal);
            }
        }

        // average accuracy over the valid categories
        double result = targetSummary / numValidCategories;

        // The steps below compare the error rate with that of a random guess, (n-1)/n. In the
        // example, 1-0.7 = 0.3, 0.3/0.5 = 0.6, and 1-0.6 gives 0.4, which becomes 40 percent.
        result = 1.0 - result;
        // alternative categories = number of categories minus 1
        double alternativeCategories = numValidCategories - 1;
        // For n valid categories a random model is wrong (n-1)/n of the time; with an average
        // accuracy of exactly 1/n the result comes out as 0.
        Double multiplier2 = new Double(alternativeCategories/numValidCategories);
        result = result / multiplier2.doubleValue();
        result = 1.0 - result;

        // value must be <= 1.  set result to 1 if > 1.
        result = Math.min(result, 1.0);
        // result cannot be negative.  set to 0 if < 0
        result = Math.max(0.0, result);

        // The value is scaled to percent after clamping, so the result falls between 0 and 100.
        result = result * 100;
        return new Double(result);
    }

    /**
     * Runs in order: build and save the task, execute it, then, on success only, compute and
     * record the predictive confidence. The progress bar is set to done on both the normal and the
     * exception path.
     */
    public void run() {
        try {
            getProgressBar().updateProgress(ResourceUtilities.getUILabel("MODEL_BUILD_UPPER_STEP_1"), null);
            String taskName = getMiningTask();
            // Cleared after the task and any cost matrix have been saved and before execution, so
            // a failure during or after execution no longer removes them.
            m_isCancelable = false;
            ExecutionHandle executionHandle = m_state.getJDMConnection().execute(taskName);
            // Waits for the maximum int timeout, in practice blocking until the task finishes.
            ExecutionStatus status = executionHandle.waitForCompletion(Integer.MAX_VALUE);
            // On a state other than success, no confidence is recorded, but the task name is still
            // passed to the wizard state.
            if (status.getState().equals(ExecutionState.success)) {
                ClassificationModelState modelState = (ClassificationModelState) m_state.getStep(StepType.MODEL_STEP);
                String modelName = modelState.getSelectedModelName();
                String testMetricName =
                    DM4JStringUtils.trimDoubleQuotes(((ModelLiftNameState) m_state.getStep(StepType.NAME_STEP)).getTestMetricName());
                // Looks up the test metrics by the name given to the task when it was created in
                // getMiningTask().
                ClassificationTestMetrics metrics =
                    (ClassificationTestMetrics) m_state.getJDMConnection().retrieveObject(
                        DMEMetadata.fixObjectNameWhenLoad(testMetricName),
                        NamedObject.testMetrics);
                Double predictiveConfidence = computePredictiveConfidence(metrics);
                // The confidence is stored as a decimal string under the "XPCV" key, tied to the
                // quoted task name and the model.
                DMEMetadata.getInstance().insertXformTableRec(
                    m_state.getConnection(),
                    "\"" + m_uniqueTaskName + "\"",
                    modelName,
                    "XPCV",
                    predictiveConfidence.doubleValue() + "");
            }
            m_state.setNewTaskName(taskName);
            getProgressBar().setDoneStatus();
        } catch (Exception ex) {
            // True only if the exception came before execution started, so objects are removed
            // only when the task was never executed.
            if (m_isCancelable) {
                cleanUp();
            }
            setException(ex);
            getProgressBar().setDoneStatus();
        }
    }
}
