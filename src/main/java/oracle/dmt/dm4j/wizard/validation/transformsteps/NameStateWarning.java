/*
 * Provides warnings, not errors, for non-quoted view, split build and split test table names, as
 * three fixed StateWarningType instances. The private constructor stops any others being made, and
 * toString returns each constant's own identifier.
 */
package oracle.dmt.dm4j.wizard.validation.transformsteps;

import oracle.dmt.dm4j.wizard.validation.StateWarningType;

public class NameStateWarning extends StateWarningType {
    private final String name;

	public static final NameStateWarning VIEW_NAME_INVALID_NON_QUOTED = 
        new NameStateWarning("VIEW_NAME_INVALID_NON_QUOTED");
	public static final NameStateWarning SPLIT_BUILD_TABLE_NAME_INVALID_NON_QUOTED = 
        new NameStateWarning("SPLIT_BUILD_TABLE_NAME_INVALID_NON_QUOTED");
	public static final NameStateWarning SPLIT_TEST_TABLE_NAME_INVALID_NON_QUOTED = 
        new NameStateWarning("SPLIT_TEST_TABLE_NAME_INVALID_NON_QUOTED");

    private NameStateWarning( String type ) { 
        this.name = type;
    }
    
    public String toString() { 
        return this.name;
    }
}
