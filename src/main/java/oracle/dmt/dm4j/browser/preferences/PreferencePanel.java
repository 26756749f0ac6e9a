package oracle.dmt.dm4j.browser.preferences;

/**
 * Implemented by every tab of PreferencesDialog. The dialog casts each tab to this type, so each
 * tab must implement it.
 */
public interface PreferencePanel {
    /**
     * This method will be called to signal the panel it should apply user settings into memory.
     * It should be implemented in such a way that it should provide granular error msgs in case of user input errors
     * so that the 'Ok' button is not frozen, though conveying a 'Not ok' status.
     *
     * @exception   Exception   is thrown when user input errors are made
     */
    void applySettings() throws Exception;
}
