/*
 * Defines the GLM regression build activity by filling the inherited step list in construct with
 * five steps. They are sample, split, build with GLMR build options, test metric with regression
 * test options, and a residual plot with its own options. Unlike the GLM classification build,
 * initDefaults adds nothing beyond the parent's defaults, so none of these option objects is
 * seeded from priors or target values here. The title and description are looked up by key in the
 * activity resource bundle.
 */
package oracle.dmt.dm4j.activity;

import java.util.ResourceBundle;

import oracle.dmt.dm4j.activity.steps.BuildStep;
import oracle.dmt.dm4j.activity.steps.GLMRBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.RegressionTestMetricStepOptions;
import oracle.dmt.dm4j.activity.steps.ResidualPlotStep;
import oracle.dmt.dm4j.activity.steps.ResidualPlotStepOptions;
import oracle.dmt.dm4j.activity.steps.SampleStep;
import oracle.dmt.dm4j.activity.steps.SplitStep;
import oracle.dmt.dm4j.activity.steps.TestMetricStep;
import oracle.dmt.dm4j.browser.BrowserUtils;

/**
 * Class for Generalized Linear Model for Regression activity 
 *
 **/
public class GLMRegressionActivity
    extends AbstractActivity {
    /**
     * Constructor
     */
    public 
    GLMRegressionActivity() {
        super();
    }

    @Override
    public void construct() {
        SampleStep sampleStep = new SampleStep(); 
        _steps.add(sampleStep); 
        
        SplitStep splitStep = new SplitStep(); 
        _steps.add(splitStep); 
        
        // Each step that needs settings gets its options object attached before it is added, so
        // after construct no build, test or plot step in the list lacks options.
        BuildStep buildStep = new BuildStep(); 
        buildStep.setStepOptions(new GLMRBuildStepOptions()); 
        _steps.add(buildStep); 
    
        TestMetricStep testMetricStep = new TestMetricStep(); 
        testMetricStep.setStepOptions(new RegressionTestMetricStepOptions()); 
        _steps.add(testMetricStep); 
        
        // The residual plot step is appended last, after the test metric step.
        ResidualPlotStep residualPlotStep = new ResidualPlotStep(); 
        residualPlotStep.setStepOptions(new ResidualPlotStepOptions()); 
        _steps.add(residualPlotStep);         
    }

    @Override
    public void initDefaults() {
        // Only the parent defaults apply; the GLMR, regression test and residual plot options keep
        // whatever state their constructors gave them.
        super.initDefaults();
    }
    
    /**
    * @see oracle.dmt.dm4j.activity.Activity#getType
    */
    @Override
    public ActivityType getType() {
        return ActivityType.GLM_REGRESSION;
    }

    /**
     * Get activity title to display on palette (will correspond to action
     * name in menu)
     * @return activity title 
     */
    @Override
    public String getTitle() {
        ResourceBundle activityBundle = oracle.dmt.dm4j.browser.BrowserUtils.getActivityBundleInstance();
        return activityBundle.getString("GLMR_TITLE");
    }
    
    /**
     * Get description of activity (will display in browser).
     * @return description
     */
    @Override
    public String getDescription() {
        ResourceBundle activityBundle = oracle.dmt.dm4j.browser.BrowserUtils.getActivityBundleInstance();
        return activityBundle.getString("BUILD_GLM_R_INSTRUCTIONS");
    }
    
}
