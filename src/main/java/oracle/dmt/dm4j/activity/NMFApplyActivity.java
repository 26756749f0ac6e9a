package oracle.dmt.dm4j.activity;

import java.util.ResourceBundle;

import oracle.dmt.dm4j.activity.steps.ApplyStep;
import oracle.dmt.dm4j.activity.steps.FeatureApplyStepOptions;
import oracle.dmt.dm4j.activity.steps.MissingValuesStep;
import oracle.dmt.dm4j.activity.steps.NormalizeStep;
import oracle.dmt.dm4j.activity.steps.OutlierTreatmentStep;
import oracle.dmt.dm4j.browser.BrowserUtils;

/**
 * NMF apply activity class.
 */
public class NMFApplyActivity 
    extends AbstractApplyActivity 
{
    private OutlierTreatmentStep outlier;
    private MissingValuesStep missingValuesStep;
    private NormalizeStep normalizeStep;    
    /**
     * Constructor.  
     * 
     */
    public NMFApplyActivity() 
    {
        super();

        // Created here without init(this), unlike the K-Means apply outlier step.
        outlier = new OutlierTreatmentStep();
        missingValuesStep = new MissingValuesStep();
        normalizeStep = new NormalizeStep();
    }

    /**
     * Construct the steps used by this activity.
     */
    @Override
    public void construct() 
    {
        // Adds outlier treatment, missing values and normalization before apply, the same order as
        // the NMF build activity.
        _steps.add(outlier); 
        _steps.add(missingValuesStep); 
        _steps.add(normalizeStep); 
        ApplyStep applyStep = new ApplyStep(); 
        // Feature apply options; initDefaults casts them back to FeatureApplyStepOptions.
        applyStep.setStepOptions(new FeatureApplyStepOptions()); 
        _steps.add(applyStep); 
    }
    
    /**
     * Initialize activity with default values
     */
    @Override
    public void initDefaults() 
    {
        super.initDefaults(); 
        FeatureApplyStepOptions 
            applyStepOptions = 
            (FeatureApplyStepOptions)findApplyStep().getStepOptions();
        // Filled in the same way as the K-Means clustering apply options.
        applyStepOptions.initApplyOptions(getApplyOption(),
            getNumberOfTopNPredictions(), getModelName(), 
            getPredictionColumns(), getPredictions());     
    }

    /**
     * Get activity type
     * @return activity type
     */
    @Override
    public ActivityType getType() 
    {
        return ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION_APPLY;
    }
    
    /**
     * Get activity title to display on palette (will correspond to action
     * name in menu)
     * 
     * @return activity title
     */
    @Override
    public String getTitle() 
    {
        ResourceBundle activityBundle =
            BrowserUtils.getActivityBundleInstance();
                
        return activityBundle.getString("NMF_APPLY_TITLE");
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
        return activityBundle.getString("COMMON_APPLY_INSTRUCTIONS");
    }
}
