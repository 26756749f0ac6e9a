// Stand-in for the IDE host library type oracle.jdeveloper.db.DisconnectListener: may veto a disconnect.
package oracle.jdeveloper.db;

public interface DisconnectListener {
    boolean canDisconnect(ConnectionsEvent event);
    void connectionDisconnected(ConnectionsEvent event);
}
