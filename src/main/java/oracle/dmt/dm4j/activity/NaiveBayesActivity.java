/*
 * Defines the Naive Bayes build activity. construct appends sample, discretization, split, build
 * with Naive Bayes options, and test metric with classification options. initDefaults, which needs
 * construct to have run, seeds the build options with the build priors, target value and build
 * cost matrix use, then calls initAlgorithms. It then seeds the test metric options with the
 * activity type, test priors, target value, current test cost matrix name and its use flag. The
 * step list matches the GLM classification build except for the discretization step placed between
 * sample and split.
 */
package oracle.dmt.dm4j.activity;

import java.util.ResourceBundle;

import oracle.dmt.dm4j.activity.steps.BuildStep;
import oracle.dmt.dm4j.activity.steps.ClassificationTestMetricStepOptions;
import oracle.dmt.dm4j.activity.steps.DiscretizationStep;
import oracle.dmt.dm4j.activity.steps.NaiveBayesBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.SampleStep;
import oracle.dmt.dm4j.activity.steps.SplitStep;
import oracle.dmt.dm4j.activity.steps.TestMetricStep;
import oracle.dmt.dm4j.browser.BrowserUtils;

/**
 * Class for Naive Bayes activity 
 *
 **/
public class NaiveBayesActivity
    extends AbstractActivity {
    /**
     * Constructor
     */
    public NaiveBayesActivity() {
        super();
    }

    @Override
    public void construct() {
        SampleStep sampleStep = new SampleStep(); 
        _steps.add(sampleStep); 
        // Discretization is added right after sampling and before the split.
        DiscretizationStep discretizationStep = new DiscretizationStep(); 
        _steps.add(discretizationStep); 
        
        SplitStep splitStep = new SplitStep(); 
        _steps.add(splitStep); 
        
        BuildStep buildStep = new BuildStep(); 
        buildStep.setStepOptions(new NaiveBayesBuildStepOptions()); 
        _steps.add(buildStep); 
        TestMetricStep testMetricStep = new TestMetricStep(); 
        testMetricStep.setStepOptions(new ClassificationTestMetricStepOptions()); 
        _steps.add(testMetricStep); 
    }

    @Override
    public void initDefaults() {
        super.initDefaults();
        // Both casts in this method match only the options objects that construct attached to the
        // build and test metric steps.
        NaiveBayesBuildStepOptions nbBuildOptions = (NaiveBayesBuildStepOptions)this.findBuildStep().getStepOptions();
        nbBuildOptions.initTargetValues(getBuildPriors(), getTargetValue(), useBuildCostMatrix());
        nbBuildOptions.initAlgorithms();
        ClassificationTestMetricStepOptions testMetricOptions = (ClassificationTestMetricStepOptions)this.findTestMetricStep().getStepOptions();
        // getCurTestCostMatrix must not return null, since getName is called on it whatever
        // useTestCostMatrix returns.
        testMetricOptions.initTargetValues(ActivityType.NAIVE_BAYES, getTargetPriors(), getTargetValue(), getCurTestCostMatrix().getName(), useTestCostMatrix());
        // initOptions is passed the same NAIVE_BAYES type and target value used in the call above.
        testMetricOptions.initOptions(ActivityType.NAIVE_BAYES, 
            getTargetValue());
    }

    /**
     * @see oracle.dmt.dm4j.activity.Activity#getType
     */
    @Override
    public ActivityType getType() {
        return ActivityType.NAIVE_BAYES;
    }
    
    /**
     * Get activity title to display on palette (will correspond to action
     * name in menu)
     * @return activity title 
     */
    @Override
    public String getTitle() {
        // ResourceBundle.getString throws MissingResourceException if NB_TITLE is missing from the
        // activity bundle.
        ResourceBundle activityBundle = oracle.dmt.dm4j.browser.BrowserUtils.getActivityBundleInstance();
        return activityBundle.getString("NB_TITLE");
    }

    /**
     * Get description of activity (will display in browser).
     * @return description
     */
    @Override
    public String getDescription() {
        ResourceBundle activityBundle = oracle.dmt.dm4j.browser.BrowserUtils.getActivityBundleInstance();
        return activityBundle.getString("BUILD_NB_INSTRUCTIONS");
    }

}
