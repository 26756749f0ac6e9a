package oracle.dmt.dm4j.wizard.state;

/**
 * String forms of the step states; each value matches the name carried by the corresponding
 * StepStateType.
 */
public class StepStateConstants {
    /**
	 * This state is an initial state where we do not know anything about the step.
     */
	final public static String STATE_UNLOADED =			"STATE_UNLOADED";

	/**
	 * Before we can set a step to a validated state, it must already be loaded.  A step 
	 * can be considered loaded if all predecessor steps have been validated.
 	 */
	final public static String STATE_LOADED =			"STATE_LOADED";
	
	/**
	 * A step must be loaded before you can attempt to validate the window data.
	 */
	final public static String STATE_VALIDATED =		"STATE_VALIDATED";
	/**
	 * DIRTY is what cancelStep in WizardState assigns to a cancelled step.
	 */
	final public static String STATE_DIRTY =			"STATE_DIRTY";
	final public static String STATE_INCONSISTENT =		"STATE_INCONSISTENT";

	protected StepStateConstants(){}
}
