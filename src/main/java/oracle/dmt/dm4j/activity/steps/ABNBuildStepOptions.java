/*
 * Holds the Adaptive Bayes Network build settings that the wizard edits, in two groups: target
 * values (priors, chosen target value, weighted scoring, binary-class flag) and algorithm
 * parameters (build type, run time, feature counts and depth). init and restoreToDefaultSettings
 * fill the target group first and then apply the algorithm defaults, while the copy constructor
 * and restoreSettings copy every field from another instance. validate does not throw on bad
 * input; it appends StateValidation entries to a Vector the caller supplies, and which counts it
 * checks depends on the model build type. The build type is stored as the enum constant's name and
 * turned back into the enum on each read.
 */
package oracle.dmt.dm4j.activity.steps;

import java.util.HashMap;
import java.util.Vector;

import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.datasources.TargetValueDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.miningsteps.AdaptiveBayesNetworkAlgorithmStateError;
import oracle.dmt.dm4j.wizard.validation.miningsteps.TargetStateError;
import oracle.dmt.jdm.algorithm.abn.OraABNModelType;

/**
 * Additional manually built Adaptive Bayes Network algorithm specific settings to go
 * along with BuildStepOptions
 * 
 *
 */
public class ABNBuildStepOptions extends BuildStepOptions {

    public ABNBuildStepOptions() {
        super();
    }

    /**
     * Copies every setting field by field from other; the priors map is shared by reference rather
     * than copied, so a change made through one instance shows in the other.
     */
    public ABNBuildStepOptions(ABNBuildStepOptions other) {
        setCurTargetPriors(other.getCurTargetPriors());
        setCurTargetValue(other.getCurTargetValue());
        setCurWeightedScore(other.isCurWeightedScore());
        setCurBinaryClass(other.isCurBinaryClass());
        setModelBuildType(other.getModelBuildType());
        setRunTime(other.getRunTime());
        setNetworkFeatureDepth(other.getNetworkFeatureDepth());
        setNumberOfNetworkFeatures(other.getNumberOfNetworkFeatures());
        setNumberOfNBNetworkFeatures(other.getNumberOfNBNetworkFeatures());
        setPrunedNetworkFeatures(other.getPrunedNetworkFeatures());
    }

    /**
     * activityType is not read; this starts with no priors, no target value (so not binary-class)
     * and unweighted scoring, then applies the algorithm defaults.
     */
    public void init(ActivityType activityType) {
        initTargetValues(null, null, false);
        initAlgorithms();
    }

    /**
     * Takes a fresh HashMap copy of targetPriors so later changes to the caller's map do not reach
     * these options, and null stays null. A non-null targetValue marks the options binary-class,
     * which makes validate demand a target value: "Yes" gives binary true, null gives false.
     */
    public void initTargetValues(HashMap targetPriors,
                                 String targetValue,
                                 boolean weightedScore) {
        setCurTargetPriors((targetPriors != null) ?
                             new HashMap(targetPriors) : null);
        setCurBinaryClass((targetValue != null) ? true : false);
        setCurTargetValue(targetValue);
        setCurWeightedScore(weightedScore);
    }

    /**
     * Defaults are a single-feature build, no run time (null passes validateRunTime), depth 10, 25
     * network features, 10 NB network features and 1 pruned feature.
     */
    public void initAlgorithms() {
        setModelBuildType(OraABNModelType.singleFeature);
        setRunTime(null);
        setNetworkFeatureDepth(new Integer(10));
        setNumberOfNetworkFeatures(new Integer(25));
        setNumberOfNBNetworkFeatures(new Integer(10));
        setPrunedNetworkFeatures(new Integer(1));
    }

    /**
     * Rebuilds the target settings from the activity, using its build priors, its target value and
     * its use of a build cost matrix as the weighted-score flag, then resets the algorithm
     * parameters to their defaults.
     */
    public void restoreToDefaultSettings(AbstractActivity activity) {
        initTargetValues(activity.getBuildPriors(), activity.getTargetValue(),
                         activity.useBuildCostMatrix());
        initAlgorithms();
    }

    /**
     * Same field-by-field copy as the copy constructor, applied to an existing instance; the
     * priors map is again shared with other.
     */
    public void restoreSettings(ABNBuildStepOptions other) {
        setCurTargetPriors(other.getCurTargetPriors());
        setCurTargetValue(other.getCurTargetValue());
        setCurWeightedScore(other.isCurWeightedScore());
        setCurBinaryClass(other.isCurBinaryClass());
        setModelBuildType(other.getModelBuildType());
        setRunTime(other.getRunTime());
        setNetworkFeatureDepth(other.getNetworkFeatureDepth());
        setNumberOfNetworkFeatures(other.getNumberOfNetworkFeatures());
        setNumberOfNBNetworkFeatures(other.getNumberOfNBNetworkFeatures());
        setPrunedNetworkFeatures(other.getPrunedNetworkFeatures());
        setCurTargetPriors(other.getCurTargetPriors());
    }

    public void setMmodelBuildType(String mmodelBuildType) {
        this.mmodelBuildType = mmodelBuildType;
    }

    public String getMmodelBuildType() {
        return mmodelBuildType;
    }

    /**
     * Only the constant's name is kept; a null argument throws NullPointerException from name().
     */
    public void setModelBuildType(OraABNModelType modelBuildType) {
        setMmodelBuildType(modelBuildType.name());
    }

    /**
     * Converts the stored name back with valueOf; a null or unrecognised name makes valueOf throw,
     * and the empty catch keeps the single-feature default, so this never returns null.
     */
    public OraABNModelType getModelBuildType() {
        OraABNModelType result = OraABNModelType.singleFeature;
        try {
            result = OraABNModelType.valueOf(getMmodelBuildType());
        } catch (Exception e) {
            //Just take default
        }
        return result;
    }

    public void setRunTime(Integer runTime) {
        this.runTime = runTime;
    }

    public Integer getRunTime() {
        return runTime;
    }

    public void setNetworkFeatureDepth(Integer networkFeatureDepth) {
        this.networkFeatureDepth = networkFeatureDepth;
    }

    public Integer getNetworkFeatureDepth() {
        return networkFeatureDepth;
    }

    public void setNumberOfNetworkFeatures(Integer numberOfNetworkFeatures) {
        this.numberOfNetworkFeatures = numberOfNetworkFeatures;
    }

    public Integer getNumberOfNetworkFeatures() {
        return numberOfNetworkFeatures;
    }

    public void setNumberOfNBNetworkFeatures(Integer numberOfNBNetworkFeatures) {
        this.numberOfNBNetworkFeatures = numberOfNBNetworkFeatures;
    }

    public Integer getNumberOfNBNetworkFeatures() {
        return numberOfNBNetworkFeatures;
    }

    public void setPrunedNetworkFeatures(Integer prunedNetworkFeatures) {
        this.prunedNetworkFeatures = prunedNetworkFeatures;
    }

    public Integer getPrunedNetworkFeatures() {
        return prunedNetworkFeatures;
    }

    /**
     * A null run time is accepted; otherwise a value of zero or below is reported invalid, so 0
     * fails and 1 passes.
     */
    private void validateRunTime(Vector error) throws Exception {
        Integer minRunTimeInSeconds = new Integer(0);
        Integer maxRunTimeInSeconds = new Integer(Integer.MAX_VALUE);

        if ((runTime != null) &&
            ((runTime.compareTo(minRunTimeInSeconds) <= 0) ||
             (runTime.compareTo(maxRunTimeInSeconds) > 0)))
            error.add(new StateValidation(AdaptiveBayesNetworkAlgorithmStateError.ALGO_ABN_RUN_TIME_INVALID));
    }

    /**
     * A null depth produces a required-field message whose parameter is the field's UI label; a
     * non-null depth of zero or less is reported as invalid.
     */
    private void validateNetworkFeatureDepth(Vector error) throws Exception {
        Integer minNetworkFeatureDepth = new Integer(0);
        Integer maxNetworkFeatureDepth = new Integer(Integer.MAX_VALUE);
        if (networkFeatureDepth == null) {
            String stateError =
                ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
            String[] changeInsParams = {
                ResourceUtilities.getUILabel("ALGO_ABN_NETWORK_FEATURE_DEPTH") };
            error.add(new StateValidation(AdaptiveBayesNetworkAlgorithmStateError.ALGO_ABN_NETWORK_FEATURE_DEPTH_EMPTY,
                                          stateError, changeInsParams));
        } else if ((networkFeatureDepth.compareTo(minNetworkFeatureDepth) <=
                    0) ||
                   (networkFeatureDepth.compareTo(maxNetworkFeatureDepth) > 0))
            error.add(new StateValidation(AdaptiveBayesNetworkAlgorithmStateError.ALGO_ABN_NETWORK_FEATURE_DEPTH_INVALID));
    }

    /**
     * A null count yields the empty-field error with its UI label; a count of zero or below yields
     * the invalid error, e.g. 0 fails and 25 passes.
     */
    private void validateNumberOfNetworkFeatures(Vector error) throws Exception {
        Integer minNumberOfNetworkFeatures = new Integer(0);
        Integer maxNumberOfNetworkFeatures = new Integer(Integer.MAX_VALUE);
        if (numberOfNetworkFeatures == null) {
            String stateError =
                ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
            String[] changeInsParams = {
                ResourceUtilities.getUILabel("ALGO_ABN_NUMBER_OF_NETWORK_FEATURES") };
            error.add(new StateValidation(AdaptiveBayesNetworkAlgorithmStateError.ALGO_ABN_NUMBER_OF_NETWORK_FEATURES_EMPTY,
                                          stateError, changeInsParams));
        } else if ((numberOfNetworkFeatures.compareTo(minNumberOfNetworkFeatures) <=
                    0) ||
                   (numberOfNetworkFeatures.compareTo(maxNumberOfNetworkFeatures) >
                    0))
            error.add(new StateValidation(AdaptiveBayesNetworkAlgorithmStateError.ALGO_ABN_NUMBER_OF_NETWORK_FEATURES_INVALID));
    }

    /**
     * Same rule as the network-feature count: null is a required-field error and values of zero or
     * below are invalid.
     */
    private void validateNumberOfNBNetworkFeatures(Vector error) throws Exception {
        Integer minNumberOfNBNetworkFeatures = new Integer(0);
        Integer maxNumberOfNBNetworkFeatures = new Integer(Integer.MAX_VALUE);
        if (numberOfNBNetworkFeatures == null) {
            String stateError =
                ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
            String[] changeInsParams = {
                ResourceUtilities.getUILabel("ALGO_ABN_NB_NUMBER_OF_NETWORK_FEATURES") };
            error.add(new StateValidation(AdaptiveBayesNetworkAlgorithmStateError.ALGO_ABN_NB_NUMBER_OF_NETWORK_FEATURES_EMPTY,
                                          stateError, changeInsParams));
        } else if ((numberOfNBNetworkFeatures.compareTo(minNumberOfNBNetworkFeatures) <=
                    0) ||
                   (numberOfNBNetworkFeatures.compareTo(maxNumberOfNBNetworkFeatures) >
                    0))
            error.add(new StateValidation(AdaptiveBayesNetworkAlgorithmStateError.ALGO_ABN_NB_NUMBER_OF_NETWORK_FEATURES_INVALID));
    }

    /**
     * Null is a required-field error; zero or below is invalid, so the default of 1 is the
     * smallest value that passes.
     */
    private void validatePrunedNetworkFeatures(Vector error) throws Exception {
        Integer minPrunedNetworkFeatures = new Integer(0);
        Integer maxPrunedNetworkFeatures = new Integer(Integer.MAX_VALUE);
        if (prunedNetworkFeatures == null) {
            String stateError =
                ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
            String[] changeInsParams = {
                ResourceUtilities.getUILabel("ALGO_ABN_PRUNED_NETWORK_FEATURES") };
            error.add(new StateValidation(AdaptiveBayesNetworkAlgorithmStateError.ALGO_ABN_PRUNED_NETWORK_FEATURES_EMPTY,
                                          stateError, changeInsParams));
        } else if ((prunedNetworkFeatures.compareTo(minPrunedNetworkFeatures) <=
                    0) ||
                   (prunedNetworkFeatures.compareTo(maxPrunedNetworkFeatures) >
                    0))
            error.add(new StateValidation(AdaptiveBayesNetworkAlgorithmStateError.ALGO_ABN_PRUNED_NETWORK_FEATURES_INVALID));
    }

    /**
     * Keeps going after a failed check so one call can report several problems. Checks depend on
     * the build type: multi-feature checks the network, NB network and pruned counts;
     * single-feature checks the NB and network counts; naive Bayes checks only the NB count. Run
     * time is checked for every type.
     */
    public void validate(Vector error) throws Exception {
        // In binary-class mode a chosen target value is required, even if priors are set.
        if (isCurBinaryClass())
            if (curTargetValue == null)
                error.add(new StateValidation(TargetStateError.TARGET_EMPTY));

        // getModelBuildType always yields an enum constant, so these comparisons never meet a
        // null.
        if (getModelBuildType().compareTo(OraABNModelType.multiFeature) ==
            0) {
            validateNumberOfNetworkFeatures(error);
            validateNumberOfNBNetworkFeatures(error);
            validatePrunedNetworkFeatures(error);
        } else if (getModelBuildType().compareTo(OraABNModelType.singleFeature) ==
                   0) {
            validateNumberOfNBNetworkFeatures(error);
            validateNumberOfNetworkFeatures(error);
        }

        if (getModelBuildType().compareTo(OraABNModelType.naiveBayes) ==
            0) {
            validateNumberOfNBNetworkFeatures(error);
        }

        validateRunTime(error);
    }

    public void setCurTargetPriors(HashMap curTargetPriors) {
        this.curTargetPriors = curTargetPriors;
    }

    public HashMap getCurTargetPriors() {
        return curTargetPriors;
    }

    public void setCurTargetValue(String curTargetValue) {
        this.curTargetValue = curTargetValue;
    }

    public String getCurTargetValue() {
        return curTargetValue;
    }

    public void setCurBinaryClass(boolean curBinaryClass) {
        this.curBinaryClass = curBinaryClass;
    }

    public boolean isCurBinaryClass() {
        return curBinaryClass;
    }

    /**
     * Replaces the priors with the data source's prior percentages; any exception, including one
     * from a null table, is swallowed and leaves the previous priors in place.
     */
    public void setTargetValueDataSource(TargetValueDataSource table) {
        try {
            curTargetPriors = table.getTargetPriorPct();
        } catch (Exception ex) {
        }
    }

    /**
     * Builds a data source from the activity's priors and the current priors and runs it; a
     * failure in either step returns null, so callers have to handle a null result.
     */
    public TargetValueDataSource getTargetValueDataSource(AbstractActivity activity) {
        TargetValueDataSource table = null;
        try {
            table =
new TargetValueDataSource(activity.getTargetPriors(), getCurTargetPriors());
            table.run();
        } catch (Exception ex) {
            table = null;
        }
        return table;
    }

    public void setCurWeightedScore(boolean curWeightedScore) {
        this.curWeightedScore = curWeightedScore;
    }

    public boolean isCurWeightedScore() {
        return curWeightedScore;
    }

    /**
     * Target settings, written by initTargetValues, the copy paths and setTargetValueDataSource.
     */
    private HashMap curTargetPriors;
    private String curTargetValue;
    private boolean curWeightedScore;
    private boolean curBinaryClass;

    /**
     * Name of an OraABNModelType constant; read through getModelBuildType so an unknown name falls
     * back to single-feature.
     */
    private String mmodelBuildType;
    /**
     * Algorithm parameters; null means not entered, which validate reports as a required field for
     * the counts but accepts for run time.
     */
    private Integer runTime;
    private Integer networkFeatureDepth;
    private Integer numberOfNetworkFeatures;
    private Integer numberOfNBNetworkFeatures;
    private Integer prunedNetworkFeatures;

}
