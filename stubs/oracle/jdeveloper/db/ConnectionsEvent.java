// Stand-in for the IDE host library type oracle.jdeveloper.db.ConnectionsEvent: a connection of a store
// was added, removed, updated (possibly renamed) or disconnected.
package oracle.jdeveloper.db;

import java.util.EventObject;

public class ConnectionsEvent extends EventObject {
    private final String m_name;
    private final String m_originalName;

    public ConnectionsEvent(DatabaseConnections source, String name, String originalName) {
        super(source);
        m_name = name;
        m_originalName = originalName;
    }

    public String getName() {
        return m_name;
    }

    public String getOriginalName() {
        return m_originalName;
    }

    public DatabaseConnections getStore() {
        return (DatabaseConnections) getSource();
    }
}
