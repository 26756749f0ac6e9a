/*
 * Defines the adaptive Bayes build activity. construct assembles a fixed pipeline of sample,
 * discretization, split, build and test-metric steps, and initDefaults then fills the build and
 * test-metric options from the activity's target settings. initDefaults depends on construct
 * having run first, because it looks up the build and test-metric steps and casts their options to
 * the types construct attached.
 */
package oracle.dmt.dm4j.activity;

import java.sql.Connection;

import oracle.dmt.dm4j.activity.steps.ABNBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.BuildStep;
import oracle.dmt.dm4j.activity.steps.ClassificationTestMetricStepOptions;
import oracle.dmt.dm4j.activity.steps.DiscretizationStep;
import oracle.dmt.dm4j.activity.steps.SampleStep;
import oracle.dmt.dm4j.activity.steps.SplitStep;
import oracle.dmt.dm4j.activity.steps.TestMetricStep;
import oracle.dmt.dm4j.browser.BrowserUtils;

public class AdaptiveBayesActivity extends AbstractActivity {

	public AdaptiveBayesActivity() {
		super();
	}

	@Override
	public void construct() {
		_steps.add(new SampleStep());
		_steps.add(new DiscretizationStep());
		_steps.add(new SplitStep());
		// The build step gets ABNBuildStepOptions here, and initDefaults casts
		// findBuildStep().getStepOptions() back to that type, so changing the options type here
		// means changing that cast too.
		BuildStep abnBuildStep = new BuildStep();
		abnBuildStep.setStepOptions(new ABNBuildStepOptions());
		_steps.add(abnBuildStep);
		TestMetricStep testMetricStep = new TestMetricStep();
		testMetricStep.setStepOptions(new ClassificationTestMetricStepOptions());
		_steps.add(testMetricStep);
	}
	
	@Override
	public void initDefaults() {
		super.initDefaults();
		ABNBuildStepOptions abnOptions = (ABNBuildStepOptions)findBuildStep().getStepOptions();
		// Unlike the decision tree build, these build options take the build priors rather than
		// the target priors, and no cost matrix name, only whether a build cost matrix is used.
		abnOptions.initTargetValues(getBuildPriors(), getTargetValue(), useBuildCostMatrix());
		abnOptions.initAlgorithms();
		ClassificationTestMetricStepOptions testMetricOptions = (ClassificationTestMetricStepOptions)findTestMetricStep().getStepOptions();
		// getCurTestCostMatrix() must not return null here, because getName() is called on it
		// directly.
		testMetricOptions.initTargetValues(ActivityType.ADAPTIVE_NAIVE_BAYES, getTargetPriors(), getTargetValue(), getCurTestCostMatrix().getName(), useTestCostMatrix());
		testMetricOptions.initOptions(ActivityType.ADAPTIVE_NAIVE_BAYES, getTargetValue());
	}
	
	public ActivityType getType() {
		return ActivityType.ADAPTIVE_NAIVE_BAYES;
	}

  public String getTitle() {
    return BrowserUtils.getActivityBundleInstance().getString("ABN_TITLE");
  }
  
  public String getDescription() {
    return BrowserUtils.getActivityBundleInstance().getString(
      "BUILD_ABN_INSTRUCTIONS");
  } 
	
  @Override
	public void reset(Connection conn, AbstractActivity storedActivity) {
		super.reset(conn, storedActivity);
		
	}

}
