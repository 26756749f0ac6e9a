package oracle.dbtools.raptor.utils.oerr;

/**
 * Thrown by Oerr when no detail text is known for an error message.
 */
public class OerrException extends Exception {
    /**
     * The message names the input or code that had no detail.
     */
    public OerrException(String message) {
        super(message);
    }
}
