package oracle.dmt.dm4j.activity;

import java.util.ResourceBundle;

import oracle.dmt.dm4j.activity.steps.ClassificationTestMetricStepOptions;
import oracle.dmt.dm4j.activity.steps.TestMetricStep;
import oracle.dmt.dm4j.browser.BrowserUtils;

/**
 * GLM classification test activity class.
 */
public class GLMClassificationTestActivity extends AbstractTestActivity {

	/**
	 * The test metric step.
	 */
	private TestMetricStep testMetricStep;

	/**
	 * Constructor.
	 * 
	 */
	public GLMClassificationTestActivity() {
		super();
		// The step is created in the constructor, so initDefaults can reach it through the field
		// without searching the step list.
		testMetricStep = new TestMetricStep();
	}

	@Override
	public void construct() {
		// The options are set in construct, so the step has no options until construct has run;
		// initDefaults depends on that.
		testMetricStep.setStepOptions(new ClassificationTestMetricStepOptions());
		_steps.add(testMetricStep);
	}

	@Override
	public void initDefaults() {
		super.initDefaults();
		ActivityType activityType = ActivityType.GLM_CLASSIFICATION_TEST;
		ClassificationTestMetricStepOptions testMetricOptions = (ClassificationTestMetricStepOptions) testMetricStep
				.getStepOptions();
		testMetricOptions.initTargetValues(activityType, getTargetPriors(),
				getTargetValue(), getCurTestCostMatrix().getName(),
				useTestCostMatrix());
		testMetricOptions.initOptions(activityType, getTargetValue());
	}

	/**
	 * @see oracle.dmt.dm4j.activity.Activity#getType
	 */
	@Override
	public ActivityType getType() {
		return ActivityType.GLM_CLASSIFICATION_TEST;
	}

    /**
     * Get activity title to display on palette (will correspond to action
     * name in menu)
     * @return activity title 
     */
	@Override
	public String getTitle() {
		ResourceBundle activityBundle = oracle.dmt.dm4j.browser.BrowserUtils.getActivityBundleInstance();
		return activityBundle.getString("GLMC_TEST_TITLE");
	}

	/**
	 * Get description of activity (will display in browser).
	 * @return description
	 */
	@Override
	public String getDescription() {
		ResourceBundle activityBundle = oracle.dmt.dm4j.browser.BrowserUtils.getActivityBundleInstance();
		return activityBundle.getString("COMMON_APPLY_INSTRUCTIONS");
	}

}
