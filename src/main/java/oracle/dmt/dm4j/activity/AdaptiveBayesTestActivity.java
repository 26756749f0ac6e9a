/*
 * Defines the adaptive Bayes test activity as a discretization step followed by a test-metric step
 * with classification options, which initDefaults fills from the inherited target and test cost
 * matrix settings.
 */
package oracle.dmt.dm4j.activity;

import oracle.dmt.dm4j.activity.steps.ClassificationTestMetricStepOptions;
import oracle.dmt.dm4j.activity.steps.DiscretizationStep;
import oracle.dmt.dm4j.activity.steps.TestMetricStep;
import oracle.dmt.dm4j.browser.BrowserUtils;

public class AdaptiveBayesTestActivity extends AbstractTestActivity {
	private DiscretizationStep _discretizationStep = new DiscretizationStep();
	/**
	 * Held as a field so initDefaults can reach the step's options directly instead of searching
	 * the step list.
	 */
	TestMetricStep _testMetricStep = new TestMetricStep();
	
	public AdaptiveBayesTestActivity() {
		super();
	}

  public void construct() {
    _steps.add(_discretizationStep);
    _testMetricStep.setStepOptions(new ClassificationTestMetricStepOptions());
    _steps.add(_testMetricStep);
  }

  public void initDefaults() {
    super.initDefaults();
    ActivityType type = ActivityType.ADAPTIVE_NAIVE_BAYES_TEST;
    ClassificationTestMetricStepOptions testMetricOptions = (ClassificationTestMetricStepOptions)_testMetricStep.getStepOptions();
    // Both option calls receive ADAPTIVE_NAIVE_BAYES_TEST, the same type getType returns.
    // getCurTestCostMatrix() must be non-null, since getName() is read from it.
    testMetricOptions.initTargetValues(type, getTargetPriors(), getTargetValue(), getCurTestCostMatrix().getName(), useTestCostMatrix());
    testMetricOptions.initOptions(type, getTargetValue());
  }
  
  public ActivityType getType() {
		return ActivityType.ADAPTIVE_NAIVE_BAYES_TEST;
	}

  public String getTitle() {
    return BrowserUtils.getActivityBundleInstance().getString("ABN_TEST_TITLE");
  }

  public String getDescription() {
    return BrowserUtils.getActivityBundleInstance().getString(
      "COMMON_APPLY_INSTRUCTIONS");
  }

}
