/*
 * Step options for text steps with no settings: init and validate do nothing and add no validation
 * entries.
 */
package oracle.dmt.dm4j.activity.steps;

import java.util.Vector;

import oracle.dmt.dm4j.activity.ActivityType;

public class TextStepOptions extends AbstractStepOptions {

    public TextStepOptions() {
        super();
    }

    public void init(ActivityType at) {
    }    

    public void validate(Vector validationVector) throws Exception {
    }
    
}
