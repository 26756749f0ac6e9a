/*
 * Holds a single error constant for an empty sequence attribute; the private constructor stops any
 * other instance, and toString returns text equal to the field name.
 */
package oracle.dmt.dm4j.wizard.validation.miningsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class SequenceAttributeStateError extends StateErrorType {
   private final String name;
   public static final SequenceAttributeStateError SEQUENCE_ATTR_EMPTY = new SequenceAttributeStateError("SEQUENCE_ATTR_EMPTY");
   
	private SequenceAttributeStateError(final String name) {
		this.name = name;
	}
	
   @Override
	public String toString() {
		return this.name;
	}
}
