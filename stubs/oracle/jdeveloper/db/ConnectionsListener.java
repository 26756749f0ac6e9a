// Stand-in for the IDE host library type oracle.jdeveloper.db.ConnectionsListener.
package oracle.jdeveloper.db;

public interface ConnectionsListener {
    void connectionAdded(ConnectionsEvent event);
    void connectionRemoved(ConnectionsEvent event);
    void connectionUpdated(ConnectionsEvent event);
}
