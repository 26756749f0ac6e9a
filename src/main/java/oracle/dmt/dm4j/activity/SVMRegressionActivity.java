/*
 * Defines the eight-step SVM regression build: sampling, outlier treatment, missing-value
 * treatment, normalization, split, SVM regression build, regression test metrics, and
 * residual-plot options. Each generic step type becomes specific only through the options object
 * attached to it. initDefaults adds nothing beyond the parent, so no priors or target values are
 * pushed into the options here.
 */
package oracle.dmt.dm4j.activity;

import oracle.dmt.dm4j.activity.steps.BuildStep;
import oracle.dmt.dm4j.activity.steps.MissingValuesStep;
import oracle.dmt.dm4j.activity.steps.NormalizeStep;
import oracle.dmt.dm4j.activity.steps.OutlierTreatmentStep;
import oracle.dmt.dm4j.activity.steps.RegressionTestMetricStepOptions;
import oracle.dmt.dm4j.activity.steps.ResidualPlotStep;
import oracle.dmt.dm4j.activity.steps.ResidualPlotStepOptions;
import oracle.dmt.dm4j.activity.steps.SVMRBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.SampleStep;
import oracle.dmt.dm4j.activity.steps.SplitStep;
import oracle.dmt.dm4j.activity.steps.TestMetricStep;
import oracle.dmt.dm4j.browser.BrowserUtils;

public class SVMRegressionActivity extends AbstractActivity {

  public void construct() {

    // Define SVM Regression build steps

    // Step 1: Specify sampling method
    SampleStep sampleStep = new SampleStep();
    _steps.add(sampleStep);

    // Step 2: Treat outliers
    OutlierTreatmentStep outlierStep = new OutlierTreatmentStep();
    // Only the outlier step is bound to the activity before being queued.
    outlierStep.init(this);
    _steps.add(outlierStep);

    // Step 3: Specify missing values treatment
    MissingValuesStep missingStep = new MissingValuesStep();
    _steps.add(missingStep);

    // Step 4: Specify normalization
    NormalizeStep normalizeStep = new NormalizeStep();
    _steps.add(normalizeStep);

    // Step 5: Specify split method
    SplitStep splitStep = new SplitStep();
    _steps.add(splitStep);

    // Step 6: Specify build parameters
    BuildStep buildStep = new BuildStep();
    SVMRBuildStepOptions buildStepOptions = new SVMRBuildStepOptions();
    // SVMRBuildStepOptions makes the generic BuildStep an SVM regression build.
    buildStep.setStepOptions(buildStepOptions);
    _steps.add(buildStep);

    //  Step 7: Specify Regression metrics
    TestMetricStep testMetricStep = new TestMetricStep();
    RegressionTestMetricStepOptions testMetricStepOptions = new RegressionTestMetricStepOptions();
    // Regression metric options replace the classification ones used by the classification build.
    testMetricStep.setStepOptions(testMetricStepOptions);
    _steps.add(testMetricStep);

    // Step 8: Specify Residual Plot options
    ResidualPlotStep residualPlotStep = new ResidualPlotStep();
    ResidualPlotStepOptions residualPlotStepOptions = new ResidualPlotStepOptions();
    // The residual-plot step, with its own options, is the last step in the sequence.
    residualPlotStep.setStepOptions(residualPlotStepOptions);
    _steps.add(residualPlotStep);
  }


  public void initDefaults() {

    // Regression defaults come entirely from the parent class.
    super.initDefaults();

  }


  public ActivityType getType() {
          return ActivityType.SVM_REGRESSION;
  }


  public String getTitle() {
          // The title is looked up by key in the activity resource bundle.
          return BrowserUtils.getActivityBundleInstance().getString("SVMR_TITLE");

  }

  public String getDescription() {
          return BrowserUtils.getActivityBundleInstance().getString("BUILD_SVM_R_INSTRUCTIONS");
  }
}
