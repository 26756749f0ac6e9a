package oracle.dmt.dm4j.wizard.steps;

/**
 * <code>StepType</code> class allows creation of new StepTypes
 */
public class StepType {

    /**
     * Step types are compared by identity: each constant is a single instance, and the name is
     * only used for display.
     */
    private final String name;      // the name of this enum

    /**
     * The constructor is protected so subclasses can add new step types.
     */
    protected StepType(String aName) {
        name = aName;
    }

    public String toString() {
        return (this.name);
    }

    // Common steps
    public static final StepType DATA_STEP = new StepType(StepConstants.DATA_STEP);
    public static final StepType NAME_STEP = new StepType(StepConstants.NAME_STEP);
    public static final StepType FINISH_STEP = new StepType(StepConstants.FINISH_STEP);

    // Setting Settings Steps
    public static final StepType SETTING_STEP = new StepType(StepConstants.SETTING_STEP);
    	// one of the following should be used
    public static final StepType SETTING_STEP_1 = new StepType(StepConstants.SETTING_STEP_1);
    public static final StepType SETTING_STEP_2 = new StepType(StepConstants.SETTING_STEP_2);
    public static final StepType SETTING_STEP_3 = new StepType(StepConstants.SETTING_STEP_3);

    // Common steps
    public static final StepType WELCOME_STEP = new StepType(StepConstants.WELCOME_STEP);


    public static final StepType DATA_USAGE_STEP = new StepType(StepConstants.DATA_USAGE_STEP);

}
