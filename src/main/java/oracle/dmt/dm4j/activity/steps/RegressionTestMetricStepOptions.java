package oracle.dmt.dm4j.activity.steps;

import oracle.dmt.dm4j.activity.ActivityType;

/**
 *
 * RegressionTestMetricStepOptions represents settings that will be applied by
 *  the RegressionTestMetricStep.
 *
 */
public class RegressionTestMetricStepOptions extends TestMetricStepOptions
{

    public void init(ActivityType type)
    {
        // Options for a regression test metric step carry no settings, so initialising ignores the
        // activity type.
        init();
    }

    public void init()
    {
    }

    public void restoreSettings(RegressionTestMetricStepOptions options)
    {
    }

}
