/*
 * Defines the Naive Bayes apply activity, whose steps are a discretization step held in a field
 * and an apply step with classification apply options. initDefaults applies the parent defaults,
 * then sets the apply options' cost matrix source. It then sets the apply choices: top-N count,
 * model name, prediction columns and predictions.
 */
package oracle.dmt.dm4j.activity;

import java.util.ResourceBundle;

import oracle.dmt.dm4j.activity.steps.ApplyStep;
import oracle.dmt.dm4j.activity.steps.ClassificationApplyStepOptions;
import oracle.dmt.dm4j.activity.steps.DiscretizationStep;
import oracle.dmt.dm4j.browser.BrowserUtils;

/**
 * Naive Bayes apply activity
 *  
 */
public class NaiveBayesApplyActivity extends AbstractApplyActivity {

	/**
	 * Created once in the constructor, so construct adds this same instance.
	 */
	private DiscretizationStep discretizationStep;
	
	public NaiveBayesApplyActivity() {
		super();
		discretizationStep = new DiscretizationStep();
	}
	@Override
	public void construct() {
        // Discretization precedes the apply step in the list.
        _steps.add(discretizationStep); 
		ApplyStep applyStep = new ApplyStep(); 
		applyStep.setStepOptions(new ClassificationApplyStepOptions()); 
		_steps.add(applyStep);
	}
	
	@Override
	public void initDefaults() {
		super.initDefaults();
		// findApplyStep locates the apply step added in construct, and the cast below matches the
		// options attached there.
		ApplyStep applyStep = findApplyStep();
		ClassificationApplyStepOptions applyOptions = 
            (ClassificationApplyStepOptions)applyStep.getStepOptions(); 
		applyOptions.initCostMatrixActivity(getSourceIsActivity(), getUseBuildActivityCostMatrix(), 
				getCostMatrixActivity());
		applyOptions.initApplyOptions(getApplyOption(), 
                getNumberOfTopNPredictions(), getModelName(), 
                getPredictionColumns(), getPredictions());
	}

	/**
	 * @see oracle.dmt.dm4j.activity.Activity#getType
	 */
	@Override
	public ActivityType getType() {
		return ActivityType.NAIVE_BAYES_APPLY;
	}

	    /**
     * Get activity title to display on palette (will correspond to action
     * name in menu)
     * @return activity title 
     */
	@Override
	public String getTitle() {
		ResourceBundle activityBundle = oracle.dmt.dm4j.browser.BrowserUtils.getActivityBundleInstance();
		return activityBundle.getString("NB_APPLY_TITLE");
	}

	/**
	 * Get description of activity (will display in browser).
	 * @return description
	 */
	@Override
	public String getDescription() {
		ResourceBundle activityBundle = oracle.dmt.dm4j.browser.BrowserUtils.getActivityBundleInstance();
		return activityBundle.getString("COMMON_APPLY_INSTRUCTIONS");
	}
}
