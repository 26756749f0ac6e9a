/*
 * Exercises Connections against the host's DatabaseConnections store, writing to the store
 * directly. A connection added there must appear in Connections' names under its qualified key and
 * must open. Once removed, it must disappear from the names and be closed. An edit to a connection
 * that is not open must show on the next getConnectionInfo. Before either test, the class setup
 * points the host's settings at a temporary directory.
 */
package oracle.dbtools.raptor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Properties;

import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.BeforeClass;
import org.junit.Test;

/** A connection added to the host's store is listed and opened by Connections, and goes when deleted. */
public class ConnectionsTest {
    @BeforeClass
    public static void settings() throws Exception {
        // deleteOnExit removes the folder at exit only if it is empty by then.
        File dir = Files.createTempDirectory("ide-settings").toFile();
        dir.deleteOnExit();
        System.setProperty("ide.user.dir", dir.getPath());
    }

    @Test
    public void addOpenAndDeleteConnection() throws Exception {
        DatabaseConnections store = DatabaseConnections.getInstance();
        Properties p = new Properties();
        // customUrl carries a full JDBC URL; an in-memory H2 database lets getConnection open
        // without a server.
        p.setProperty("customUrl", "jdbc:h2:mem:connectionstest");
        p.setProperty("user", "sa");
        p.setProperty("password", "sa");
        // The nanoTime suffix gives a name not already in the store.
        String conn1 = "ConnectionsTest" + System.nanoTime();
        store.addConnection(conn1, p);
        String name = Connections.ConnectionKey.createConnectionKey("IdeConnections", conn1).getQualifiedName();
        Connections conns = Connections.getInstance();
        assertTrue(Arrays.asList(conns.getConnNames()).contains(name));

        Connection conn = conns.getConnection(name);
        assertFalse(conn.isClosed());
        assertTrue(conns.isConnectionOpen(name));

        // Removing from the store must both delist the name and close the Connection opened above.
        store.removeConnection(conn1);
        assertFalse(Arrays.asList(conns.getConnNames()).contains(name));
        assertTrue(conn.isClosed());
    }

    /** Editing a connection that is not open shows its new properties, not the cached old ones. */
    @Test
    public void editedClosedConnectionShowsNewHost() throws Exception {
        DatabaseConnections store = DatabaseConnections.getInstance();
        Properties p = new Properties();
        // Only host, port and SID are given and nothing is opened, so the info comes from the
        // stored properties.
        p.setProperty("hostname", "hostone");
        p.setProperty("port", "1521");
        p.setProperty("sid", "ORCL");
        p.setProperty("user", "scott");
        String conn1 = "ConnectionsEdit" + System.nanoTime();
        store.addConnection(conn1, p);
        String name = Connections.ConnectionKey.createConnectionKey("IdeConnections", conn1).getQualifiedName();
        // This first read may cache the info; the second read must show the updated host, not the
        // cached one.
        assertEquals("hostone", Connections.getInstance().getConnectionInfo(name).getProperty("hostname"));
        p.setProperty("hostname", "hosttwo");
        store.updateConnection(conn1, conn1, p);
        assertEquals("hosttwo", Connections.getInstance().getConnectionInfo(name).getProperty("hostname"));
        // Removed so the entry does not remain in the store for other tests.
        store.removeConnection(conn1);
    }
}
