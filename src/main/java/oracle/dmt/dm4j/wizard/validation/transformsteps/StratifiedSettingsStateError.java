/*
 * Lists the error kinds for stratified sample settings as eight shared StateErrorType instances.
 * The private constructor allows no others, and toString returns the identifier each was built
 * with.
 */
package oracle.dmt.dm4j.wizard.validation.transformsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class StratifiedSettingsStateError  extends StateErrorType {
    private final String name;

    public static final StratifiedSettingsStateError SOURCE_TABLE_EMPTY = 
        new StratifiedSettingsStateError("SOURCE_TABLE_EMPTY");
    public static final StratifiedSettingsStateError SOURCE_TABLE_MUST_HAVE_MIN_CASES = 
        new StratifiedSettingsStateError("SOURCE_TABLE_MUST_HAVE_MIN_CASES");
    public static final StratifiedSettingsStateError REQUIRED_FIELD = 
        new StratifiedSettingsStateError("REQUIRED_FIELD");
    public static final StratifiedSettingsStateError INTEGER_ONLY = 
        new StratifiedSettingsStateError("INTEGER_ONLY");
    public static final StratifiedSettingsStateError RANGE_VALIDATION = 
        new StratifiedSettingsStateError("RANGE_VALIDATION");
    public static final StratifiedSettingsStateError POSITIVE_INTEGER = 
        new StratifiedSettingsStateError("POSITIVE_INTEGER");
    /**
     * Besides the checks it shares with the plain sample settings, this set adds a separate error
     * for a sum above 100. That error is kept distinct from the general sample-size error below.
     */
    public static final StratifiedSettingsStateError SAMPLE_SUM_EXCEEDED_100 = 
        new StratifiedSettingsStateError("SAMPLE_SUM_EXCEEDED_100");
    public static final StratifiedSettingsStateError SAMPLE_SIZE_EXCEEDED = 
        new StratifiedSettingsStateError("SAMPLE_SIZE_EXCEEDED");
    

    /**
     * The type string becomes the toString text unchanged.
     */
    private StratifiedSettingsStateError( String type ) { 
        this.name = type;
    }
    
    public String toString() { 
        return this.name;
    }

}
