/*
 * Stand-in for the maker's database server process: starts H2's TCP server, so that
 * "jdbc:oracle:thin:@localhost:PORT:SID" reaches the database stand-in (see Database).
 * Usage: DatabaseServer [port [directory]]; port 1521 and directory ~/.dm4j-h2 unless given.
 * Databases are files in that directory, one per SID, created on first use; each stays open from
 * its first connection until the server stops, and is not compacted when it closes (see Database).
 * The server takes connections from this machine only.
 */
package oracle.jdbc.standin;

import java.io.File;
import java.sql.SQLException;

import org.h2.tools.Server;

public final class DatabaseServer {

    private DatabaseServer() {
    }

    public static void main(String[] args) throws SQLException {
        String port = args.length > 0 ? args[0] : "1521";
        String dir = args.length > 1 ? args[1]
                   : new File(System.getProperty("user.home"), ".dm4j-h2").getPath();
        new File(dir).mkdirs();
        Server server = Server.createTcpServer("-tcpPort", port, "-ifNotExists", "-baseDir", dir);
        server.start();
        System.out.println("Database stand-in listening on port " + port + ", databases in " + dir
                           + "; connect with host localhost, port " + port
                           + " and any SID (e.g. ORCL). Stop with Ctrl+C.");
    }
}
