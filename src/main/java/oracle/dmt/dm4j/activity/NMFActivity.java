package oracle.dmt.dm4j.activity;

import java.util.ResourceBundle;

import oracle.dmt.dm4j.activity.steps.BuildStep;
import oracle.dmt.dm4j.activity.steps.MissingValuesStep;
import oracle.dmt.dm4j.activity.steps.NMFBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.NormalizeStep;
import oracle.dmt.dm4j.activity.steps.OutlierTreatmentStep;
import oracle.dmt.dm4j.activity.steps.SampleStep;
import oracle.dmt.dm4j.browser.BrowserUtils;

/**
 * Class for NMF activity 
 *
 **/
public class NMFActivity extends AbstractActivity 
{
    public NMFActivity() 
    {
        super();
    }

    /**
     * Construct the steps to be used with this algorithm. 
     */
    @Override
    public void construct() 
    {
         SampleStep sampleStep = new SampleStep();
         _steps.add(sampleStep);
         
         OutlierTreatmentStep outlierTreatmentStep = 
           new OutlierTreatmentStep();
         // Unlike K-Means, init(this) is not called on this outlier step.
         _steps.add(outlierTreatmentStep);
         
         MissingValuesStep missingValuesStep = new MissingValuesStep();
         _steps.add(missingValuesStep);
         
         NormalizeStep normalizeStep = new NormalizeStep();
         _steps.add(normalizeStep);
         
         BuildStep buildStep =  new BuildStep();  
         buildStep.setStepOptions(new NMFBuildStepOptions()); 
         _steps.add(buildStep);
    }

    /** 
    * Initialize default values for the NMF
    */  
    @Override
    public void initDefaults() 
    {
        // Only the base defaults are set; no NMF build options are set from the activity's
        // settings.
        super.initDefaults();
    }

    /**
     * Get activity type
     * @return activity type
     */
    @Override
    public ActivityType getType() 
    {
        // The constant's name is used exactly as it is spelled.
        return ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION;
    }
    
    /**
     * Get activity title to display on palette (will correspond to action
     * name in menu)
     * @return activity title 
     */
    @Override
    public String getTitle() 
    {
        ResourceBundle activityBundle = oracle.dmt.
            dm4j.browser.BrowserUtils.getActivityBundleInstance();
        return activityBundle.getString("NMF_TITLE");
    }

    /**
     * Get description of activity (will display in browser).
     * @return description
     */
    @Override
    public String getDescription() 
    {
        ResourceBundle activityBundle = oracle.dmt.
            dm4j.browser.BrowserUtils.getActivityBundleInstance();
        return activityBundle.getString("BUILD_NMF_INSTRUCTIONS");
    }
}
