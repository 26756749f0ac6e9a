/*
 * Defines the GLM classification apply activity, whose step list holds a single apply step with
 * classification apply options. initDefaults runs the parent defaults, then finds that apply step
 * and fills its options in two calls. The first call sets the cost matrix source: whether the
 * source is an activity, whether to reuse the build activity's cost matrix, and which activity.
 * The second sets the apply choices such as the top-N count, model name and prediction columns.
 * initDefaults therefore needs construct to have run first.
 */
package oracle.dmt.dm4j.activity;

import java.util.ResourceBundle;

import oracle.dmt.dm4j.activity.steps.ApplyStep;
import oracle.dmt.dm4j.activity.steps.ClassificationApplyStepOptions;
import oracle.dmt.dm4j.browser.BrowserUtils;

/**
 * GLM classification apply activity class.
 */
public class GLMClassificationApplyActivity extends AbstractApplyActivity {

    /**
     * Constructor.  
     * 
     */
    public GLMClassificationApplyActivity() {
        super();
    }

	@Override
	public void construct() {
		// This is the only step; findApplyStep in initDefaults depends on it being in the list.
		ApplyStep applyStep = new ApplyStep(); 
		applyStep.setStepOptions(new ClassificationApplyStepOptions()); 
		_steps.add(applyStep);
	}
	
	@Override
	public void initDefaults() {
		super.initDefaults();
		ApplyStep applyStep; 
		applyStep = findApplyStep();
		// The cast matches the options created in construct; an apply step carrying another
		// options type would throw ClassCastException.
		ClassificationApplyStepOptions applyOptions = 
            (ClassificationApplyStepOptions)applyStep.getStepOptions(); 
		// The cost matrix source is set before the apply options, from three values the parent
		// class supplies.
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
        return ActivityType.GLM_CLASSIFICATION_APPLY;
    }

    /**
     * Get activity title to display on palette (will correspond to action
     * name in menu)
     * @return activity title 
     */
    @Override
    public String getTitle() {
		ResourceBundle activityBundle = 
            BrowserUtils.getActivityBundleInstance();
        
        return activityBundle.getString("GLMC_APPLY_TITLE");
    }

    /**
     * Get description of activity (will display in browser).
     * @return description
     */
    @Override
    public String getDescription() {
		ResourceBundle activityBundle = 
            BrowserUtils.getActivityBundleInstance();
        
        return activityBundle.getString("COMMON_APPLY_INSTRUCTIONS");
    }

}
