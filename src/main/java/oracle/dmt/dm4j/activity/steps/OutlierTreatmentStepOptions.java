/*
 * Holds the settings for outlier treatment: the activity type, case count, tail percentages, tail
 * values, sigma multiple, an edges flag and validationType, which selects the method.
 * init(ActivityType) picks defaults by activity type. The copy constructor and restoreSettings
 * copy all nine fields from another instance. validate dispatches on validationType to one range
 * check, which appends StateValidation errors to the caller's vector instead of throwing.
 */
package oracle.dmt.dm4j.activity.steps;

import java.util.Vector;

import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.transformsteps.DiscretizeSettingsStateError;

/**
 * Outlier Treatment step options class.
 * 
 */
public class OutlierTreatmentStepOptions extends AbstractStepOptions {

    private ActivityType at;
    /**
     * Not set by init(ActivityType); every default branch passes the current value through
     * unchanged.
     */
    private int caseCount;
    private double lowerPercent; // A percentage of the tail region
    private double upperPercent;
    private double lowerValue;   // Outliers are based on actual values
    private double upperValue;
    /**
     * Used by the sigma multiple method; validateSigmaValue accepts 0 to 5 inclusive.
     */
    private double sigmaMultiple;
    /**
     * Defaults to true only for SVM classification, SVM regression and K-Means, including their
     * apply types.
     */
    private boolean useEdges;
    /**
     * 0 means tail percentages, 1 tail values and 2 sigma multiple. The default -1 matches none of
     * these, so validate adds nothing.
     */
    private int validationType;
    
    /**
     * Fields stay at 0, false and null until init or the setters are called.
     */
    public OutlierTreatmentStepOptions() {
    }
    
    /**
     * Copies all nine settings from the given options through the private init.
     */
    public OutlierTreatmentStepOptions(OutlierTreatmentStepOptions step) {
        init(step.getActivityType(),
             step.getCaseCount(),
             step.getLowerPercent(),
             step.getUpperPercent(),
             step.getLowerValue(),
             step.getUpperValue(),
             step.getSigmaMultiple(),
             step.getValidationType(),
             step.isUseEdges()
            );
    }
    
    /**
     * Sets the default values for the outlier treatment methods based on
     * the activity type.
     *
     * @param activityType
     */
    public void init(final ActivityType activityType) {
        // Every branch sets both percentages and both values to 0 and the sigma multiple to 3.0,
        // and only the type and edges flag differ. For example, K_MEANS_CLUSTER gives type 2 with
        // edges and O_CLUSTER gives type 2 without edges. A null type matches none of the listed
        // constants and gets -1.
        if (activityType != ActivityType.SVM_CLASSIFICATION
                && activityType != ActivityType.SVM_CLASSIFICATION_APPLY
                && activityType != ActivityType.SVM_REGRESSION
                && activityType != ActivityType.SVM_REGRESSION_APPLY
                && activityType != ActivityType.K_MEANS_CLUSTER 
                && activityType != ActivityType.K_MEANS_CLUSTER_APPLY )
        {
            if (activityType != ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION
                    && activityType != ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION_APPLY
                    && activityType != ActivityType.ASSOCIATION_RULES
                    && activityType != ActivityType.O_CLUSTER
                    && activityType != ActivityType.O_CLUSTER_APPLY)
            {
                // Single class SVM defaults to tail percentage validation.
                if (activityType == ActivityType.SVM_SINGLE_CLASS
                        || activityType == ActivityType.SVM_SINGLE_CLASS )
                {
                    // Single class SVM gets type 0 with both tails at 0.0. That passes
                    // validateTailPercentValue, since neither value is below 0 and 0 + 0 is below
                    // 100.
                    init(activityType, caseCount, 0.0, 0.0, 0, 0, 3.0, 0, false);
                }
                else
                {
                    // Any other activity type gets -1, which no validator handles.
                    init(activityType, caseCount, 0.0, 0.0, 0, 0, 3.0, -1, false);
                }
            }
            else {
                // NMF, Association Rules and O-Cluster default to sigma multiple validation.
                init(activityType, caseCount, 0.0, 0.0, 0, 0, 3.0, 2, false);
            }
        }
        else {
            // SVM and K-Means default to sigma multiple validation using edges.
            init(activityType, caseCount, 0.0, 0.0, 0, 0, 3.0, 2, true);
        }
    }

    /**
     * Assigns every field directly. Both the copy constructor and the type-based init go through
     * here.
     */
    private void init(final ActivityType at,
                      final int caseCount,
                      final double lowerPercent,
                      final double upperPercent, 
                      final double lowerValue,
                      final double upperValue,
                      final double sigmaMultiple,
                      final int validationType,
                      final boolean useEdges)
    {
        this.at = at;
        this.caseCount = caseCount;
        this.lowerPercent = lowerPercent;
        this.upperPercent = upperPercent;
        this.lowerValue = lowerValue;
        this.upperValue = upperValue;
        this.sigmaMultiple = sigmaMultiple;
        this.validationType = validationType;
        this.useEdges = useEdges;
    }
    
    /**
     * Copies the same nine settings as the copy constructor, but into this existing instance
     * through its setters.
     */
    public void restoreSettings(final  OutlierTreatmentStepOptions options) {
        this.setActivityType(options.getActivityType());
        this.setCaseCount(options.getCaseCount());
        this.setLowerPercent(options.getLowerPercent());
        this.setUpperPercent(options.getUpperPercent());
        this.setLowerValue(options.getLowerValue());
        this.setUpperValue(options.getUpperValue());
        this.setSigmaMultiple(options.getSigmaMultiple());
        this.setValidationType(options.getValidationType());
        this.setUseEdges(options.isUseEdges());
    }

    public void setActivityType(final ActivityType at) {
        this.at = at;
    }
    public ActivityType getActivityType() {
        return this.at;
    }
    
    public void setCaseCount(final int val) {
        this.caseCount = val;
    }
    
    public int getCaseCount() {
        return this.caseCount;
    }

    public void setLowerPercent(final double val) {
        this.lowerPercent = val;
    }

    public double getLowerPercent() {
        return this.lowerPercent;
    }

    public void setUpperPercent(final double val) {
        this.upperPercent = val;
    }

    public double getUpperPercent() {
        return this.upperPercent;
    }

    public void setLowerValue(final double val) {
        this.lowerValue = val;
    }

    public double getLowerValue() {
        return this.lowerValue;
    }

    public void setUpperValue(final double val) {
        this.upperValue = val;
    }

    public double getUpperValue() {
        return this.upperValue;
    }
    
    public void setSigmaMultiple(final double val) {
        this.sigmaMultiple = val;
    }

    public double getSigmaMultiple() {
        return this.sigmaMultiple;
    }

    public void setValidationType(final int val) {
        this.validationType = val;
    }

    public int getValidationType() {
        return this.validationType;
    }

    public void setUseEdges(final boolean val) {
        this.useEdges = val;
    }

    public boolean isUseEdges() {
        return this.useEdges;
    }

    /**
     * The declared exception is never thrown in practice: each checker catches its own failures
     * and records them as validations.
     */
    public void validate(Vector validations) throws Exception {
        // 0: tail percentages, 1: tail values, 2: sigma multiple
        if (getValidationType() == 0)
            validateTailPercentValue(validations);

        else if (getValidationType() == 1)
            validateTailValues(validations);

        else if (getValidationType() == 2)
            validateSigmaValue(validations);
    }
    
    /**
     * Validate and set error code if sigmaMultiple value set by the user is out of range (Valid Range 0 to 5).
     * @param validations - error vector.
     * @throws Exception
     */
    public void validateSigmaValue(Vector validations) throws Exception {
        // Both bounds are inclusive. For example, 0 and 5.0 pass, while 5.01 and -0.1 add the
        // invalid sigma error.
        try {
            double sigma = getSigmaMultiple();
            if ( sigma > 5 || sigma < 0 ) {
                validations.add(new StateValidation(DiscretizeSettingsStateError.OUTLIER_INVALID_SIGMA_MULTIPLE_VALUE));
            }
        } catch(Exception e){
            validations.add(new StateValidation(DiscretizeSettingsStateError.OUTLIER_INVALID_SIGMA_MULTIPLE_VALUE_EXCEPTION));
        }

    }
    
    /**
     * Validate and set error code if percent values set by the user is out of range (Valid Range 0 to 100).
     * @param validations - error vector.
     * @throws Exception
     */
    public void validateTailPercentValue(Vector validations) throws Exception {

        // Only the first failing rule is reported. For example, lower 40 and upper 60 pass the
        // single-tail checks, but their sum of 100 adds the combined error; lower 40 with upper
        // 59.9 passes. A single tail of exactly 100 is also rejected.
        try {
            double lower = getLowerPercent(), upper = getUpperPercent();
            if ((lower < 0) || (lower >= 100))
                validations.add(new StateValidation(DiscretizeSettingsStateError.OUTLIER_INVALID_LOWER_TAIL_PERCENTAGE));

            else if ((upper < 0) || (upper >= 100))
                validations.add(new StateValidation(DiscretizeSettingsStateError.OUTLIER_INVALID_UPPER_TAIL_PERCENTAGE));

            else if ((upper + lower) >= 100)
                validations.add(new StateValidation(DiscretizeSettingsStateError.OUTLIER_INVALID_LOWER_UPPER_TAIL_PERCENTAGE));

        } catch (Exception e) {
            validations.add(new StateValidation(DiscretizeSettingsStateError.OUTLIER_INVALID_TAIL_PERCENTAGE_EXCEPTION));
        }
    }
    
    /**
     * Validate and set error code if the lowerValue is greater than or equal to upperValue.
     * @param validations - error vector.
     * @throws Exception
     */
    public void validateTailValues(Vector validations) throws Exception {
        try {
            double lower = getLowerValue(), upper = getUpperValue();
            // The comparison is strict, so equal bounds such as 10 and 10 are rejected.
            if (lower >= upper)
                validations.add(new StateValidation(DiscretizeSettingsStateError.OUTLIER_INVALID_LOWER_UPPER_TAIL_VALUE));

        } catch(Exception e) {
            validations.add(new StateValidation(DiscretizeSettingsStateError.OUTLIER_INVALID_TAIL_VALUE_EXCEPTION));
        }
    }
}
