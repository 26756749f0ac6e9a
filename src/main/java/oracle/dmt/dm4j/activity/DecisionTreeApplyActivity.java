/*
 * Defines the decision tree apply activity as a single classification apply step, whose
 * cost-matrix and prediction options initDefaults fills from the inherited apply settings.
 */
package oracle.dmt.dm4j.activity;

import oracle.dmt.dm4j.activity.steps.ApplyStep;
import oracle.dmt.dm4j.activity.steps.ClassificationApplyStepOptions;
import oracle.dmt.dm4j.browser.BrowserUtils;

public class DecisionTreeApplyActivity extends AbstractApplyActivity {
	public DecisionTreeApplyActivity() {
		super();
	}

  public void construct() {
    ApplyStep applyStep = new ApplyStep();
    applyStep.setStepOptions(new ClassificationApplyStepOptions());
    _steps.add(applyStep);
  }
  
  public void initDefaults() {
    super.initDefaults();
    // The cast relies on construct having attached ClassificationApplyStepOptions. The cost-matrix
    // source is set first, then the apply option, top-N count, model name, prediction columns and
    // predictions.
    ClassificationApplyStepOptions applyOptions = (ClassificationApplyStepOptions)findApplyStep().getStepOptions();
    applyOptions.initCostMatrixActivity(getSourceIsActivity(), getUseBuildActivityCostMatrix(), getCostMatrixActivity());
    applyOptions.initApplyOptions(getApplyOption(), getNumberOfTopNPredictions(), getModelName(), getPredictionColumns(), getPredictions());
  }

	public ActivityType getType() {
		return ActivityType.DECISION_TREE_APPLY;
	}

	  public String getTitle(){
	  return BrowserUtils.getActivityBundleInstance().getString("DT_APPLY_TITLE");
	}
	  
	  public String getDescription(){
	   return BrowserUtils.getActivityBundleInstance().getString(
	     "COMMON_APPLY_INSTRUCTIONS");
	}
}
