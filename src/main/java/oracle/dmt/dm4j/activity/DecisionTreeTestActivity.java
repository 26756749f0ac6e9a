/*
 * Defines the decision tree test activity as a single test-metric step with classification
 * options, which initDefaults fills from the inherited target and test cost matrix settings.
 */
package oracle.dmt.dm4j.activity;

import oracle.dmt.dm4j.activity.steps.ClassificationTestMetricStepOptions;
import oracle.dmt.dm4j.activity.steps.TestMetricStep;
import oracle.dmt.dm4j.browser.BrowserUtils;

public class DecisionTreeTestActivity extends AbstractTestActivity {
	public DecisionTreeTestActivity() {
		super();
	}

  /**
   * Created once per instance and kept as a field, so initDefaults can cast its options without
   * looking the step up. construct attaches the options type that cast expects.
   */
  private TestMetricStep _testMetricStep = new TestMetricStep();
  
  public void construct() {
    _testMetricStep.setStepOptions(new ClassificationTestMetricStepOptions());
    _steps.add(_testMetricStep);
  }

  public void initDefaults() {
    super.initDefaults();
    ActivityType type = ActivityType.DECISION_TREE_TEST;
    ClassificationTestMetricStepOptions testMetricOptions = (ClassificationTestMetricStepOptions)_testMetricStep.getStepOptions();
    // getCurTestCostMatrix() must be non-null, because getName() is called on it.
    testMetricOptions.initTargetValues(type, getTargetPriors(), getTargetValue(), getCurTestCostMatrix().getName(), useTestCostMatrix());
    testMetricOptions.initOptions(type, getTargetValue());
  }

  public ActivityType getType() {
		return ActivityType.DECISION_TREE_TEST;
	}

  public String getTitle() {
    return BrowserUtils.getActivityBundleInstance().getString("DT_TEST_TITLE");
  }

  public String getDescription() {
    return BrowserUtils.getActivityBundleInstance().getString(
      "COMMON_APPLY_INSTRUCTIONS");
  }
}
