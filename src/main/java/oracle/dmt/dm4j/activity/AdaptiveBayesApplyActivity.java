/*
 * Defines the adaptive Bayes apply activity as a discretization step followed by a classification
 * apply step, whose options initDefaults fills from the inherited apply settings.
 */
package oracle.dmt.dm4j.activity;

import oracle.dmt.dm4j.activity.steps.ApplyStep;
import oracle.dmt.dm4j.activity.steps.ClassificationApplyStepOptions;
import oracle.dmt.dm4j.activity.steps.DiscretizationStep;
import oracle.dmt.dm4j.browser.BrowserUtils;

public class AdaptiveBayesApplyActivity extends AbstractApplyActivity {
	/**
	 * Created once per instance as a field and added by construct as the first step in _steps.
	 */
	private DiscretizationStep _discretizationStep = new DiscretizationStep();

	public AdaptiveBayesApplyActivity() {
		super();
	}

  public void construct() {
    _steps.add(_discretizationStep);
    ApplyStep applyStep = new ApplyStep();
    applyStep.setStepOptions(new ClassificationApplyStepOptions());
    _steps.add(applyStep);
  }

  public void initDefaults() {
    super.initDefaults();
    // The cast holds only because construct attached ClassificationApplyStepOptions to the apply
    // step. The cost-matrix source is set before the apply option, top-N count, model name and
    // prediction settings.
    ClassificationApplyStepOptions applyOptions = (ClassificationApplyStepOptions)findApplyStep().getStepOptions();
    applyOptions.initCostMatrixActivity(getSourceIsActivity(),
                                        getUseBuildActivityCostMatrix(),
                                        getCostMatrixActivity());
    applyOptions.initApplyOptions(getApplyOption(),
                                  getNumberOfTopNPredictions(), getModelName(),
                                  getPredictionColumns(), getPredictions());
  }

  public ActivityType getType() {
		return ActivityType.ADAPTIVE_NAIVE_BAYES_APPLY;
	}

  public String getTitle() {
    return BrowserUtils.getActivityBundleInstance().getString("ABN_APPLY_TITLE");
  }

  public String getDescription() {
    return BrowserUtils.getActivityBundleInstance().getString(
      "COMMON_APPLY_INSTRUCTIONS");
  }
}
