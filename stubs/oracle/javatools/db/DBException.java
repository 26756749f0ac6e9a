// Stand-in for the IDE host library type oracle.javatools.db.DBException: a database model operation failed.
package oracle.javatools.db;

public class DBException extends Exception {
    public DBException(String message) {
        this(message, null);
    }

    public DBException(String message, Throwable cause) {
        super(message, cause);
    }

    /** A failure concerning the object (which may be null). */
    public DBException(DBObject object, String message) {
        super(message);
    }
}
