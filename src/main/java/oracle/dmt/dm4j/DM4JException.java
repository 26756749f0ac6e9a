/*
 * Exception type for this package; each of its constructors only passes its message and cause on
 * to ChainedException.
 */
package oracle.dmt.dm4j;

import java.io.Serializable;

public class DM4JException extends ChainedException implements Serializable {
    public DM4JException() {
    }

    public DM4JException(String message) {
        super(message);
    }

    public DM4JException(String message, Throwable cause) {
        super(message, cause);
    }

    public DM4JException(Throwable cause) {
        super(cause);
    }
}
