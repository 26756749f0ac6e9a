/*
 * Defines two error kinds for the text case-id step: a missing sequence attribute and one with an
 * invalid data type. They are the only instances the private constructor permits, and toString
 * returns each identifier.
 */
package oracle.dmt.dm4j.wizard.validation.transformsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class TextCaseIdStateError extends StateErrorType {
    private final String name;

    public static final TextCaseIdStateError SEQUENCE_ATTR_EMPTY =
        new TextCaseIdStateError("SEQUENCE_ATTR_EMPTY");
    public static final TextCaseIdStateError SEQUENCE_ATTR_INVALID_DATA_TYPE =
        new TextCaseIdStateError("SEQUENCE_ATTR_INVALID_DATA_TYPE");

    private TextCaseIdStateError(String type) {
        this.name = type;
    }

    public String toString() {
        return this.name;
    }
}
