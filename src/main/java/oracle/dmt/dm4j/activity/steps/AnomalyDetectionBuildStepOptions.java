/*
 * Build-step options for an SVM anomaly-detection model that add an outlier rate to the inherited
 * SVM settings. init sets the rate to 0.1, and the copy constructor and restoreSettings copy it
 * from another instance. validate checks only this rate: null gives a required-field error naming
 * the outlier label, and a value outside the interval (0, 1] gives an invalid-value error.
 */
package oracle.dmt.dm4j.activity.steps;

import java.util.Vector;

import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.miningsteps.SupportVectorMachineAlgorithmStateError;

public class AnomalyDetectionBuildStepOptions extends SVMBuildStepOptions {
  private Double outliner;

  public AnomalyDetectionBuildStepOptions() {
  }

  public AnomalyDetectionBuildStepOptions(
      AnomalyDetectionBuildStepOptions options) {
    super(options);
    this.init(options.getOutliner());
  }

  @Override
  public void init(ActivityType at) {
    super.init(at);
    // Runs after the superclass defaults, so every init sets the rate back to 0.1.
    this.init(new Double(0.100000));
  }

  private void init(Double outliner) {
    this.outliner = outliner;
  }

  public void restoreSettings(AnomalyDetectionBuildStepOptions options) {
    super.restoreSettings(options);
    this.setOutliner(options.getOutliner());
  }

  public void setOutliner(Double outliner) {
    this.outliner = outliner;
  }

  public Double getOutliner() {
    return outliner;
  }

  private void validateOutlierRate(Vector validations) throws Exception {
    if (outliner == null) {
      String msg = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
      String[] args = new String[] {
        ResourceUtilities.getUILabel("ALGO_SVM_OUTLINER")
      };
      validations.add(new StateValidation(SupportVectorMachineAlgorithmStateError.ALGO_SVM_OUTLINER_EMPTY, msg, args));
    } else if (outliner.doubleValue() <= 0 || outliner.doubleValue() > 1) {
      validations.add(new StateValidation(SupportVectorMachineAlgorithmStateError.ALGO_SVM_OUTLINER_INVALID));
    }
  }

  @Override
  public void validate(Vector validations) throws Exception {
    validateOutlierRate(validations);
  }
}
