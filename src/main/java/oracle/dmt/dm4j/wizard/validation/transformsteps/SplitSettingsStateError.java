/*
 * Holds the two error kinds for split settings, an invalid build percentage and an invalid test
 * percentage. They are fixed StateErrorType instances whose toString returns the identifier given
 * to the private constructor.
 */
package oracle.dmt.dm4j.wizard.validation.transformsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class SplitSettingsStateError extends StateErrorType {

    private final String name;

    public static final SplitSettingsStateError SPLIT_BUILD_INVALID_PERCENTAGE =
        new SplitSettingsStateError("SPLIT_BUILD_INVALID_PERCENTAGE");
    public static final SplitSettingsStateError SPLIT_TEST_INVALID_PERCENTAGE =
        new SplitSettingsStateError("SPLIT_TEST_INVALID_PERCENTAGE");

    private SplitSettingsStateError( String type ) { 
        this.name = type;
    }
    
    public String toString() { 
        return this.name;
    }
}
