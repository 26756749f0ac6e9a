package oracle.dmt.dm4j.activity.steps;

import java.util.Vector;

import oracle.dmt.dm4j.activity.ActivityType;

/**
 * Additional build options for Attribute Importance
 * 
 *
 */
public class AIBuildStepOptions extends BuildStepOptions {

    public AIBuildStepOptions() {
        super();
    }

    /**
     * activityType is ignored and no fields are set, so nothing changes.
     */
    public void init(ActivityType activityType) {
        // No defaults for now
    }

    /**
     * This always adds no errors.
     */
    public void validate(Vector error) throws Exception {
    }
}
