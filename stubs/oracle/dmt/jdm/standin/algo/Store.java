/* Part of the stand-in for the mining server's algorithms (oracle.dmt.jdm): keeps what each model
 * learned (an Engine, serialized) in the user's schema, in the table DM$ALGO_MODELS, by model name,
 * and each model's attributes in DM$ALGO_ATTRIBUTES, which the server's catalog view
 * USER_MINING_MODEL_ATTRIBUTES shows. */
package oracle.dmt.jdm.standin.algo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Models are stored here as Java-serialized objects in a BLOB of a table in the user's schema,
 * which differs from the Oracle server, whose models are kept in its own internal form.
 */
final class Store {
    private Store() {
    }

    private static void create(Connection db) throws SQLException {
        try (Statement st = db.createStatement()) {
            st.execute("CREATE TABLE IF NOT EXISTS DM$ALGO_MODELS (NAME VARCHAR(128) PRIMARY KEY, SAVED BIGINT, DATA BLOB)");
            st.execute("CREATE TABLE IF NOT EXISTS DM$ALGO_ATTRIBUTES (MODEL_NAME VARCHAR(128), ATTRIBUTE_NAME VARCHAR(128),"
                       + " ATTRIBUTE_TYPE VARCHAR(11), DATA_TYPE VARCHAR(106), TARGET VARCHAR(3))");
            // This stub creates USER_MINING_MODEL_ATTRIBUTES as a view in the user's schema over a
            // plain table, whereas on the Oracle server it is a built-in data dictionary view.
            st.execute("CREATE VIEW IF NOT EXISTS USER_MINING_MODEL_ATTRIBUTES AS SELECT MODEL_NAME, ATTRIBUTE_NAME,"
                       + " ATTRIBUTE_TYPE, DATA_TYPE, TARGET FROM DM$ALGO_ATTRIBUTES");
        }
    }

    /** Size in bytes of the stored form. */
    static long save(Connection db, String model, Engine e) throws Exception {
        create(db);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(e);
        }
        remove(db, model);
        try (PreparedStatement ps = db.prepareStatement("INSERT INTO DM$ALGO_MODELS (NAME, SAVED, DATA) VALUES (?, ?, ?)")) {
            ps.setString(1, model);
            ps.setLong(2, System.nanoTime());
            ps.setBytes(3, bytes.toByteArray());
            ps.executeUpdate();
        }
        try (PreparedStatement ps = db.prepareStatement("INSERT INTO DM$ALGO_ATTRIBUTES VALUES (?, ?, ?, ?, ?)")) {
            for (int a = 0; a < e.header.numAttributes(); a++) {
                String name = e.header.attribute(a).name();
                boolean target = name.equals(e.target);
                if (!target && !e.inputs.contains(name))
                    continue;
                boolean numeric = e.header.attribute(a).isNumeric();
                ps.setString(1, model);
                ps.setString(2, name);
                ps.setString(3, numeric ? "NUMERICAL" : "CATEGORICAL");
                ps.setString(4, numeric ? "NUMBER" : "VARCHAR2");
                ps.setString(5, target ? "YES" : "NO");
                ps.executeUpdate();
            }
        }
        return bytes.size();
    }

    /** The engines last read, by schema and model, with the stamp of their saving. */
    private static final Map<String, Object[]> CACHE = new ConcurrentHashMap<>();

    /** The engine of a model of the connected user; an error when the model has none. */
    static Engine load(Connection db, String model) throws Exception {
        create(db);
        String key = db.getSchema() + "." + model;
        try (PreparedStatement ps = db.prepareStatement("SELECT SAVED FROM DM$ALGO_MODELS WHERE NAME = ?")) {
            ps.setString(1, model);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next())
                    throw new SQLException("ORA-40284: model " + model + " does not exist", "42000", 40284);
                Object[] cached = CACHE.get(key);
                if (cached != null && cached[0].equals(rs.getLong(1)))
                    return (Engine) cached[1];
            }
        }
        try (PreparedStatement ps = db.prepareStatement("SELECT SAVED, DATA FROM DM$ALGO_MODELS WHERE NAME = ?")) {
            ps.setString(1, model);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next())
                    throw new SQLException("ORA-40284: model " + model + " does not exist", "42000", 40284);
                try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(rs.getBytes(2)))) {
                    Engine e = (Engine) in.readObject();
                    CACHE.put(key, new Object[] { rs.getLong(1), e });
                    return e;
                }
            }
        }
    }

    static void remove(Connection db, String model) throws SQLException {
        create(db);
        try (PreparedStatement ps = db.prepareStatement("DELETE FROM DM$ALGO_MODELS WHERE NAME = ?")) {
            ps.setString(1, model);
            ps.executeUpdate();
        }
        try (PreparedStatement ps = db.prepareStatement("DELETE FROM DM$ALGO_ATTRIBUTES WHERE MODEL_NAME = ?")) {
            ps.setString(1, model);
            ps.executeUpdate();
        }
    }
}
