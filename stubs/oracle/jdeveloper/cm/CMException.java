// Stand-in for the IDE host library type oracle.jdeveloper.cm.CMException: a connection-manager failure.
package oracle.jdeveloper.cm;

import java.sql.SQLException;

public class CMException extends SQLException {
    public CMException(String message) {
        super(message);
    }
}
