/*
 * Error constants for per-target-value settings, covering weights, the target value itself and
 * priors; private construction fixes the set at these six instances, and toString returns each
 * one's text, equal to its field name.
 */
package oracle.dmt.dm4j.wizard.validation.miningsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class TargetValueStateError extends StateErrorType {
   /**
    * Set once in the constructor; toString returns it unchanged.
    */
   private final String name;
   public static final TargetValueStateError WEIGHT_EMPTY = new TargetValueStateError("WEIGHT_EMPTY");
   public static final TargetValueStateError WEIGHT_INVALID = new TargetValueStateError("WEIGHT_INVALID");
   public static final TargetValueStateError TARGET_VALUE_EMPTY = new TargetValueStateError("TARGET_VALUE_EMPTY");
   public static final TargetValueStateError TARGET_VALUE_NOT_IN_DATA = new TargetValueStateError("TARGET_VALUE_NOT_IN_DATA");
   public static final TargetValueStateError PRIORS_NOT_EQUAL_100 = new TargetValueStateError("PRIORS_NOT_EQUAL_100");
   public static final TargetValueStateError PRIORS_HAS_ZERO_ENTRY = new TargetValueStateError("PRIORS_HAS_ZERO_ENTRY");
	
	private TargetValueStateError(final String name) {
		this.name = name;
	}
	
   @Override
	public String toString() {
		return this.name;
	}
}
