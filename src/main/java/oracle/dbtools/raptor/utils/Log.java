package oracle.dbtools.raptor.utils;

import java.util.logging.Logger;

/**
 * Message log of the add-ins: log() records a line, status() a status message. Both go to the
 * implementation set with setLogImpl (the IDE's log window, see IdeLogImpl), else to the Java
 * logger.
 */
public class Log {
    /**
     * Until setLogImpl is called, both log and status go to the Java logger at INFO.
     */
    private static Log s_impl = new Log();

    /**
     * Affects every later log and status call in the process.
     */
    public static void setLogImpl(Log impl) {
        s_impl = impl;
    }

    public static void log(String message) {
        s_impl.logImpl(message);
    }

    public static void status(String message) {
        s_impl.statusImpl(message);
    }

    protected void logImpl(String message) {
        Logger.getLogger(Log.class.getName()).info(message);
    }

    protected void statusImpl(String message) {
        Logger.getLogger(Log.class.getName()).info(message);
    }
}
