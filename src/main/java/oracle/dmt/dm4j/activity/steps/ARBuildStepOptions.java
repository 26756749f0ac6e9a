/*
 * Holds association-rules build settings: minimum support, minimum confidence, a limit reported to
 * the user as maximum rule length, and a flag saying whether that limit is in use. The copy
 * constructor and init both assign through the private four-argument init, while restoreSettings
 * copies through the setters. validate appends StateValidation entries to the caller's Vector,
 * giving each setting either a required-field error or a range error, and checks the limit only
 * while its flag is set.
 */
package oracle.dmt.dm4j.activity.steps;

import java.util.Vector;

import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.miningsteps.AssocAlgorithmStateError;

/**
 * Additional manually built Association Rules algorithm specific settings to go
 * along with BuildStepOptions
 * 
 *
 */
public class ARBuildStepOptions extends BuildStepOptions {

    /**
     * Copies all four settings from other through the private init; no defaults are applied first.
     */
    public ARBuildStepOptions(ARBuildStepOptions other) {
        init(other.getMinimumSupport(),
     other.getMinimumConfidence(),
     other.getNumberOfAttributes(), other.getNumberOfAttributesSelected());
    }

    public ARBuildStepOptions() {
        super();
    }

    /**
     * activityType is not read; defaults are 5.0 support, 10.0 confidence and a limit of 3 with
     * its flag on, all of which pass validate.
     */
    public void init(ActivityType activityType) {
        init(new Double(5.0),
                     new Double(10.0),
                     new Integer(3),
                     true);
    }

    /**
     * Assigns the fields directly so the copy constructor and the defaults share one path.
     */
    private void init(Double minimumSupport,
              Double minimumConfidence,
              Integer numberOfAttributes,
              boolean numberOfAttributesSelected) {
        this.minimumSupport = minimumSupport;
        this.minimumConfidence = minimumConfidence;
        this.numberOfAttributes = numberOfAttributes;
        this.numberOfAttributesSelected = numberOfAttributesSelected;
    }

    public void restoreSettings(ARBuildStepOptions other) {
        setMinimumConfidence(other.getMinimumConfidence());
        setMinimumSupport(other.getMinimumSupport());
        setNumberOfAttributes(other.getNumberOfAttributes());
        setNumberOfAttributesSelected(other.getNumberOfAttributesSelected());
    }

    public void setMinimumSupport(Double minimumSupport) {
        this.minimumSupport = minimumSupport;
    }

    public Double getMinimumSupport() {
        return minimumSupport;
    }

    public void setMinimumConfidence(Double minimumConfidence) {
        this.minimumConfidence = minimumConfidence;
    }

    public Double getMinimumConfidence() {
        return minimumConfidence;
    }

    public void setNumberOfAttributes(Integer numberOfAttributes) {
        this.numberOfAttributes = numberOfAttributes;
    }

    public Integer getNumberOfAttributes() {
        return numberOfAttributes;
    }

    public void setNumberOfAttributesSelected(boolean numberOfAttributesSelected) {
        this.numberOfAttributesSelected = numberOfAttributesSelected;
    }

    public boolean getNumberOfAttributesSelected() {
        return numberOfAttributesSelected;
    }

    /**
     * Support must lie within 0 to 100 inclusive: 100.0 passes, while 100.5 or -1 fails. A null
     * value instead gives a required-field error carrying the field's UI label.
     */
    public void validate(Vector error) throws Exception {
        Double minSupport = new Double(0);
        Double maxSupport = new Double(100);
        if (minimumSupport == null) {
            String stateError =
                ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
            String[] changeInsParams =
            { ResourceUtilities.getUILabel("ASSOC_MINIMUM_SUPPORT") };
            error.add(new StateValidation(AssocAlgorithmStateError.ASSOC_MINIMUM_SUPPORT_EMPTY,
                                          stateError, changeInsParams));
        } else if ((minimumSupport != null) &&
                   ((minimumSupport.compareTo(minSupport) < 0) ||
                    (minimumSupport.compareTo(maxSupport) > 0)))
            error.add(new StateValidation(AssocAlgorithmStateError.ASSOC_MINIMUM_SUPPORT_INVALID));

        // Confidence follows the same inclusive 0 to 100 range and the same null handling as
        // support.
        Double minConfidence = new Double(0);
        Double maxConfidence = new Double(100);
        if (minimumConfidence == null) {
            String stateError =
                ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
            String[] changeInsParams =
            { ResourceUtilities.getUILabel("ASSOC_MINIMUM_CONFIDENCE") };
            error.add(new StateValidation(AssocAlgorithmStateError.ASSOC_MINIMUM_CONFIDENCE_EMPTY,
                                          stateError, changeInsParams));
        } else if ((minimumConfidence != null) &&
                   ((minimumConfidence.compareTo(minConfidence) < 0) ||
                    (minimumConfidence.compareTo(maxConfidence) > 0)))
            error.add(new StateValidation(AssocAlgorithmStateError.ASSOC_MINIMUM_CONFIDENCE_INVALID));

        // The limit is checked only while its flag is true, so with the flag off even null passes.
        // The range is 2 to 20 inclusive: 2 and 20 pass, 1 and 21 fail, and errors use the
        // maximum-rule-length codes.
        Integer minNumberOfAttributes = new Integer(2);
        Integer maxNumberOfAttributes = new Integer(20);
        if (numberOfAttributesSelected) {
            if (numberOfAttributes == null) {
                String stateError =
                    ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
                String[] changeInsParams =
                { ResourceUtilities.getUILabel("ASSOC_MAXIMUM_RULE_LENGTH") };
                error.add(new StateValidation(AssocAlgorithmStateError.ASSOC_MAXIMUM_RULE_LENGTH_EMPTY,
                                              stateError, changeInsParams));
            }
            if ((numberOfAttributes != null) &&
                ((numberOfAttributes.compareTo(minNumberOfAttributes) < 0) ||
                 (numberOfAttributes.compareTo(maxNumberOfAttributes) > 0)))
                error.add(new StateValidation(AssocAlgorithmStateError.ASSOC_MAXIMUM_RULE_LENGTH_INVALID));
        }
    }

    /**
     * Null in any of the three object fields means the user left it empty, which validate reports
     * as required.
     */
    private Double minimumSupport;
    private Double minimumConfidence;
    private Integer numberOfAttributes;
    private boolean numberOfAttributesSelected;

}
