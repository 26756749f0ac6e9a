/*
 * Step options with no settings: init and validate do nothing, so validation adds no entries for
 * this step.
 */
package oracle.dmt.dm4j.activity.steps;

import java.util.Vector;

import oracle.dmt.dm4j.activity.ActivityType;

public class TestMetricStepOptions extends AbstractStepOptions {

    public TestMetricStepOptions() {
        super();
    }

    public void init(ActivityType at) {
    }    

    public void validate(Vector validationVector) throws Exception {
    }
}
