package oracle.dmt.dm4j;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Locale;

import oracle.jdbc.standin.DatabaseServer;

import org.junit.Test;

/**
 * A served database stays open when the client closes its last session (closing it
 * compacted the file, which can lose committed work). A table that lives only while its database
 * is open keeps its rows across the client's close and a new login.
 */
public class ServedDatabaseTest {

    @Test(timeout = 60000)
    public void databaseStaysOpenAfterTheClientCloses() throws Exception {
        String port;
        // Port 0 lets the system pick a free port. The socket is closed before the server is
        // started on that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = String.valueOf(s.getLocalPort());
        }
        // The server keeps its database files in a fresh temporary folder.
        DatabaseServer.main(new String[] { port, Files.createTempDirectory("dm4j-db").toString() });
        DM4JConnectionManager.initialize("localhost", port, "ORCL", false, "DMUSER", "pw".toCharArray(), Locale.US);
        try (Connection c = DM4JConnectionManager.getDbConnection(); Statement st = c.createStatement()) {
            // A NOT PERSISTENT table exists only while its database is open, so its row surviving
            // the logout proves the database stayed open.
            st.execute("CREATE MEMORY TABLE MARK (ID NUMBER) NOT PERSISTENT");
            st.execute("INSERT INTO MARK VALUES (7)");
            c.commit();
        }
        // This closes the client's last session on the server.
        DM4JConnectionManager.close();

        // A new login on the same server must still see the committed row.
        DM4JConnectionManager.initialize("localhost", port, "ORCL", false, "DMUSER", "pw".toCharArray(), Locale.US);
        try (Connection c = DM4JConnectionManager.getDbConnection(); Statement st = c.createStatement();
             ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM MARK")) {
            rs.next();
            assertEquals(1, rs.getInt(1));
        }
        DM4JConnectionManager.close();
    }
}
