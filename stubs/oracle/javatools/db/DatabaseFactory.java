// Stand-in for the IDE host library type oracle.javatools.db.DatabaseFactory: makes a Database for a
// connection, one per connection.
package oracle.javatools.db;

import java.sql.Connection;
import java.util.Map;
import java.util.WeakHashMap;

import oracle.javatools.db.ora.OracleDatabase;

public class DatabaseFactory {
    private static final Map<Connection, Database> s_databases = new WeakHashMap<Connection, Database>();

    public static synchronized Database findOrCreateDatabase(String name, Connection connection) throws DBException {
        if (connection == null) {
            throw new DBException("No connection");
        }
        Database db = s_databases.get(connection);
        if (db == null) {
            db = new OracleDatabase(name, connection);
            s_databases.put(connection, db);
        }
        return db;
    }
}
