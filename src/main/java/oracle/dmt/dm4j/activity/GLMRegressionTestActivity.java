package oracle.dmt.dm4j.activity;

import java.util.ResourceBundle;

import oracle.dmt.dm4j.activity.steps.RegressionTestMetricStepOptions;
import oracle.dmt.dm4j.activity.steps.ResidualPlotStep;
import oracle.dmt.dm4j.activity.steps.ResidualPlotStepOptions;
import oracle.dmt.dm4j.activity.steps.TestMetricStep;
import oracle.dmt.dm4j.browser.BrowserUtils;

/**
 * GLM regression test activity class.
 */
public class GLMRegressionTestActivity extends AbstractTestActivity {

	/**
	 * The test metric step.
	 */
	private TestMetricStep testMetricStep;

	/**
	 * The residual plot step.
	 */
	private ResidualPlotStep residualPlot;

	/**
	 * Constructor.
	 * 
	 */
	public GLMRegressionTestActivity() {
		super();
		// Both steps are created in the constructor, but their options are set only in construct.
		testMetricStep = new TestMetricStep();
		residualPlot = new ResidualPlotStep();
	}

	@Override
	public void construct() {
		testMetricStep.setStepOptions(new RegressionTestMetricStepOptions());
		_steps.add(testMetricStep);

		// The residual plot step follows the test metric step in the list.
		residualPlot.setStepOptions(new ResidualPlotStepOptions());
		_steps.add(residualPlot);
	}

	@Override
	public void initDefaults() {
		super.initDefaults();
	}

	/**
	 * @see oracle.dmt.dm4j.activity.Activity#getType
	 */
	@Override
	public ActivityType getType() {
		return ActivityType.GLM_REGRESSION_TEST;
	}

	/**
	 * Get activity title to display on palette (will correspond to action
	 * name in menu)
	 * @return activity title 
	 */
	@Override
	public String getTitle() {
		ResourceBundle activityBundle = oracle.dmt.dm4j.browser.BrowserUtils.getActivityBundleInstance();
		return activityBundle.getString("GLMR_TEST_TITLE");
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
