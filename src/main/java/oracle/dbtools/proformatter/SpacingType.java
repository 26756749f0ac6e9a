package oracle.dbtools.proformatter;

/**
 * Spacing around brackets, commas or operators; WhiteSpacesPanel uses the constant names as the
 * action commands of its radio buttons.
 */
public enum SpacingType {
    /**
     * The constant names double as the action commands of WhiteSpacesPanel's radio buttons, so
     * renaming one breaks that match.
     */
    UNCHANGED, NONE, BEFORE, AFTER, AROUND, SINGLE
}
