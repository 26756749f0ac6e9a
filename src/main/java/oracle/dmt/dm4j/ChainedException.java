package oracle.dmt.dm4j;

/**
 * Base of the client's checked exceptions: a message with an optional cause, kept in the
 * exception chain of Throwable.
 */
public class ChainedException extends Exception {
    public ChainedException() {
        super();
    }

    public ChainedException(String message) {
        super(message);
    }

    /**
     * The cause is kept by Throwable, so getCause returns it and stack traces print it.
     */
    public ChainedException(String message, Throwable cause) {
        super(message, cause);
    }

    public ChainedException(Throwable cause) {
        super(cause);
    }
}
