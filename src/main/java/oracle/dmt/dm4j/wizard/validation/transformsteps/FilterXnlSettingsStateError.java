/*
 * Defines a fixed set of error kinds for the filter settings step, each a single shared instance
 * of a StateErrorType subclass whose text is the constant's own name. The constructor is private,
 * so the seven constants here are the only instances and code can compare them with ==.
 */
package oracle.dmt.dm4j.wizard.validation.transformsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class FilterXnlSettingsStateError extends StateErrorType {
    private final String name;

    public static final FilterXnlSettingsStateError SOURCE_TABLE_EMPTY = 
        new FilterXnlSettingsStateError("SOURCE_TABLE_EMPTY");
    public static final FilterXnlSettingsStateError SOURCE_TABLE_MUST_HAVE_MIN_CASES = 
        new FilterXnlSettingsStateError("SOURCE_TABLE_MUST_HAVE_MIN_CASES");
    public static final FilterXnlSettingsStateError RANGE_VALIDATION = 
        new FilterXnlSettingsStateError("RANGE_VALIDATION");
    public static final FilterXnlSettingsStateError NUMBER_ONLY = 
        new FilterXnlSettingsStateError("NUMBER_ONLY");
    public static final FilterXnlSettingsStateError FILTER_XNL_MIN_ATTRIBUTES = 
        new FilterXnlSettingsStateError("FILTER_XNL_MIN_ATTRIBUTES");
    public static final FilterXnlSettingsStateError REQUIRED_FIELD =
        new FilterXnlSettingsStateError( "REQUIRED_FIELD" );
    public static final FilterXnlSettingsStateError FILTER_XNL_NO_CRITERIA =
        new FilterXnlSettingsStateError("FILTER_XNL_NO_CRITERIA");

    /**
     * Only the constant initialisers call this. The type string is stored unchanged and becomes
     * the toString text, so passing null would make toString return null.
     */
    private FilterXnlSettingsStateError( String type ) { 
        this.name = type;
    }
    
    public String toString() { 
        return this.name;
    }
    
}
