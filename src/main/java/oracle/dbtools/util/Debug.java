package oracle.dbtools.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Debug trace: messages go to the "oracle.dbtools.debug" logger at FINE level.
 */
public class Debug {
    private static final Logger LOGGER = Logger.getLogger("oracle.dbtools.debug");

    public static void debug(String message) {
        // Shown only when this logger or a parent is enabled for FINE.
        LOGGER.log(Level.FINE, message);
    }
}
