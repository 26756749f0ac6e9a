/*
 * Defines the GLM classification build activity. construct fills the inherited step list with a
 * sample step, a split step, a build step carrying GLMC build options and a test metric step
 * carrying classification test options. initDefaults then seeds those two option objects from the
 * activity's priors, target value and cost matrix settings. initDefaults depends on construct
 * having run first, because it looks up the build and test metric steps and casts their options to
 * the types attached there. The title and description come from the shared activity resource
 * bundle.
 */
package oracle.dmt.dm4j.activity;

import java.util.ResourceBundle;

import oracle.dmt.dm4j.activity.steps.BuildStep;
import oracle.dmt.dm4j.activity.steps.ClassificationTestMetricStepOptions;
import oracle.dmt.dm4j.activity.steps.GLMCBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.SampleStep;
import oracle.dmt.dm4j.activity.steps.SplitStep;
import oracle.dmt.dm4j.activity.steps.TestMetricStep;
import oracle.dmt.dm4j.browser.BrowserUtils;

/**
 * Class for Generalized Linear Model for Classification activity 
 *
 **/
public class GLMClassificationActivity extends AbstractActivity {
    /**
     * Constructor
     */
	public GLMClassificationActivity() {
		super();
	}
	@Override
	public void construct() {
	 	// Steps are appended in a fixed order: sample, split, build, test metric. initDefaults
	 	// finds the build and test metric steps by lookup, not by position in the list.
	 	SampleStep sampleStep = new SampleStep();
    	_steps.add(sampleStep);
    	
        SplitStep splitStep = new SplitStep();
    	_steps.add(splitStep);
    	
        BuildStep buildStep = new BuildStep(); 
        buildStep.setStepOptions(new GLMCBuildStepOptions()); 
        _steps.add(buildStep); 
    
        TestMetricStep testMetricStep = new TestMetricStep(); 
        testMetricStep.setStepOptions(new ClassificationTestMetricStepOptions()); 
        _steps.add(testMetricStep); 
	}

    @Override
	public void initDefaults() {
		super.initDefaults();
        // The cast holds only for the options object attached in construct; a build step carrying
        // any other options type raises ClassCastException here.
        GLMCBuildStepOptions glmcBuildOptions = 
            (GLMCBuildStepOptions)this.findBuildStep().getStepOptions();
        // Build options receive the build priors, the target value and whether the build cost
        // matrix is used; initAlgorithms is called only after these target values are set.
        glmcBuildOptions.initTargetValues(
            getBuildPriors(), getTargetValue(), useBuildCostMatrix());
        glmcBuildOptions.initAlgorithms();
        ClassificationTestMetricStepOptions testMetricOptions = 
            (ClassificationTestMetricStepOptions)this.findTestMetricStep().
                getStepOptions();
        // getCurTestCostMatrix must return non-null, because getName is called on it even when
        // useTestCostMatrix returns false.
        testMetricOptions.initTargetValues(ActivityType.GLM_CLASSIFICATION,
            getTargetPriors(), getTargetValue(), getCurTestCostMatrix().
                getName(), useTestCostMatrix());
        testMetricOptions.initOptions(
            ActivityType.GLM_CLASSIFICATION, getTargetValue());
	}

    /**
     * @see oracle.dmt.dm4j.activity.Activity#getType
     */
    @Override
    public ActivityType getType() {
        return ActivityType.GLM_CLASSIFICATION;
    }

    /**
     * Get activity title to display on palette (will correspond to action
     * name in menu)
     * @return activity title 
     */
    @Override
    public String getTitle() {
		// ResourceBundle.getString throws MissingResourceException if GLMC_TITLE is absent from
		// the bundle.
		ResourceBundle activityBundle = oracle.dmt.dm4j.browser.
            BrowserUtils.getActivityBundleInstance();
        return activityBundle.getString("GLMC_TITLE");
    }

    /**
     * Get description of activity (will display in browser).
     * @return description
     */
    @Override
    public String getDescription() {
		ResourceBundle activityBundle = oracle.dmt.dm4j.browser.
            BrowserUtils.getActivityBundleInstance();
        
        return activityBundle.getString("BUILD_GLM_C_INSTRUCTIONS");
    }

}
