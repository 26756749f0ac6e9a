/*
 * Supplies the error kinds for sample settings. They cover an empty or too-small source table,
 * range, required-field, integer and positive-integer checks, and an exceeded sample size. The
 * private constructor keeps these seven instances the only ones, and toString yields each one's
 * identifier.
 */
package oracle.dmt.dm4j.wizard.validation.transformsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class SampleSettingsStateError  extends StateErrorType {
    private final String name;

    public static final SampleSettingsStateError SOURCE_TABLE_EMPTY = 
        new SampleSettingsStateError("SOURCE_TABLE_EMPTY");
    public static final SampleSettingsStateError SOURCE_TABLE_MUST_HAVE_MIN_CASES = 
        new SampleSettingsStateError("SOURCE_TABLE_MUST_HAVE_MIN_CASES");
    public static final SampleSettingsStateError RANGE_VALIDATION = 
        new SampleSettingsStateError("RANGE_VALIDATION");
    public static final SampleSettingsStateError POSITIVE_INTEGER = 
        new SampleSettingsStateError("POSITIVE_INTEGER");
    public static final SampleSettingsStateError REQUIRED_FIELD = 
        new SampleSettingsStateError("REQUIRED_FIELD");
    public static final SampleSettingsStateError INTEGER_ONLY = 
        new SampleSettingsStateError("INTEGER_ONLY");
    public static final SampleSettingsStateError SAMPLE_SIZE_EXCEEDED = 
        new SampleSettingsStateError("SAMPLE_SIZE_EXCEEDED");

    /**
     * Identifier strings such as SOURCE_TABLE_EMPTY also appear in other error classes. Each class
     * builds its own objects, so equal text does not mean the same instance.
     */
    private SampleSettingsStateError( String type ) { 
        this.name = type;
    }
    
    public String toString() { 
        return this.name;
    }

}
