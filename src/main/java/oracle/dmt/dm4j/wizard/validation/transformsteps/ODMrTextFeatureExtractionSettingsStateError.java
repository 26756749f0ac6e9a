/*
 * Defines the error kinds for text feature-extraction settings as six shared StateErrorType
 * instances. Each one's toString returns the identifier it was created with.
 */
package oracle.dmt.dm4j.wizard.validation.transformsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class ODMrTextFeatureExtractionSettingsStateError extends StateErrorType {

    private final String name;

    /**
     * The first three constants report an empty terms, features or memory-size value, and the next
     * three report the same fields as invalid. This gives an empty and an invalid variant for each
     * of the three fields.
     */
    public static final ODMrTextFeatureExtractionSettingsStateError ODMR_TEXT_SETTINGS_EMPTY_TERMS =
        new ODMrTextFeatureExtractionSettingsStateError("ODMR_TEXT_SETTINGS_EMPTY_TERMS");
    public static final ODMrTextFeatureExtractionSettingsStateError ODMR_TEXT_SETTINGS_EMPTY_FEATURES =
        new ODMrTextFeatureExtractionSettingsStateError("ODMR_TEXT_SETTINGS_EMPTY_FEATURES");
    public static final ODMrTextFeatureExtractionSettingsStateError ODMR_TEXT_SETTINGS_EMPTY_MEMORY_SIZE =
        new ODMrTextFeatureExtractionSettingsStateError("ODMR_TEXT_SETTINGS_EMPTY_MEMORY_SIZE");
    public static final ODMrTextFeatureExtractionSettingsStateError ODMR_TEXT_SETTINGS_INVALID_TERMS =
        new ODMrTextFeatureExtractionSettingsStateError("ODMR_TEXT_SETTINGS_INVALID_TERMS");
    public static final ODMrTextFeatureExtractionSettingsStateError ODMR_TEXT_SETTINGS_INVALID_FEATURES = 
        new ODMrTextFeatureExtractionSettingsStateError("ODMR_TEXT_SETTINGS_INVALID_FEATURES");
    public static final ODMrTextFeatureExtractionSettingsStateError ODMR_TEXT_SETTINGS_INVALID_MEMORY_SIZE =
        new ODMrTextFeatureExtractionSettingsStateError("ODMR_TEXT_SETTINGS_INVALID_MEMORY_SIZE");

    /**
     * Private, so only these constants exist and they can be matched with ==. The plain assignment
     * works because the parameter does not shadow the field.
     */
    private ODMrTextFeatureExtractionSettingsStateError(String type) {
        name = type;
    }

    public String toString() {
        return name;
    }

}
