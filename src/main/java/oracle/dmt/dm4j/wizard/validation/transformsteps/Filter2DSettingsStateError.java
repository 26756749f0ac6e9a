/*
 * Error constants for a 2D filter's expression, one for empty and one for invalid; private
 * construction makes them the only instances, and toString returns the text each carries, the same
 * as its field name.
 */
package oracle.dmt.dm4j.wizard.validation.transformsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class Filter2DSettingsStateError extends StateErrorType {
   private final String name;
   public static final Filter2DSettingsStateError FILTER_2D_EMPTY_EXPRESSION = new Filter2DSettingsStateError("FILTER_2D_EMPTY_EXPRESSION");
   public static final Filter2DSettingsStateError FILTER_2D_INVALID_EXPRESSION = new Filter2DSettingsStateError("FILTER_2D_INVALID_EXPRESSION");
	
	private Filter2DSettingsStateError(final String name) {
		this.name = name;
	}
	
   @Override
	public String toString() {
		return this.name;
	}
}
