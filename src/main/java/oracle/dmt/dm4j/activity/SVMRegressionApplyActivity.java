/*
 * Sets up SVM regression apply as outlier treatment, missing-value treatment, normalization, and
 * an apply step. Every step it queues is held in a field and created along with the object.
 * initDefaults only runs the parent's defaults.
 */
package oracle.dmt.dm4j.activity;

import oracle.dmt.dm4j.activity.steps.ApplyStep;
import oracle.dmt.dm4j.activity.steps.MissingValuesStep;
import oracle.dmt.dm4j.activity.steps.NormalizeStep;
import oracle.dmt.dm4j.activity.steps.ODMrTextStep;
import oracle.dmt.dm4j.activity.steps.OutlierTreatmentStep;
import oracle.dmt.dm4j.browser.BrowserUtils;

public class SVMRegressionApplyActivity extends AbstractApplyActivity {

  private MissingValuesStep missingValuesStep = new MissingValuesStep();
  private OutlierTreatmentStep outlierStep;
  private NormalizeStep normalizeStep = new NormalizeStep();
  private ODMrTextStep textStep = new ODMrTextStep();
  /**
   * This class attaches no options object to the apply step.
   */
  private ApplyStep applyStep = new ApplyStep();


  public SVMRegressionApplyActivity() {

    outlierStep = new OutlierTreatmentStep();
    // Binding the outlier step in the constructor means it exists before construct queues it.
    outlierStep.init(this);

  }


  public void construct() {

    // Define Regression apply steps

    // Step 1: Treat outliers
    _steps.add(outlierStep);

    // Step 2: Specify missing values treatment
    _steps.add(missingValuesStep);

    // Step 3: Specify normalization
    _steps.add(normalizeStep);

    // Step 4:  Apply options
    _steps.add(applyStep);

  }


  public void initDefaults() {

    // No regression-specific apply options are filled here.
    super.initDefaults();

  }


  public ActivityType getType() {
          return ActivityType.SVM_REGRESSION_APPLY;
  }

  public String getTitle() {
    // The title comes from the activity resource bundle by key.
    return BrowserUtils.getActivityBundleInstance().getString("SVMR_APPLY_TITLE");
  }

  public String getDescription() {
    return BrowserUtils.getActivityBundleInstance().getString("COMMON_APPLY_INSTRUCTIONS");
  }
}
