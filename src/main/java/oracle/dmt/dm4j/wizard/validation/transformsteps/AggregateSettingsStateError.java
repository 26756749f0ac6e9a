/*
 * Two error constants for aggregation settings, one for no entry and one for a duplicate function
 * name; the private constructor keeps them the only instances, and toString yields the same text
 * as each field name.
 */
package oracle.dmt.dm4j.wizard.validation.transformsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class AggregateSettingsStateError extends StateErrorType {
   private final String name;
   public static final AggregateSettingsStateError AGGREGATE_NO_ENTRY = new AggregateSettingsStateError("AGGREGATE_NO_ENTRY");
   public static final AggregateSettingsStateError FUNCTION_NAME_DUPLICATE = new AggregateSettingsStateError("FUNCTION_NAME_DUPLICATE");
   
	private AggregateSettingsStateError(final String name) {
		this.name = name;
	}
	
   @Override
	public String toString() {
		return this.name;
	}
}
