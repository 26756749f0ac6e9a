/*
 * Error constants for creating a text index, raised when no attribute is selected or when the
 * index is already present. Private construction limits the type to these two instances, and
 * toString prints the text each one carries.
 */
package oracle.dmt.dm4j.wizard.validation.transformsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class CreateContextIndexStateError extends StateErrorType {
   private final String name;
   public static final CreateContextIndexStateError CREATE_TEXT_INDEX_NO_ATTRIBUTE_SELECTED = new CreateContextIndexStateError("CREATE_TEXT_INDEX_NO_ATTRIBUTE_SELECTED");
   public static final CreateContextIndexStateError CREATE_TEXT_INDEX_INDEX_ALREADY_PRESENT = new CreateContextIndexStateError("CREATE_TEXT_INDEX_INDEX_ALREADY_PRESENT");	

	private CreateContextIndexStateError(final String name) {
		this.name = name;
	}
	
   @Override
	public String toString() {
		return this.name;
	}
}
