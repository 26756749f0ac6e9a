/*
 * Supplies options for the residual-plot step, which has none: init and validate do nothing, and
 * validate never adds errors.
 */
package oracle.dmt.dm4j.activity.steps;

import java.util.Vector;

import oracle.dmt.dm4j.activity.ActivityType;

public class ResidualPlotStepOptions extends AbstractStepOptions {
    
    public ResidualPlotStepOptions() {
        super();
    }

    public void init(ActivityType at) {
    }
    
    public void validate(Vector errors) throws Exception {
    }
}
