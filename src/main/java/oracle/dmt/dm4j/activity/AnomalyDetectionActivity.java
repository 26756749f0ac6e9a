/*
 * Defines a build activity made of sample, missing-value, normalize and build steps, with anomaly
 * detection options attached to the build step.
 */
package oracle.dmt.dm4j.activity;

import oracle.dmt.dm4j.activity.steps.AnomalyDetectionBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.BuildStep;
import oracle.dmt.dm4j.activity.steps.MissingValuesStep;
import oracle.dmt.dm4j.activity.steps.NormalizeStep;
import oracle.dmt.dm4j.activity.steps.SampleStep;
import oracle.dmt.dm4j.browser.BrowserUtils;

public class AnomalyDetectionActivity extends AbstractActivity {

	public AnomalyDetectionActivity() {
		super();
	}

  public void construct() {
    _steps.add(new SampleStep());
    _steps.add(new MissingValuesStep());
    _steps.add(new NormalizeStep());
    
    BuildStep buildStep = new BuildStep();
    buildStep.setStepOptions(new AnomalyDetectionBuildStepOptions());
    _steps.add(buildStep);
  }
  
  /**
   * Only delegates to the superclass. Unlike the classification activities, no step options are
   * given target values here.
   */
  public void initDefaults() {
    super.initDefaults();
  }
  
  /**
   * Reports the single-class SVM type, and takes its title and description from the SVM_SC bundle
   * keys.
   */
  public ActivityType getType() {
    return ActivityType.SVM_SINGLE_CLASS;
  }

  public String getTitle() {
    return BrowserUtils.getActivityBundleInstance().getString("SVM_SC_TITLE");
  }

  public String getDescription() {
    return BrowserUtils.getActivityBundleInstance().getString(
      "BUILD_SVM_SC_INSTRUCTIONS");
  }

}
