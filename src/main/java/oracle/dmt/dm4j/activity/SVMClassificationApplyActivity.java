/*
 * Sets up SVM classification apply as outlier treatment, missing-value treatment, normalization,
 * and an apply step with classification options. initDefaults fills those options in two calls,
 * both reading from the parent apply activity: first the cost-matrix source settings, then the
 * apply output settings. construct must run first so that findApplyStep returns a step carrying
 * ClassificationApplyStepOptions.
 */
package oracle.dmt.dm4j.activity;

import oracle.dmt.dm4j.activity.steps.ApplyStep;
import oracle.dmt.dm4j.activity.steps.ClassificationApplyStepOptions;
import oracle.dmt.dm4j.activity.steps.MissingValuesStep;
import oracle.dmt.dm4j.activity.steps.NormalizeStep;
import oracle.dmt.dm4j.activity.steps.OutlierTreatmentStep;
import oracle.dmt.dm4j.browser.BrowserUtils;

public class SVMClassificationApplyActivity extends AbstractApplyActivity {

  private MissingValuesStep missingValuesStep = new MissingValuesStep();
  private OutlierTreatmentStep outlierStep;
  /**
   * The missing-value and normalization steps are created with the object and reused by construct,
   * whereas the apply step is created fresh inside construct.
   */
  private NormalizeStep normalizeStep = new NormalizeStep();


  public SVMClassificationApplyActivity() {

    outlierStep = new OutlierTreatmentStep();
    // Binding the outlier step in the constructor means it is ready before construct queues it.
    outlierStep.init(this);

  }


  public void construct() {

    // Define Classification apply steps

    // Step 1: Treat outliers
    _steps.add(outlierStep);

    // Step 2: Specify missing values treatment
    _steps.add(missingValuesStep);

    // Step 3: Specify normalization
    _steps.add(normalizeStep);

    // Step 4: Specify classification apply options
    ApplyStep applyStep = new ApplyStep();
    ClassificationApplyStepOptions applyStepOptions = new ClassificationApplyStepOptions();
    applyStep.setStepOptions(applyStepOptions);
    _steps.add(applyStep);

  }


  public void initDefaults() {

    super.initDefaults();

    ApplyStep applyStep = findApplyStep();
    // The cast requires the options attached in construct.
    ClassificationApplyStepOptions applyStepOptions = (ClassificationApplyStepOptions) applyStep.getStepOptions();
    // Records whether the source is an activity, whether the build activity's cost matrix is used,
    // and which activity supplies that matrix.
    applyStepOptions.initCostMatrixActivity(getSourceIsActivity(), getUseBuildActivityCostMatrix(), getCostMatrixActivity());
    applyStepOptions.initApplyOptions(getApplyOption(), getNumberOfTopNPredictions(), getModelName(), getPredictionColumns(), getPredictions());

  }


  public ActivityType getType() {
          return ActivityType.SVM_CLASSIFICATION_APPLY;
  }


  public String getTitle() {

      return BrowserUtils.getActivityBundleInstance().getString("SVMC_APPLY_TITLE");

  }

  public String getDescription() {

      // The description key is the common apply instructions text, not an SVM-specific one.
      return BrowserUtils.getActivityBundleInstance().getString("COMMON_APPLY_INSTRUCTIONS");

  }
}
