/*
 * Names the error kinds for text context-index settings: a missing language, format or charset
 * column, or an existing index that cannot be used. Each is one shared StateErrorType instance
 * created by the private constructor. toString hands back the identifier exactly as passed, so any
 * lookup keyed on that text must match the constant's name character for character.
 */
package oracle.dmt.dm4j.wizard.validation.transformsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class ODMrTextContextIndexSettingsStateError extends StateErrorType {
    
    private final String name;

    public static final ODMrTextContextIndexSettingsStateError ODMR_TEXT_SETTINGS_NO_LANGUAGE_COLUMN =
        new ODMrTextContextIndexSettingsStateError("ODMR_TEXT_SETTINGS_NO_LANGUAGE_COLUMN");
    public static final ODMrTextContextIndexSettingsStateError ODMR_TEXT_SETTINGS_NO_FORMAT_COLUMN =
        new ODMrTextContextIndexSettingsStateError("ODMR_TEXT_SETTINGS_NO_FORMAT_COLUMN");
    public static final ODMrTextContextIndexSettingsStateError ODMR_TEXT_SETTINGS_NO_CHARSET_COLUMN =
        new ODMrTextContextIndexSettingsStateError("ODMR_TEXT_SETTINGS_NO_CHARSET_COLUMN");
    public static final ODMrTextContextIndexSettingsStateError ODMR_TEXT_SETTINGS_CANNOT_USE_EXISITING_INDEX =
        new ODMrTextContextIndexSettingsStateError("ODMR_TEXT_SETTINGS_CANNOT_USE_EXISITING_INDEX");

    private ODMrTextContextIndexSettingsStateError(String type) {
        name = type;
    }

    public String toString() {
        return name;
    }

}
