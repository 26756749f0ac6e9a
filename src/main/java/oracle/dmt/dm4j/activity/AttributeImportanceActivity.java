/*
 * Defines the attribute importance build activity as sample, discretization and build steps, with
 * attribute importance options attached to the build step.
 */
package oracle.dmt.dm4j.activity;

import oracle.dmt.dm4j.activity.steps.AIBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.BuildStep;
import oracle.dmt.dm4j.activity.steps.DiscretizationStep;
import oracle.dmt.dm4j.activity.steps.SampleStep;
import oracle.dmt.dm4j.browser.BrowserUtils;

public class AttributeImportanceActivity extends AbstractActivity {

	public AttributeImportanceActivity() {
		super();
	}

  public void construct() {
    _steps.add(new SampleStep());
    DiscretizationStep discretizeStep = new DiscretizationStep();
    _steps.add(discretizeStep);
    BuildStep aiBuildStep = new BuildStep();
    aiBuildStep.setStepOptions(new AIBuildStepOptions());
    _steps.add(aiBuildStep);
  }

	public void initDefaults() {
		// Only delegates to the superclass. Unlike the classification builds, no target values or
		// test metrics are set up, and construct adds no split or test-metric step.
		super.initDefaults();
  }
  
  
	public ActivityType getType() {
		return ActivityType.ATTRIBUTE_IMPORTANCE;
	}
	
	  public String getTitle(){
	  return BrowserUtils.getActivityBundleInstance().getString("AI_TITLE");
	}
	 
	public String getDescription(){
	  return BrowserUtils.getActivityBundleInstance().getString(
	    "BUILD_AI_INSTRUCTIONS");
	}
}
