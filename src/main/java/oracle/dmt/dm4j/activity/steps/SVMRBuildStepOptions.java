/*
 * Holds two optional regression settings for a support vector machine build step, complexity
 * factor and epsilon, on top of the inherited SVM options. Both become null in init(ActivityType),
 * are carried over by the copy constructor and restoreSettings, and are checked in validate.
 * Validation runs the parent checks first, then adds one error per out-of-range value to the
 * caller's vector.
 */
package oracle.dmt.dm4j.activity.steps;

import java.util.Vector;

import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.miningsteps.SupportVectorMachineAlgorithmStateError;

public class SVMRBuildStepOptions extends SVMBuildStepOptions {
  private Double complexityFactor;
  private Double epsilon;
  
  public SVMRBuildStepOptions() {
    super();
  }

  public SVMRBuildStepOptions(SVMRBuildStepOptions options) {
    super(options);
    // The parent copy runs first, then both values are taken from the source, so the copy matches
    // it field for field.
    init(options.getComplexityFactor(), options.getEpsilon());
  }

  @Override
  public void init(ActivityType activityType) {
    super.init(activityType);
    // Null means not set, and the validators skip null values.
    init(null, null);
  }

  private void init(Double complexityFactor, Double epsilon ) {
    this.complexityFactor = complexityFactor;
    this.epsilon = epsilon;
  }

  public void restoreSettings(SVMRBuildStepOptions options) {
    super.restoreSettings(options);  
    setComplexityFactor(options.getComplexityFactor());
    setEpsilon(options.getEpsilon());
  }

  public void setComplexityFactor(Double complexityFactor) {
    this.complexityFactor = complexityFactor;
  }

  public Double getComplexityFactor() {
    return complexityFactor;
  }

  public void setEpsilon(Double epsilon) {
    this.epsilon = epsilon;
  }

  public Double getEpsilon() {
    return epsilon;
  }
    
  protected void validateComplexityFactor(Vector stateValidations) throws Exception {
    Double startVal = new Double(0);
    // Valid range is (0, Double.MAX_VALUE]
    Double endVal = new Double(Double.MAX_VALUE);
    // Double.compareTo also rejects edge values: -0.0 and 0.0 compare at or below zero, and NaN
    // and positive infinity compare above MAX_VALUE, so each adds the error.
    if (complexityFactor != null && (complexityFactor.compareTo(startVal) <= 0 || 
                                    complexityFactor.compareTo(endVal) > 0)) {
      stateValidations.add(new StateValidation(SupportVectorMachineAlgorithmStateError.ALGO_SVM_COMPLEXITY_FACTOR_INVALID));
    }
  }
    
  protected void validateEpsilon(Vector stateValidations) throws Exception {
    Double startVal = new Double(0);
    // Valid range is (0, Double.MAX_VALUE]
    Double endVal = new Double(Double.MAX_VALUE);
    // Same bounds as the complexity factor: for example 0.1 passes and 0.0 fails.
    if (epsilon != null && (epsilon.compareTo(startVal) <= 0 || 
                           epsilon.compareTo(endVal) > 0)) {
      stateValidations.add(new StateValidation(SupportVectorMachineAlgorithmStateError.ALGO_SVM_EPSILON_INVALID));
    }
  }

  @Override
  public void validate(Vector stateSevValidations) throws Exception {
    // Errors accumulate in order: parent errors, then epsilon, then complexity factor.
    super.validate(stateSevValidations);
    validateEpsilon(stateSevValidations);
    validateComplexityFactor(stateSevValidations);
  }
}
