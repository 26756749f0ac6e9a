/*
 * Defines the seven-step SVM classification build: sampling, outlier treatment, missing-value
 * treatment, normalization, split, SVM build, and classification test metrics. initDefaults then
 * seeds the build options and the metric options with target-related values from the parent
 * activity. Its two casts hold only if the steps returned by findBuildStep and findTestMetricStep
 * carry the option types attached in construct. Both metric calls are given SVM_CLASSIFICATION
 * explicitly, matching getType.
 */
package oracle.dmt.dm4j.activity;

import oracle.dmt.dm4j.activity.steps.BuildStep;
import oracle.dmt.dm4j.activity.steps.ClassificationTestMetricStepOptions;
import oracle.dmt.dm4j.activity.steps.MissingValuesStep;
import oracle.dmt.dm4j.activity.steps.NormalizeStep;
import oracle.dmt.dm4j.activity.steps.OutlierTreatmentStep;
import oracle.dmt.dm4j.activity.steps.SVMCBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.SampleStep;
import oracle.dmt.dm4j.activity.steps.SplitStep;
import oracle.dmt.dm4j.activity.steps.TestMetricStep;
import oracle.dmt.dm4j.browser.BrowserUtils;

public class SVMClassificationActivity extends AbstractActivity {

  public void construct() {

    // Define SVM Classification build steps

    // Step 1: Specify sampling method
    SampleStep sampleStep = new SampleStep();
    _steps.add(sampleStep);

    // Step 2: Treat outliers
    OutlierTreatmentStep outlierStep = new OutlierTreatmentStep();
    outlierStep.init(this);
    // The outlier step is the only step bound to the activity before being queued.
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
    SVMCBuildStepOptions buildStepOptions = new SVMCBuildStepOptions();
    // SVMCBuildStepOptions is what turns the generic BuildStep into an SVM classification build.
    buildStep.setStepOptions(buildStepOptions);
    _steps.add(buildStep);

    //  Step 7: Specify classification metrics
    TestMetricStep testMetricStep = new TestMetricStep();
    ClassificationTestMetricStepOptions testMetricStepOptions = new ClassificationTestMetricStepOptions();
    // The metric step gets classification options here, and initDefaults later casts it back to
    // that type.
    testMetricStep.setStepOptions(testMetricStepOptions);
    _steps.add(testMetricStep);

  }


  public void initDefaults() {

    super.initDefaults();

    SVMCBuildStepOptions buildStepOptions = (SVMCBuildStepOptions) findBuildStep().getStepOptions();
    // The build side receives the build priors, the target value and the build cost-matrix flag,
    // and initAlgorithms runs only after these target values are set.
    buildStepOptions.initTargetValues(getBuildPriors(), getTargetValue(), useBuildCostMatrix());
    buildStepOptions.initAlgorithms();

    ClassificationTestMetricStepOptions testMetricStepOptions = (ClassificationTestMetricStepOptions) findTestMetricStep().getStepOptions();
    // The metrics use the test priors and the test cost matrix rather than the build ones;
    // getCurTestCostMatrix must not return null, because its name is read directly.
    testMetricStepOptions.initTargetValues(ActivityType.SVM_CLASSIFICATION,
                getTargetPriors(), getTargetValue(), getCurTestCostMatrix().getName(), useTestCostMatrix());
    // initOptions follows initTargetValues and receives the same activity type and target value.
    testMetricStepOptions.initOptions(ActivityType.SVM_CLASSIFICATION, getTargetValue());


  }


  public ActivityType getType() {
          return ActivityType.SVM_CLASSIFICATION;
  }


  public String getTitle() {
          return BrowserUtils.getActivityBundleInstance().getString("SVMC_TITLE");
  }

  public String getDescription() {
          return BrowserUtils.getActivityBundleInstance().getString("BUILD_SVM_C_INSTRUCTIONS");
  }
}
