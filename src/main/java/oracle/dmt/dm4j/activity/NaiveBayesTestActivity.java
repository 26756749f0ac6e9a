/*
 * Defines the Naive Bayes test activity. Both of its steps are fields built in the constructor,
 * and construct appends discretization, then the test metric step with classification test
 * options. initDefaults reads the options straight from the testMetricStep field instead of
 * searching the step list. It fills them with the NAIVE_BAYES_TEST type, test priors, target
 * value, current test cost matrix name and its use flag.
 */
package oracle.dmt.dm4j.activity;

import java.util.ResourceBundle;

import oracle.dmt.dm4j.activity.steps.ClassificationTestMetricStepOptions;
import oracle.dmt.dm4j.activity.steps.DiscretizationStep;
import oracle.dmt.dm4j.activity.steps.TestMetricStep;
import oracle.dmt.dm4j.browser.BrowserUtils;

/**
 * Naive Bayes test activity.
 */
public class NaiveBayesTestActivity 
    extends AbstractTestActivity {
    
    /**
     * Kept as a field so that initDefaults can reach the test metric step without a lookup.
     */
    private TestMetricStep testMetricStep;
    private DiscretizationStep discretizationStep;

	/**
	 * Constructor.
	 * 
	 */
	public NaiveBayesTestActivity() {
		super();
        discretizationStep = new DiscretizationStep();
        testMetricStep =  new TestMetricStep();
	}

	@Override
	public void construct() {
        _steps.add(discretizationStep); 
        // Options are attached here, not in the constructor, so initDefaults relies on construct
        // having run before it casts them.
        testMetricStep.setStepOptions(new ClassificationTestMetricStepOptions()); 
        _steps.add(testMetricStep); 
	}

	@Override
	public void initDefaults() {
		super.initDefaults();
		ActivityType activityType = ActivityType.NAIVE_BAYES_TEST;
		ClassificationTestMetricStepOptions testMetricOptions = 
            (ClassificationTestMetricStepOptions)testMetricStep.getStepOptions();
		// As in the build activity, getCurTestCostMatrix must be non-null, because getName is
		// called on it unconditionally.
		testMetricOptions.initTargetValues(activityType, 
            getTargetPriors(), getTargetValue(), 
                getCurTestCostMatrix().getName(), useTestCostMatrix());
		// The same NAIVE_BAYES_TEST type and target value are passed again so that the option
		// setup stays consistent with the call above.
		testMetricOptions.initOptions(
            activityType, getTargetValue());
	}

	/**
	 * @see oracle.dmt.dm4j.activity.Activity#getType
	 */
	@Override
    public ActivityType getType() {
		return ActivityType.NAIVE_BAYES_TEST;
	}

    /**
     * Get activity title to display on palette (will correspond to action
     * name in menu)
     * @return activity title 
     */
	@Override
    public String getTitle() {
		ResourceBundle activityBundle = 
          oracle.dmt.dm4j.browser.BrowserUtils.getActivityBundleInstance();
		return activityBundle.getString("NB_TEST_TITLE");
	}

	/**
	 * Get description of activity (will display in browser).
	 * @return description
	 */
	@Override
    public String getDescription() {
		ResourceBundle activityBundle = 
            oracle.dmt.dm4j.browser.BrowserUtils.getActivityBundleInstance();
        
		return activityBundle.getString("COMMON_APPLY_INSTRUCTIONS");
	}
}
