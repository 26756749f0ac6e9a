/*
 * Lays out an SVM regression test of outlier treatment, missing-value treatment, normalization,
 * regression test metrics, and a residual plot. All five steps are fields created with the object.
 * The metric and residual-plot steps receive their options only in construct. initDefaults adds
 * nothing to the parent's defaults, so no target values are pushed into the metric options here.
 */
package oracle.dmt.dm4j.activity;

import oracle.dmt.dm4j.activity.steps.MissingValuesStep;
import oracle.dmt.dm4j.activity.steps.NormalizeStep;
import oracle.dmt.dm4j.activity.steps.OutlierTreatmentStep;
import oracle.dmt.dm4j.activity.steps.RegressionTestMetricStepOptions;
import oracle.dmt.dm4j.activity.steps.ResidualPlotStep;
import oracle.dmt.dm4j.activity.steps.ResidualPlotStepOptions;
import oracle.dmt.dm4j.activity.steps.TestMetricStep;
import oracle.dmt.dm4j.browser.BrowserUtils;

public class SVMRegressionTestActivity extends AbstractTestActivity {

  private MissingValuesStep missingValuesStep = new MissingValuesStep();
  private OutlierTreatmentStep outlierStep;
  private NormalizeStep normalizeStep = new NormalizeStep();
  private TestMetricStep testMetricStep = new TestMetricStep();
  /**
   * The residual-plot step is the final step of the test sequence.
   */
  private ResidualPlotStep residualPlot = new ResidualPlotStep();

  public SVMRegressionTestActivity() {

    outlierStep = new OutlierTreatmentStep();
    // The outlier step is bound to this activity before construct adds it.
    outlierStep.init(this);

  }


  public void construct() {

    // Define Regression test steps

    // Step 1: Treat outliers
    _steps.add(outlierStep);

    // Step 2: Specify missing values treatment
    _steps.add(missingValuesStep);

    // Step 3: Specify normalization
    _steps.add(normalizeStep);

    // Step 4: Specify Regression metrics
    RegressionTestMetricStepOptions testMetricStepOptions = new RegressionTestMetricStepOptions();
    // Regression metric options make the generic TestMetricStep report regression metrics.
    testMetricStep.setStepOptions(testMetricStepOptions);
    _steps.add(testMetricStep);


    // Step 5: Specify Residual Plot options
    ResidualPlotStepOptions residualPlotStepOptions = new ResidualPlotStepOptions();
    // The residual-plot options must be attached before the step is queued in construct.
    residualPlot.setStepOptions(residualPlotStepOptions);
    _steps.add(residualPlot);

  }


  public void initDefaults() {

    // All defaults come from the parent test activity.
    super.initDefaults();

  }


  public ActivityType getType() {
          return ActivityType.SVM_REGRESSION_TEST;
  }

  public String getTitle() {
    return BrowserUtils.getActivityBundleInstance().getString("SVMR_TEST_TITLE");
  }

  public String getDescription() {
    // The description reuses the common apply instructions key, as the apply activities do.
    return BrowserUtils.getActivityBundleInstance().getString("COMMON_APPLY_INSTRUCTIONS");
  }
}
