/*
 * Defines the k-means apply activity. The constructor creates the outlier, missing values and
 * normalize steps as fields and links the outlier step to this activity. construct then appends
 * them in the order outlier, missing values, normalize, followed by a new apply step with
 * clustering apply options. initDefaults runs the parent defaults and fills those apply options
 * from the inherited apply settings, so it must follow construct.
 */
package oracle.dmt.dm4j.activity;

import java.util.ResourceBundle;

import oracle.dmt.dm4j.activity.steps.ApplyStep;
import oracle.dmt.dm4j.activity.steps.ClusteringApplyStepOptions;
import oracle.dmt.dm4j.activity.steps.MissingValuesStep;
import oracle.dmt.dm4j.activity.steps.NormalizeStep;
import oracle.dmt.dm4j.activity.steps.OutlierTreatmentStep;
import oracle.dmt.dm4j.browser.BrowserUtils;

/**
 * KMeans apply activity class.
 */
public class KMeansApplyActivity 
    extends AbstractApplyActivity {
    /**
     * These three steps are created once in the constructor, whereas the apply step is created
     * anew in each construct call.
     */
    private MissingValuesStep missingValuesStep;
    private OutlierTreatmentStep outlierStep;
    private NormalizeStep normalizeStep;
    /**
     * Constructor.  
     * 
     */
    public KMeansApplyActivity() {
        super();
        missingValuesStep = new MissingValuesStep();
        normalizeStep = new NormalizeStep();
        outlierStep = new OutlierTreatmentStep();
        // The outlier step receives this activity during construction, before construct adds it to
        // the step list.
        outlierStep.init(this);
    }

    @Override
    public void construct() {
        // The append order differs from the creation order: outlier treatment comes before missing
        // values and normalize.
        _steps.add(outlierStep); 
        _steps.add(missingValuesStep); 
        _steps.add(normalizeStep); 
        ApplyStep applyStep = new ApplyStep(); 
        applyStep.setStepOptions(new ClusteringApplyStepOptions()); 
        _steps.add(applyStep);    
    }

    @Override
    public void initDefaults() {
        super.initDefaults();
        // The cast succeeds only for the ClusteringApplyStepOptions attached in construct.
        ClusteringApplyStepOptions 
            applyStepOptions = 
            (ClusteringApplyStepOptions)this.findApplyStep().getStepOptions(); 
        applyStepOptions.initApplyOptions(getApplyOption(), 
            getNumberOfTopNPredictions(), getModelName(), 
            getPredictionColumns(), getPredictions());
    }

    @Override
    public ActivityType getType() {
        return ActivityType.K_MEANS_CLUSTER_APPLY;
    }
    
    /**
     * Get activity title to display on palette (will correspond to action
     * name in menu)
     * @return activity title 
     */
    @Override
    public String getTitle() {
        ResourceBundle activityBundle = oracle.dmt.dm4j.browser.BrowserUtils.getActivityBundleInstance();
        return activityBundle.getString("KMEANS_APPLY_TITLE");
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
