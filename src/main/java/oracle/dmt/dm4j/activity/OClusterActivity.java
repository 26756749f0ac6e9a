/*
 * Builds the step sequence for an O-Cluster build and reports the activity's type, title and
 * description. The steps are sampling, outlier treatment, discretization, and finally a build step
 * that carries O-Cluster build options. No O-Cluster-specific defaults are set after construction.
 */
package oracle.dmt.dm4j.activity;

import oracle.dmt.dm4j.activity.steps.BuildStep;
import oracle.dmt.dm4j.activity.steps.DiscretizationStep;
import oracle.dmt.dm4j.activity.steps.OClusterBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.OutlierTreatmentStep;
import oracle.dmt.dm4j.activity.steps.SampleStep;
import oracle.dmt.dm4j.browser.BrowserUtils;

public class OClusterActivity extends AbstractActivity {

  public void construct() {

    // Define steps for O-Cluster builds

    // Step 1: Specify sampling method
    SampleStep sampleStep = new SampleStep();
    _steps.add(sampleStep);

    // Step 2: Treat outliers
    OutlierTreatmentStep outlierStep = new OutlierTreatmentStep();
    // Of the four steps, only the outlier step is bound to the owning activity before it is
    // queued.
    outlierStep.init(this);
    _steps.add(outlierStep);

    // Step 3: Specify discretization method
    DiscretizationStep discretizationStep = new DiscretizationStep();
    _steps.add(discretizationStep);

    // Step 4: Specify clustering build options
    BuildStep buildStep = new BuildStep();
    OClusterBuildStepOptions buildStepOptions = new OClusterBuildStepOptions();
    // The generic BuildStep becomes an O-Cluster build only through the options object attached
    // here.
    buildStep.setStepOptions(buildStepOptions);
    _steps.add(buildStep);

  }


  public void initDefaults() {

    // All default values come from the parent class.
    super.initDefaults();

  }

  public ActivityType getType() {

    return ActivityType.O_CLUSTER;

  }

  public String getTitle() {
      // Title and description text are looked up by key in the shared activity resource bundle, so
      // wording changes belong in the bundle.
      return BrowserUtils.getActivityBundleInstance().getString("OCLUSTER_TITLE");
  }

  public String getDescription() {
      return BrowserUtils.getActivityBundleInstance().getString("BUILD_OCLUSTER_INSTRUCTIONS");
  }
}
