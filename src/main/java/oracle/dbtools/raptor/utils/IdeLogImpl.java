package oracle.dbtools.raptor.utils;

import oracle.ide.Ide;
import oracle.ide.log.LogManager;

/**
 * Log implementation used inside the IDE: log lines go to the IDE's message log page, status
 * messages to the main window's status bar.
 */
public class IdeLogImpl extends Log {
    @Override
    protected void logImpl(String message) {
        // Each message goes onto its own line of the IDE message page.
        LogManager.getLogManager().getMsgPage().log(message + "\n");
    }

    @Override
    protected void statusImpl(String message) {
        // Each status message replaces the previous status bar text.
        Ide.getStatusBar().setText(message);
    }
}
