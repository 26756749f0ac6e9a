/*
 * Warning constants for the target attribute, kept apart from TargetStateError by extending
 * StateWarningType instead of StateErrorType; four fixed instances exist, each printing its own
 * field name through toString.
 */
package oracle.dmt.dm4j.wizard.validation.miningsteps;

import oracle.dmt.dm4j.wizard.validation.StateWarningType;

public class TargetStateWarning extends StateWarningType {
   private final String name;
   public static final TargetStateWarning TARGET_DISTINCT_COUNT_HIGH = new TargetStateWarning("TARGET_DISTINCT_COUNT_HIGH");
   public static final TargetStateWarning TARGET_IS_UNIQUE = new TargetStateWarning("TARGET_IS_UNIQUE");
   public static final TargetStateWarning TARGET_IS_FLOAT = new TargetStateWarning("TARGET_IS_FLOAT");
   public static final TargetStateWarning TARGET_CONTAINS_NULLS = new TargetStateWarning("TARGET_CONTAINS_NULLS");
	
	private TargetStateWarning(final String name) {
		this.name = name;
	}
	
   @Override
	public String toString() {
		return this.name;
	}
}
