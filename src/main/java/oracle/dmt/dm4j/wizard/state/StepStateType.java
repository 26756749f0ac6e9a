package oracle.dmt.dm4j.wizard.state;

/**
 * Type-safe enumeration of step states: the private constructor limits instances to the five
 * constants, so states can be compared by identity.
 */
public class StepStateType
{
	/** This state is an initial state where we do not know anything about the step. */
	public final static StepStateType UNLOADED =			new StepStateType("STATE_UNLOADED");

	/**
	 * Before we can set a step to a validated state, it must already be loaded.  A step 
	 * can be considered loaded if all predecessor steps have been validated.
 	 */
	public final static StepStateType LOADED =			new StepStateType("STATE_LOADED");

	/** A step must be loaded before you can attempt to validate the window data. */
	public final static StepStateType VALIDATED =		new StepStateType("STATE_VALIDATED");
	
	public final static StepStateType DIRTY =			new StepStateType("STATE_DIRTY");

	public final static StepStateType INCONSISTENT =	new StepStateType("STATE_INCONSISTENT");

	private final String name;

	/**
	 *  Prevent construction additional StepState objects.
	 */
	private StepStateType(String name)
	{
		this.name = name;
	}
	
	/**
	 * Returns the same text as the matching StepStateConstants value.
	 */
	public String toString()
	{
		return name;
	}
}
