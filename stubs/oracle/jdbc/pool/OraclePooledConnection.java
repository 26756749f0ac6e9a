/*
 * Stand-in for the maker's pooled connection: one physical connection; getConnection hands out
 * a handle to it whose close() tells the listeners instead of closing it.
 */
package oracle.jdbc.pool;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

public class OraclePooledConnection implements PooledConnection {

    private final Connection physical;
    private final List<ConnectionEventListener> listeners =
        new CopyOnWriteArrayList<ConnectionEventListener>();
    private final List<StatementEventListener> statementListeners =
        new CopyOnWriteArrayList<StatementEventListener>();

    public OraclePooledConnection(Connection physical) {
        this.physical = physical;
    }

    /** A handle to the physical connection; closing the handle leaves the physical one open. */
    public Connection getConnection() throws SQLException {
        if (physical.isClosed()) {
            throw new SQLException("ORA-17008: Closed Connection", "08003", 17008);
        }
        final boolean[] closed = { false };
        return (Connection) Proxy.newProxyInstance(
            OraclePooledConnection.class.getClassLoader(),
            new Class<?>[] { oracle.jdbc.internal.OracleConnection.class },
            (proxy, m, args) -> {
                String name = m.getName();
                if (name.equals("close") && m.getParameterCount() == 0) {
                    if (!closed[0]) {
                        closed[0] = true;
                        ConnectionEvent e = new ConnectionEvent(this);
                        for (ConnectionEventListener l : listeners) {
                            l.connectionClosed(e);
                        }
                    }
                    return null;
                }
                if (name.equals("isClosed") && m.getParameterCount() == 0) {
                    return closed[0] || physical.isClosed();
                }
                if (name.equals("equals") && m.getParameterCount() == 1) {
                    return proxy == args[0];
                }
                if (name.equals("hashCode") && m.getParameterCount() == 0) {
                    return System.identityHashCode(proxy);
                }
                if (closed[0] && m.getDeclaringClass() != Object.class) {
                    throw new SQLException("ORA-17008: Closed Connection", "08003", 17008);
                }
                try {
                    return m.invoke(physical, args);
                } catch (InvocationTargetException ex) {
                    throw ex.getCause();
                }
            });
    }

    public void close() throws SQLException {
        physical.close();
    }

    public void addConnectionEventListener(ConnectionEventListener listener) {
        listeners.add(listener);
    }

    public void removeConnectionEventListener(ConnectionEventListener listener) {
        listeners.remove(listener);
    }

    public void addStatementEventListener(StatementEventListener listener) {
        statementListeners.add(listener);
    }

    public void removeStatementEventListener(StatementEventListener listener) {
        statementListeners.remove(listener);
    }
}
