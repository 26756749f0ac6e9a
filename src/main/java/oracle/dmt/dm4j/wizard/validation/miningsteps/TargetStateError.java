/*
 * Error constants for the target attribute's state, one shared instance per kind since the
 * constructor is private; toString returns the text given to each, which matches its field name.
 */
package oracle.dmt.dm4j.wizard.validation.miningsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class TargetStateError extends StateErrorType {
   /**
    * Set once by the constructor and read only by toString.
    */
   private final String name;
   public static final TargetStateError TARGET_EMPTY = new TargetStateError("TARGET_EMPTY");
   public static final TargetStateError TARGET_INVALID_DATATYPE = new TargetStateError("TARGET_INVALID_DATATYPE");
   public static final TargetStateError TARGET_REGRESSION_INVALID_DATATYPE = new TargetStateError("TARGET_REGRESSION_INVALID_DATATYPE");
   public static final TargetStateError TARGET_LESS_THAN_2_VALUES = new TargetStateError("TARGET_LESS_THAN_2_VALUES");
   public static final TargetStateError TARGET_ALL_NULLS = new TargetStateError("TARGET_ALL_NULLS");
   public static final TargetStateError TARGET_IS_QUOTED_NAME = new TargetStateError("TARGET_IS_QUOTED_NAME");
	
	private TargetStateError(final String name) {
		this.name = name;
	}
	
   @Override
	public String toString() {
		return this.name;
	}
}
