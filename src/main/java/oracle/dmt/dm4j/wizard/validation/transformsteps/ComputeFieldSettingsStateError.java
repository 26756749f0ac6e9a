/*
 * Error constants for computed-field settings, separating a missing expression from an invalid
 * one; both are single shared instances because the constructor is private, and toString returns
 * the text matching each field name.
 */
package oracle.dmt.dm4j.wizard.validation.transformsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class ComputeFieldSettingsStateError extends StateErrorType {
   private final String name;
   public static final ComputeFieldSettingsStateError COMPUTE_FIELD_NO_EXPRESSION = new ComputeFieldSettingsStateError("COMPUTE_FIELD_NO_EXPRESSION");
   public static final ComputeFieldSettingsStateError COMPUTE_FIELD_INVALID_EXPRESSION = new ComputeFieldSettingsStateError("COMPUTE_FIELD_INVALID_EXPRESSION");
	
	private ComputeFieldSettingsStateError(final String name) {
		this.name = name;
	}
	
   @Override
	public String toString() {
		return this.name;
	}
}
