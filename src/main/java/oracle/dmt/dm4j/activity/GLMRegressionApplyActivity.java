package oracle.dmt.dm4j.activity;

import java.util.ResourceBundle;

import oracle.dmt.dm4j.activity.steps.ApplyStep;
import oracle.dmt.dm4j.browser.BrowserUtils;

/**
 * GLM regression apply activity class.
 */
public class
    GLMRegressionApplyActivity
    extends AbstractApplyActivity {

    /**
     * Created in the constructor and added in construct; it never gets step options here, unlike
     * the classification apply step.
     */
    private ApplyStep applyStep;

    /**
     * Constructor.
     * 
     */
    public 
    GLMRegressionApplyActivity() {
        super();
        applyStep = new ApplyStep(); 
    }
    
    @Override
    public void construct() {
        // The apply step is added without options, so anything that reads its step options gets
        // whatever ApplyStep starts with.
        _steps.add(applyStep); 

    }
    
    @Override
    public void initDefaults() {
        // No apply options are set from the activity's settings here.
        super.initDefaults();
    }
    
    /**
    * @see oracle.dmt.dm4j.activity.Activity#getType
    */
    @Override
    public ActivityType getType() {
        return ActivityType.GLM_REGRESSION_APPLY;
    }

    /**
     * Get activity title to display on palette (will correspond to action
     * name in menu)
     * @return activity title 
     */
    @Override
    public String getTitle() {
		ResourceBundle activityBundle = oracle.dmt.dm4j.browser.BrowserUtils.getActivityBundleInstance();
        return activityBundle.getString("GLMR_APPLY_TITLE");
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
