// Stand-in for the IDE host library type oracle.jdeveloper.db.ConnectionException: a connection store
// or connection could not do what was asked.
package oracle.jdeveloper.db;

public class ConnectionException extends Exception {
    public ConnectionException(String message) {
        super(message);
    }

    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
