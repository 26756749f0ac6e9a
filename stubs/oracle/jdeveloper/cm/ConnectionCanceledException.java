// Stand-in for the IDE host library type oracle.jdeveloper.cm.ConnectionCanceledException: the user
// cancelled opening a connection.
package oracle.jdeveloper.cm;

public class ConnectionCanceledException extends CMException {
    public ConnectionCanceledException() {
        super("Connection cancelled");
    }
}
