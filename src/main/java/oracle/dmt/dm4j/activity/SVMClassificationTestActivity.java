/*
 * Lays out an SVM classification test of outlier treatment, missing-value treatment,
 * normalization, and a test-metric step with classification options. initDefaults then fills those
 * options from the parent test activity. The metric step is kept in a field, so initDefaults reads
 * its options directly instead of searching the step list. construct must therefore run first, or
 * the cast finds no classification options.
 */
package oracle.dmt.dm4j.activity;

import oracle.dmt.dm4j.activity.steps.ClassificationTestMetricStepOptions;
import oracle.dmt.dm4j.activity.steps.MissingValuesStep;
import oracle.dmt.dm4j.activity.steps.NormalizeStep;
import oracle.dmt.dm4j.activity.steps.OutlierTreatmentStep;
import oracle.dmt.dm4j.activity.steps.TestMetricStep;
import oracle.dmt.dm4j.browser.BrowserUtils;

public class SVMClassificationTestActivity extends AbstractTestActivity {

  private MissingValuesStep missingValuesStep = new MissingValuesStep();
  private OutlierTreatmentStep outlierStep;
  private NormalizeStep normalizeStep = new NormalizeStep();
  /**
   * Held as a field so initDefaults can reach it without a lookup; its options are attached in
   * construct.
   */
  private TestMetricStep testMetricStep = new TestMetricStep();

  public SVMClassificationTestActivity() {

    outlierStep = new OutlierTreatmentStep();
    // The outlier step is bound to this activity before construct adds it.
    outlierStep.init(this);

  }


  public void construct() {

    // Define Classification test steps

    // Step 1: Treat outliers
    _steps.add(outlierStep);

    // Step 2: Specify missing values treatment
    _steps.add(missingValuesStep);

    // Step 3: Specify normalization
    _steps.add(normalizeStep);

    //  Step 4: Specify classification metrics
    ClassificationTestMetricStepOptions testMetricStepOptions = new ClassificationTestMetricStepOptions();
    // This is the options object that initDefaults later casts and fills.
    testMetricStep.setStepOptions(testMetricStepOptions);
    _steps.add(testMetricStep);

  }


  public void initDefaults() {

    super.initDefaults();

    // The test activity type is passed to both option calls, matching what getType returns.
    ActivityType activityType = ActivityType.SVM_CLASSIFICATION_TEST;
    ClassificationTestMetricStepOptions testMetricStepOptions = (ClassificationTestMetricStepOptions) testMetricStep.getStepOptions();
    // Uses the test priors and the current test cost matrix, whose name is read directly, so that
    // matrix must not be null.
    testMetricStepOptions.initTargetValues(activityType,
                getTargetPriors(), getTargetValue(), getCurTestCostMatrix().getName(), useTestCostMatrix());
    testMetricStepOptions.initOptions(activityType, getTargetValue());


  }


  public ActivityType getType() {
          return ActivityType.SVM_CLASSIFICATION_TEST;
  }


  public String getTitle() {

      return BrowserUtils.getActivityBundleInstance().getString("SVMC_TEST_TITLE");

  }



  public String getDescription() {
      // The description reuses the common apply instructions key.
      return BrowserUtils.getActivityBundleInstance().getString("COMMON_APPLY_INSTRUCTIONS");
  }

}
