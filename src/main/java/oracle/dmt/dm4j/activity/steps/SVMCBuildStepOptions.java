package oracle.dmt.dm4j.activity.steps;

import java.util.HashMap;
import java.util.Vector;

import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.datasources.TargetValueWeightDataSource;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.miningsteps.SupportVectorMachineAlgorithmStateError;
import oracle.dmt.dm4j.wizard.validation.miningsteps.TargetStateError;

/**
 * 
 * Support Vector Machine Classifier Build Step Options
 * 
 * Implements step options for Support Vector Machine for Classification
 */
public class SVMCBuildStepOptions extends SVMBuildStepOptions {

    /**
     * Complexity Factor
     */
    private Double complexityFactor;

    /**
     * Current Target Weights
     * 
     * Supply class weights to be used for build costs.
     */
    private HashMap curTargetWeights;

    /**
     * Is Weighted?
     * 
     * Default is false
     */
    private boolean curTargetWeighted;

    /**
     * Current Target Value
     * 
     * Non-null target value indicates "aggregate to binary" classification.
     */
    private String curTargetValue;

    /**
     * Current Binary Class
     */
    private boolean curBinaryClass;

    /**
     * Default Constructor
     */
    public SVMCBuildStepOptions() {
        super();
    }

    /**
     * Constructor - copy from another SVMCBuildStepOptions
     * @param stepOptions SVMCBuildStepOptions
     */
    public SVMCBuildStepOptions(SVMCBuildStepOptions stepOptions) {
        super(stepOptions);
        // The weights map is shared with the source, not copied, unlike in initTargetValues.
        setCurTargetWeights(stepOptions.getCurTargetWeights());
        setCurTargetValue(stepOptions.getCurTargetValue());
        setCurTargetWeighted(stepOptions.isCurTargetWeighted());
        setCurBinaryClass(stepOptions.isCurBinaryClass());
        setComplexityFactor(stepOptions.getComplexityFactor());
    }

    /**
     * @see oracle.dmt.dm4j.activity.steps.SVMBuildStepOptions#init(oracle.dmt.dm4j.activity.ActivityType)
     */
    public void init(ActivityType at) {
        // Resets to no weights and no binary target, then applies the algorithm defaults.
        initTargetValues(null, null, false);
        initAlgorithms();
    }

    /**
     * Initialize target values
     * 
     * @param curTargetWeights HashMap
     * @param curTargetValue String
     * @param curTargetWeighted boolean
     */
    public void initTargetValues(HashMap curTargetWeights,
                                 String curTargetValue, boolean curTargetWeighted) {
        // make a copy of curTargetWeights, no change to original ones.
        // also preserve null curTargetWeights.
        setCurTargetWeights(curTargetWeights != null ?
                            new HashMap(curTargetWeights) : null);
        // Binary class mode depends only on whether a target value was given, so null turns it
        // off.
        setCurBinaryClass(curTargetValue != null);
        setCurTargetValue(curTargetValue);
        setCurTargetWeighted(curTargetWeighted);
    }

    /**
     * Initialize Algorithms
     * 
     * @see oracle.dmt.dm4j.activity.steps.SVMBuildStepOptions#init(oracle.dmt.dm4j.activity.ActivityType)
     */
    public void initAlgorithms() {
        // Applies the base SVM defaults; the activity type is not used there, so null is passed.
        super.init(null);
        // Null complexity factor means no value is set, and validation skips it.
        setComplexityFactor(null);
    }

    /**
     * Restore to the default settings
     * 
     * @param activity AbstractActivity
     */
    public void restoreToDefaultSettings(AbstractActivity activity) {
        initTargetValues(activity.getBuildPriors(),
                         activity.getTargetValue(), activity.useBuildCostMatrix());
        initAlgorithms();
    }

    public void restoreSettings(SVMCBuildStepOptions cur) {
        super.restoreSettings(cur);
        setCurTargetWeights(cur.getCurTargetWeights());
        setCurTargetValue(cur.getCurTargetValue());
        setCurTargetWeighted(cur.isCurTargetWeighted());
        setCurBinaryClass(cur.isCurBinaryClass());
        setComplexityFactor(cur.getComplexityFactor());
    }

    /**
     * Set Complexity Factor
     * 
     * @param complexityFactor Double
     */
    public void setComplexityFactor(Double complexityFactor) {
        this.complexityFactor = complexityFactor;
    }

    /**
     * Get Complexity Factor
     * 
     * @return Double or null
     */
    public Double getComplexityFactor() {
        return complexityFactor;
    }

    /**
     * Validate Complexity Factor
     * 
     * Adds a StateValidation error if complexity factor is invalid.
     * 
     * @param errors Vector
     * @throws Exception
     */
    protected void validateComplexityFactor(Vector errors) throws Exception {
        Double minComplexityFactor = new Double(0.0);
        Double maxComplexityFactor =
            new Double(Double.MAX_VALUE);

        // Null is allowed; otherwise 0 < complexityFactor <= Double.MAX_VALUE.
        if (null != complexityFactor &&
            (complexityFactor.compareTo(minComplexityFactor) <= 0 ||
             complexityFactor.compareTo(maxComplexityFactor) > 0)) {
            errors.add(new StateValidation(SupportVectorMachineAlgorithmStateError.ALGO_SVM_COMPLEXITY_FACTOR_INVALID));
        }

    }

    /**
     * Validate SVM Classifier Build Step Options
     * 
     * @see oracle.dmt.dm4j.activity.steps.SVMBuildStepOptions#validate(java.util.Vector)
     */
    public void validate(Vector errors) throws Exception {
        super.validate(errors);
        // Catches binary mode set directly through setCurBinaryClass without a target value.
        if (isCurBinaryClass() && curTargetValue == null)
            errors.add(new StateValidation(TargetStateError.TARGET_EMPTY));
        validateComplexityFactor(errors);
    }

    /**
     * 
     * @param curTargetWeights HashMap
     */
    public void setCurTargetWeights(HashMap curTargetWeights) {
        this.curTargetWeights = curTargetWeights;
    }

    /**
     * 
     * @return HashMap,  or null
     */
    public HashMap getCurTargetWeights() {
        return curTargetWeights;
    }

    /**
     * 
     * @param curTargetWeighted boolean
     */
    public void setCurTargetWeighted(boolean curTargetWeighted) {
        this.curTargetWeighted = curTargetWeighted;
    }

    /**
     * 
     * @return boolean
     */
    public boolean isCurTargetWeighted() {
        return curTargetWeighted;
    }

    /**
     * 
     * @param dataSource TargetValueWeightDataSource
     */
    public void setTargetValueWeightDataSource(TargetValueWeightDataSource dataSource) {
        try {
            // If reading the weights fails, the existing weights are kept unchanged.
            curTargetWeights = dataSource.getWeights();
        } catch (Exception ex) {
        }
    }

    /**
     * 
     * @param parentActivity AbstractActivity
     * @return TargetValueWeightDataSource or null in case of exceptions
     * 
     */
    public TargetValueWeightDataSource getTargetValueWeightDataSource(AbstractActivity parentActivity) {
        TargetValueWeightDataSource dataSource = null;
        try {
            // Any failure while building or running the data source gives null, so callers must
            // handle null.
            dataSource =
                    new TargetValueWeightDataSource(parentActivity.getTargetPriors(),
                                                    curTargetWeights,
                                                    isLearningEnabled());
            dataSource.run();
        } catch (Exception ex) {
            dataSource = null;
        }
        return dataSource;
    }

    /**
     * 
     * @param cur String
     */
    public void setCurTargetValue(String cur) {
        curTargetValue = cur;
    }

    /**
     * 
     * @return String
     */
    public String getCurTargetValue() {
        return curTargetValue;
    }

    /**
     * 
     * @param cur boolean
     */
    public void setCurBinaryClass(boolean cur) {
        curBinaryClass = cur;
    }

    /**
     * 
     * @return boolean, true if current target value is binary class, false otherwise
     */
    public boolean isCurBinaryClass() {
        return curBinaryClass;
    }
}
