/*
 * Holds the single error kind for missing-value settings, an invalid custom value, as the only
 * instance the private constructor allows. Its toString gives back that identifier string.
 */
package oracle.dmt.dm4j.wizard.validation.transformsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class MissingValuesSettingsStateError extends StateErrorType {

    private final String name;
    public static final MissingValuesSettingsStateError MISSING_VALUES_INVALID_CUSTOM_VALUE = 
		new MissingValuesSettingsStateError("MISSING_VALUES_INVALID_CUSTOM_VALUE");
    
    private MissingValuesSettingsStateError( String type ) { 
        this.name = type;
    }
    
    public String toString() { 
        return this.name;
    }
}
