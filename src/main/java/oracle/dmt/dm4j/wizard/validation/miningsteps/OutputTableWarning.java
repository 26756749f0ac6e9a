/*
 * Fixed set of output-table warnings: the private constructor lets only the two constants below
 * exist, so they can be compared by reference, and toString gives each one's stored text.
 */
package oracle.dmt.dm4j.wizard.validation.miningsteps;

import oracle.dmt.dm4j.wizard.validation.StateWarningType;

public class OutputTableWarning extends StateWarningType {
   private final String name;
   /**
    * The stored text differs from the field name, so this constant prints as
    * APPLY_OUTPUT_TABLE_DUPLICATE_NAME rather than TABLE_NAME_DUPLICATE.
    */
   public static final OutputTableWarning TABLE_NAME_DUPLICATE = new OutputTableWarning("APPLY_OUTPUT_TABLE_DUPLICATE_NAME");
   public static final OutputTableWarning INVALID_NONQUOTED_DBNAME = new OutputTableWarning("APPLY_OUTPUT_TABLE_NAME_INVALID_NON_QUOTE");

	private OutputTableWarning(final String name) {
		this.name = name;
	}
	
   @Override
	public String toString() {
		return this.name;
	}
}
