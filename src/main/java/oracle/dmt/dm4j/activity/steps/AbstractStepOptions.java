package oracle.dmt.dm4j.activity.steps;

import java.io.Serializable;
import java.util.Vector;

import oracle.dmt.dm4j.activity.ActivityType;

/**
 * base class for all step options classes
 */
public abstract class AbstractStepOptions implements Serializable
{

    /**
     * Constructor
     */
    public AbstractStepOptions()
    {
    }
    
    /**
     * Initializes the step options object.
     * @param activityType type of activity
     */
    public abstract void init(ActivityType activityType);
    
    /**
     * Validate the step options.
     * @param messageLines vector for validation messages
     */
    public abstract void validate(Vector messageLines) throws Exception;

}
