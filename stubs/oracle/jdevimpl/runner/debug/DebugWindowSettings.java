// Stand-in for the IDE host library type oracle.jdevimpl.runner.debug.DebugWindowSettings: the
// debugger's options, kept in the host's preferences (oracle.ide.config.Preferences) under
// "DebugWindowSettings".
package oracle.jdevimpl.runner.debug;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;

public class DebugWindowSettings {
    private static final String KEY = "DebugWindowSettings";
    private static final String PROMPT_FOR_DEBUGGER_HOST = "promptForDebuggerHostForDatabaseDebugging";

    private final HashStructure m_settings;

    private DebugWindowSettings(HashStructure settings) {
        m_settings = settings;
    }

    public static DebugWindowSettings getInstance() {
        return new DebugWindowSettings(Preferences.getPreferences().getProperties().getOrCreateHashStructure(KEY));
    }

    /** Whether the user is asked, at each database debugging session, for the host the database calls back. */
    public boolean isPromptForDebuggerHostForDatabaseDebugging() {
        return m_settings.getBoolean(PROMPT_FOR_DEBUGGER_HOST, false);
    }
}
