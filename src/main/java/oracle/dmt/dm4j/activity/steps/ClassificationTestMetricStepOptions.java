/*
 * Holds the test-metric options for a classification activity. They cover which metrics to produce
 * (confusion matrix, ROC, lift and its quantile count), the chosen target value, the target
 * priors, and whether the score is weighted by a cost matrix saved in the database under
 * curCostMatrix. Setup runs in a fixed order: initTargetValues stores the inputs, initCostMatrix
 * reads activityType, targetPrior, curWeightedScore and curCostMatrix to build and save a matrix,
 * and initOptions sets the metric defaults. The cached cost matrix data source is transient, and
 * getCostMatrixDS rebuilds it from the saved matrix when it is null. validate reports problems by
 * adding entries to a vector rather than throwing.
 */
package oracle.dmt.dm4j.activity.steps;

import java.util.HashMap;
import java.util.Vector;

import javax.datamining.NamedObject;
import javax.datamining.resource.Connection;
import javax.datamining.supervised.classification.CostMatrix;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.datasources.TargetValueCostMatrixDataSource;
import oracle.dmt.dm4j.datasources.TargetValueDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.miningsteps.TargetStateError;
import oracle.dmt.dm4j.wizard.validation.miningsteps.TestMetricsOptionsStateError;

public class ClassificationTestMetricStepOptions extends TestMetricStepOptions {

    /**
     * Keys are the target values. Their key set seeds every unweighted cost matrix source, and the
     * whole map is given to TargetValueDataSource for a weighted Naive Bayes score.
     */
    private HashMap targetPrior;

    /**
     * Database name under which the cost matrix is saved, replacing any existing object, and later
     * retrieved.
     */
    private String curCostMatrix;
    private String curTargetValue;
    private boolean curWeightedScore;

    private boolean genConfusionMatrix;
    private boolean genROC;
    private boolean genLift;
    private Integer numLiftQuantiles;

    /**
     * Set by each init method, and read by initCostMatrix to choose which branch runs.
     */
    private transient ActivityType activityType = null;

    /**
     * Cache filled by setCostMatrixDS, initCostMatrix or getCostMatrixDS. Being transient, it is
     * null after deserialization until one of these refills it.
     */
    private transient TargetValueCostMatrixDataSource costMatrixDataSource = null;

    public ClassificationTestMetricStepOptions() {
    }

    /**
     * Copies fields one by one, sharing the target prior map with rhs. rhs.getCostMatrixDS may
     * open a connection and load the matrix when rhs has none cached.
     */
    public ClassificationTestMetricStepOptions(
            ClassificationTestMetricStepOptions rhs) {

        setTargetPrior(rhs.getTargetPrior());
        setCurCostMatrix(rhs.getCurCostMatrix());
        setCurTargetValue(rhs.getCurTargetValue());
        setCurWeightedScore(rhs.isCurWeightedScore());
        setGenConfusionMatrix(rhs.isGenConfusionMatrix());
        setGenROC(rhs.isGenROC());
        setGenLift(rhs.isGenLift());
        setNumLiftQuantiles(rhs.getNumLiftQuantiles());
        TargetValueCostMatrixDataSource tvcmRhs = rhs.getCostMatrixDS();
        if (tvcmRhs != null) {
            // A new instance filled by clone from rhs's source, so the copy and rhs do not hold
            // the same data source object.
            this.costMatrixDataSource = new TargetValueCostMatrixDataSource(
                    (Vector) null);
            costMatrixDataSource.clone(tvcmRhs);
        } else {
            this.costMatrixDataSource = null;
        }
    }

    /**
     * Resets the options with no target. Priors, target value and matrix name become null and
     * weighted score is off. Only the confusion matrix is on, with 10 lift quantiles.
     */
    @Override
    public void init(ActivityType activityTypeCurrent) {
        this.activityType = activityTypeCurrent;
        initTargetValues(activityType, null, null, null, false);
        initOptions(activityType, null);
    }

    /**
     * Only stores values, with no database work. initCostMatrix depends on them being set first.
     */
    public void initTargetValues(ActivityType activityTypeCurrent,
            HashMap targetPriors, String curTargetValue,
            String costMatrixName, boolean weightedScore) {

        this.activityType = activityTypeCurrent;

        setTargetPrior(targetPriors);
        setCurTargetValue(curTargetValue);
        setCurWeightedScore(weightedScore);
        setCurCostMatrix(costMatrixName);
    }

    public void initOptions(ActivityType activityTypeCurrent, String curTargetValue) {

        this.activityType = activityTypeCurrent;

        setGenConfusionMatrix(true);
        // ROC and lift need a target value, and validate reports TARGET_EMPTY if either is on
        // without one. For example, initOptions(type, null) leaves only the confusion matrix
        // selected.
        setGenROC(curTargetValue != null);
        setGenLift(curTargetValue != null);
        // The default of 10 lies inside the 2 to 100 range that validate accepts.
        setNumLiftQuantiles(new Integer(10));
    }

    public void setCostMatrixDS(TargetValueCostMatrixDataSource tvcmds) {
        // only a weighted score saves the cost matrix and keeps the data source
        if (tvcmds != null) {
            Connection conn = null;
            // The matrix is saved under curCostMatrix, replacing any existing object, and only
            // then is the data source kept. If the save fails, or the score is unweighted, the
            // previous data source stays in place; a failed save's error is thrown on to the caller.
            if (curWeightedScore) {
                try {
                    conn = DM4JConnectionManager.getConnection();
                    CostMatrix cm = tvcmds.generateCostMatrix(conn);
                    conn.saveObject(curCostMatrix, cm, true);
                    this.costMatrixDataSource = tvcmds;
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                } finally {
                    if (conn != null) {
                        try {
                            conn.close();
                        } catch (Exception ex) {
                            // ignore
                        }
                    }
                }
            }
        }
    }

    /**
     * When nothing is cached, loads the matrix named curCostMatrix and builds a source over the
     * target prior keys. It runs that source, applies the loaded matrix and caches the result. Any
     * failure, such as a null targetPrior or no saved matrix, leaves the cache null. Null is then
     * returned and the next call tries again.
     */
    public TargetValueCostMatrixDataSource getCostMatrixDS() {
        // return original by reference (modifiable)
        if (costMatrixDataSource == null) {
            Connection conn = null;
            try {
                conn = DM4JConnectionManager.getConnection();
                CostMatrix cm = (CostMatrix) conn.retrieveObject(
                        curCostMatrix, NamedObject.costMatrix);
                TargetValueCostMatrixDataSource tvcmds = new TargetValueCostMatrixDataSource((new Vector(targetPrior.keySet())));
                tvcmds.run();
                tvcmds.setCostMatrix(cm);
                costMatrixDataSource = tvcmds;
            } catch (Exception ex) {
                // ignore
            } finally {
                if (conn != null) {
                    try {
                        conn.close();
                    } catch (Exception ex) {
                        // ignore
                    }
                }
            }
        }
        return costMatrixDataSource;
    }

    /**
     * Builds a cost matrix source, generates the matrix, saves it under curCostMatrix and caches
     * the source. This happens only for the Naive Bayes, decision tree, SVM and GLM activity types
     * listed; for other types nothing happens. The cache is assigned last, so any exception is
     * swallowed and the previous source stays in place.
     */
    public void initCostMatrix() {
        Connection conn = null;
        try {
            if ((activityType == ActivityType.ADAPTIVE_NAIVE_BAYES)
                    || (activityType == ActivityType.NAIVE_BAYES)
                    || (activityType == ActivityType.ADAPTIVE_NAIVE_BAYES_TEST)
                    || (activityType == ActivityType.NAIVE_BAYES_TEST)) {
                // A weighted score builds the matrix from the target priors through
                // TargetValueDataSource. The unweighted branch uses only the target values from
                // the prior keys.
                if (curWeightedScore) {
                    conn = DM4JConnectionManager.getConnection();
                    TargetValueDataSource tvds = new TargetValueDataSource(targetPrior);
                    tvds.run();
                    TargetValueCostMatrixDataSource tvcmds = new
                            TargetValueCostMatrixDataSource(tvds);
                    tvcmds.run();
                    CostMatrix cm = tvcmds.generateCostMatrix(conn);
                    conn.saveObject(curCostMatrix, cm, true);
                    this.costMatrixDataSource = tvcmds;
                } else {
                    // use default settings
                    conn = DM4JConnectionManager.getConnection();
                    TargetValueCostMatrixDataSource tvcmds = new TargetValueCostMatrixDataSource((new Vector(targetPrior.keySet())));
                    tvcmds.run();
                    CostMatrix cm = tvcmds.generateCostMatrix(conn);
                    conn.saveObject(curCostMatrix, cm, true);
                    this.costMatrixDataSource = tvcmds;
                }
            } else if ((activityType == ActivityType.DECISION_TREE)
                    || (activityType == ActivityType.SVM_CLASSIFICATION)
                    || (activityType == ActivityType.DECISION_TREE_TEST)
                    || (activityType == ActivityType.SVM_CLASSIFICATION_TEST)
                    || (activityType == ActivityType.GLM_CLASSIFICATION)
                    || (activityType == ActivityType.GLM_CLASSIFICATION_TEST)) {
                // no weighted score for DT, SVM and GLM, only default
                conn = DM4JConnectionManager.getConnection();
                TargetValueCostMatrixDataSource tvcmds = new TargetValueCostMatrixDataSource((new Vector(targetPrior.keySet())));
                tvcmds.run();
                CostMatrix cm = tvcmds.generateCostMatrix(conn);
                conn.saveObject(curCostMatrix, cm, true);
                this.costMatrixDataSource = tvcmds;
            }
        } catch (Exception ex) {
            // ignore
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ex) {
                    // ignore
                }
            }
        }
    }

    /**
     * initTargetValues must come first, because initCostMatrix reads the type, priors, weighted
     * flag and matrix name it stores. The activity's test cost matrix must be non-null for its
     * name to be read.
     */
    public void restoreToDefaultSettings(AbstractActivity curActivity) {
        initTargetValues(curActivity.getType(), curActivity.getTargetPriors(),
                curActivity.getTargetValue(), curActivity.getCurTestCostMatrix().getName(),
                curActivity.useTestCostMatrix());
        initCostMatrix();
        initOptions(curActivity.getType(), curActivity.getTargetValue());
    }

    public void restoreSettings(ClassificationTestMetricStepOptions rhs) {
        // Runs after curWeightedScore is restored. That flag decides whether the copied matrix is
        // saved under this object's cost matrix name. Target priors and the cost matrix name are
        // not restored. A failed save leaves the matrix as it was and the rest is still restored,
        // as a dialog's Cancel does this and must close.
        setCurTargetValue(rhs.getCurTargetValue());
        setCurWeightedScore(rhs.isCurWeightedScore());
        try {
            setCostMatrixDS(rhs.getCostMatrixDS());
        } catch (RuntimeException ex) {
        }
        setGenConfusionMatrix(rhs.isGenConfusionMatrix());
        setGenLift(rhs.isGenLift());
        setGenROC(rhs.isGenROC());
        setNumLiftQuantiles(rhs.getNumLiftQuantiles());
    }

    public void setGenConfusionMatrix(boolean genConfusionMatrix) {
        this.genConfusionMatrix = genConfusionMatrix;
    }

    public boolean isGenConfusionMatrix() {
        return genConfusionMatrix;
    }

    public void setGenROC(boolean genROC) {
        this.genROC = genROC;
    }

    public boolean isGenROC() {
        return genROC;
    }

    public void setGenLift(boolean genLift) {
        this.genLift = genLift;
    }

    public boolean isGenLift() {
        return genLift;
    }

    public void setNumLiftQuantiles(Integer numLiftQuantiles) {
        this.numLiftQuantiles = numLiftQuantiles;
    }

    public Integer getNumLiftQuantiles() {
        return numLiftQuantiles;
    }

    public void setTargetPrior(HashMap targetPrior) {
        this.targetPrior = targetPrior;
    }

    public HashMap getTargetPrior() {
        return targetPrior;
    }

    public void setCurCostMatrix(String curCostMatrix) {
        this.curCostMatrix = curCostMatrix;
    }

    public String getCurCostMatrix() {
        return curCostMatrix;
    }

    public void setCurTargetValue(String curTargetValue) {
        this.curTargetValue = curTargetValue;
    }

    public String getCurTargetValue() {
        return curTargetValue;
    }

    public void setCurWeightedScore(boolean curWeightedScore) {
        this.curWeightedScore = curWeightedScore;
    }

    public boolean isCurWeightedScore() {
        return curWeightedScore;
    }

    /**
     * Collects every problem it finds instead of stopping at the first. For example, null
     * quantiles with all three metrics off adds two entries.
     */
    @Override
    public void validate(Vector validations) throws Exception {


        if (numLiftQuantiles == null) {
            String message = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
            String[] args = {ResourceUtilities.getUILabel("ALGO_NB_PAIRWISE_THRESHOLD")};

            validations.add(
                    new StateValidation(TestMetricsOptionsStateError.TM_NUM_LIFT_QUANTILE_EMPTY, message, args));
        } else {
            int val = numLiftQuantiles.intValue();
            // Accepts 2 to 100 inclusive: 10 passes, while 1 or 101 adds
            // TM_NUM_LIFT_QUANTILE_INVALID.
            if (val < 2 || val > 100) {
                validations.add(
                        new StateValidation(TestMetricsOptionsStateError.TM_NUM_LIFT_QUANTILE_INVALID));
            }
        }

        // At least one of the three metrics must be selected.
        if ((genLift == false) && (genROC == false) && (genConfusionMatrix == false)) {
            validations.add(
                    new StateValidation(TestMetricsOptionsStateError.TM_NUM_NO_OPTION_SELECTED));
        }

        // ROC and lift are computed against a target value, so either one needs curTargetValue.
        if ((genLift == true) || (genROC == true)) {
            // check target
            if (curTargetValue == null) {
                validations.add(
                        new StateValidation(TargetStateError.TARGET_EMPTY));
            }
        }
    }
}
