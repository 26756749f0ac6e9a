/*
 * Defines the decision tree build activity. construct lines up sample, split, build and
 * test-metric steps, and initDefaults fills the tree build options and the classification
 * test-metric options from the target settings. The casts in initDefaults rely on the option types
 * that construct attaches, so construct has to run first.
 */
package oracle.dmt.dm4j.activity;

import oracle.dmt.dm4j.activity.steps.BuildStep;
import oracle.dmt.dm4j.activity.steps.ClassificationTestMetricStepOptions;
import oracle.dmt.dm4j.activity.steps.DecisionTreeBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.SampleStep;
import oracle.dmt.dm4j.activity.steps.SplitStep;
import oracle.dmt.dm4j.activity.steps.TestMetricStep;
import oracle.dmt.dm4j.browser.BrowserUtils;

public class DecisionTreeActivity extends AbstractActivity {

	/**
	 * There is no explicit super() call, but Java still runs the no-argument superclass
	 * constructor first.
	 */
	public DecisionTreeActivity() {
	}

  public void construct() {
    _steps.add(new SampleStep());
    _steps.add(new SplitStep());
    BuildStep treeBuildStep = new BuildStep();
    treeBuildStep.setStepOptions(new DecisionTreeBuildStepOptions());
    _steps.add(treeBuildStep);
    TestMetricStep testMetricStep = new TestMetricStep();
    testMetricStep.setStepOptions(new ClassificationTestMetricStepOptions());
    _steps.add(testMetricStep);
  }

  public void initDefaults() {
    super.initDefaults();
    
    DecisionTreeBuildStepOptions treeOptions = (DecisionTreeBuildStepOptions)findBuildStep().getStepOptions();
    // The tree build options take the target priors plus the current build cost matrix name, so
    // getCurBuildCostMatrix() must be non-null here.
    treeOptions.initTargetValues(getTargetPriors(), getTargetValue(), getCurBuildCostMatrix().getName(), useBuildCostMatrix());
    treeOptions.initAlgorithms();
    
    ClassificationTestMetricStepOptions testMetricOptions = (ClassificationTestMetricStepOptions)findTestMetricStep().getStepOptions();
    testMetricOptions.initTargetValues(ActivityType.DECISION_TREE, getTargetPriors(), getTargetValue(), getCurTestCostMatrix().getName(), useTestCostMatrix());
    testMetricOptions.initOptions(ActivityType.DECISION_TREE, getTargetValue());
  }

	/**
	 * Overrides only to delegate to the superclass store.
	 */
	public void store() throws Exception {
		super.store();
	}
	
	public ActivityType getType() {
	    return ActivityType.DECISION_TREE;
	  	}

    public String getTitle(){
		return BrowserUtils.getActivityBundleInstance().getString("DT_TITLE");
	}
	  
    public String getDescription(){
	   return BrowserUtils.getActivityBundleInstance().getString(
	    "BUILD_DT_INSTRUCTIONS");
	}
	  
	  

}
