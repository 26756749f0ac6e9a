/*
 * Holds the two error kinds for text settings, no attribute selected and a nested entry already
 * present. They are fixed StateErrorType instances whose toString returns the identifier they were
 * created with.
 */
package oracle.dmt.dm4j.wizard.validation.transformsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class TextSettingsStateError extends StateErrorType{

    private final String name;

    public static final TextSettingsStateError TEXT_SETTINGS_NO_ATTRIBUTE_SELECTED =
        new TextSettingsStateError("TEXT_SETTINGS_NO_ATTRIBUTE_SELECTED");
    public static final TextSettingsStateError TEXT_SETTINGS_NESTED_ALREADY_PRESENT =
        new TextSettingsStateError("TEXT_SETTINGS_NESTED_ALREADY_PRESENT");

    private TextSettingsStateError(String type) {
        name = type;
    }

    public String toString() {
        return name;
    }

}
