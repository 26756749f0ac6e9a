/*
 * Defines the k-means clustering build activity. construct appends a sample, outlier treatment,
 * missing values, normalize and build step, with the build step carrying k-means build options.
 * initDefaults runs the parent defaults, then finds the build step and initialises its options
 * with the activity type and whether a text column is set. There is no split or test step, so
 * nothing here passes a target value, priors or cost matrix.
 */
package oracle.dmt.dm4j.activity;

import java.util.ResourceBundle;

import oracle.dmt.dm4j.activity.steps.BuildStep;
import oracle.dmt.dm4j.activity.steps.KMeansBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.MissingValuesStep;
import oracle.dmt.dm4j.activity.steps.NormalizeStep;
import oracle.dmt.dm4j.activity.steps.OutlierTreatmentStep;
import oracle.dmt.dm4j.activity.steps.SampleStep;
import oracle.dmt.dm4j.browser.BrowserUtils;

/**
 * Class for KMeans activity 
 *
 **/
public class KMeansActivity
    extends AbstractActivity {
    /**
     * Constructor
     */
    public KMeansActivity() {
        super();
    }

    @Override
    public void construct() {
        SampleStep sampleStep = new SampleStep();
        _steps.add(sampleStep);
        
        // The outlier step is handed this activity through init before it is added; none of the
        // other steps receives a reference to the activity.
        OutlierTreatmentStep outlierTreatmentStep = new OutlierTreatmentStep();
        outlierTreatmentStep.init(this);
        _steps.add(outlierTreatmentStep);
        
        MissingValuesStep missingValuesStep = new MissingValuesStep();
        _steps.add(missingValuesStep);
        
        NormalizeStep normalizeStep = new NormalizeStep();
        _steps.add(normalizeStep);
        
        BuildStep buildStep =  new BuildStep();
        buildStep.setStepOptions(new KMeansBuildStepOptions());
        _steps.add(buildStep);
    }

    @Override
    public void initDefaults() {
        super.initDefaults();
        KMeansBuildStepOptions kMeansBuildOptions = 
            (KMeansBuildStepOptions)this.findBuildStep().getStepOptions();
        // A text column counts as present whenever getTextColumn returns non-null. For example,
        // null gives false, and any returned column object gives true.
        boolean hasTextColumn = getTextColumn() != null;
        // getType always returns K_MEANS_CLUSTER here, so the build options are initialised with
        // that type.
        kMeansBuildOptions.init(getType(), hasTextColumn);
    }

    /**
     * Get activity type
     * @return activity type
     */
    @Override
    public ActivityType getType() {
        return ActivityType.K_MEANS_CLUSTER;
    }

    /**
     * Get activity title to display on palette (will correspond to action
     * name in menu)
     * @return activity title 
     */
    @Override
    public String getTitle() {
        ResourceBundle activityBundle = oracle.dmt.dm4j.browser.BrowserUtils.getActivityBundleInstance();
        return activityBundle.getString("KMEANS_TITLE");
    }

    /**
     * Get description of activity (will display in browser).
     * @return description
     */
    @Override
    public String getDescription() {
        ResourceBundle activityBundle = oracle.dmt.dm4j.browser.BrowserUtils.getActivityBundleInstance();
        return activityBundle.getString("BUILD_KMEANS_INSTRUCTIONS");
    }
}
