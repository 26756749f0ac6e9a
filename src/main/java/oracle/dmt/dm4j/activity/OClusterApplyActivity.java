/*
 * Assembles an O-Cluster apply sequence of outlier treatment, discretization and a clustering
 * apply step. It then fills the apply options from values held by the parent apply activity.
 * construct must run before initDefaults, because initDefaults casts and fills the options
 * attached to the apply step that construct creates.
 */
package oracle.dmt.dm4j.activity;

import oracle.dmt.dm4j.activity.steps.ApplyStep;
import oracle.dmt.dm4j.activity.steps.ClusteringApplyStepOptions;
import oracle.dmt.dm4j.activity.steps.DiscretizationStep;
import oracle.dmt.dm4j.activity.steps.OutlierTreatmentStep;
import oracle.dmt.dm4j.browser.BrowserUtils;

public class OClusterApplyActivity extends AbstractApplyActivity {

  private OutlierTreatmentStep outlierStep;

  private DiscretizationStep discretizationStep = new DiscretizationStep();

  private ApplyStep applyStep = new ApplyStep();

  public  OClusterApplyActivity ()  {

    // The outlier step is created and bound to this activity in the constructor, so it already
    // exists when construct adds it.
    outlierStep = new OutlierTreatmentStep();
    outlierStep.init(this);

  }


  public void construct() {

    // Define steps for O-Cluster Apply

    // Step 1: Treat outliers
    _steps.add(outlierStep);

    // Step 2: Discretization
    _steps.add(discretizationStep);

    // Step 3: Specify clustering apply options
    ApplyStep applyStep = new ApplyStep();
    // The apply step queued here is a new local instance, and it is given clustering apply
    // options.
    ClusteringApplyStepOptions applyStepOptions = new ClusteringApplyStepOptions();
    applyStep.setStepOptions(applyStepOptions);
    _steps.add(applyStep);

  }


  public void initDefaults() {

    super.initDefaults();

    // The cast succeeds only if the apply step found carries a ClusteringApplyStepOptions, which
    // is the type attached in construct.
    ClusteringApplyStepOptions applyStepOptions = (ClusteringApplyStepOptions) findApplyStep().getStepOptions();

    // Passes the apply option, the top-N prediction count, the model name, the prediction columns
    // and the predictions from the parent into the clustering options in one call.
    applyStepOptions.initApplyOptions(
       getApplyOption(),  getNumberOfTopNPredictions(), getModelName(), getPredictionColumns(), getPredictions());

  }


  public ActivityType getType() {
          return ActivityType.O_CLUSTER_APPLY;
  }


  public String getTitle() {
      return BrowserUtils.getActivityBundleInstance().getString("OCLUSTER_APPLY_TITLE");
  }

  public String getDescription() {
      return BrowserUtils.getActivityBundleInstance().getString("COMMON_APPLY_INSTRUCTIONS");
  }

}
