/* Part of the stand-in for the mining API implementation (oracle.dmt.jdm): the mining server's
 * store of named objects. It keeps them in the connected user's schema, in the table DM$OBJECTS
 * (one row per name and object type, the object serialized), and shows them as the server's
 * catalog views: DM_USER_MODELS for models, USER_SCHEDULER_JOBS and USER_SCHEDULER_JOB_ARGS for
 * tasks, whose executions are the scheduler's jobs; a saved cost matrix or build settings object is
 * also the server's table of that name. What the algorithms learned is kept by them
 * (oracle.dmt.jdm.standin.algo), told here when a model goes. */
package oracle.dmt.jdm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.datamining.JDMException;
import javax.datamining.MiningObject;
import javax.datamining.NamedObject;

import oracle.dmt.jdm.base.OraBuildSettings;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.supervised.classification.OraCostMatrix;

public final class OraRepository {
    /** Scheduler states of a task's job. */
    public static final String DISABLED = "DISABLED", RUNNING = "RUNNING", SUCCEEDED = "SUCCEEDED",
            FAILED = "FAILED", STOPPED = "STOPPED";

    /**
     * In Oracle Database, USER_SCHEDULER_JOBS and USER_SCHEDULER_JOB_ARGS are data dictionary
     * views that the server itself provides. In this stub they are ordinary views over DM$OBJECTS
     * and DM$JOB_ARGS, created in the user's own schema.
     */
    private static final String[] CATALOG = {
        "CREATE TABLE DM$OBJECTS (NAME VARCHAR(128) NOT NULL, OBJ_TYPE VARCHAR(30) NOT NULL,"
            + " CLASS_NAME VARCHAR(255), DESCRIPTION VARCHAR(4000), CREATION_DATE TIMESTAMP, CREATOR VARCHAR(128),"
            + " DATA BLOB, PROGRAM_NAME VARCHAR(30), STATE VARCHAR(15), START_DATE TIMESTAMP, END_DATE TIMESTAMP,"
            + " STATUS_DESCRIPTION VARCHAR(4000), FUNCTION_NAME VARCHAR(30), ALGORITHM_NAME VARCHAR(30),"
            + " TARGET_ATTRIBUTE VARCHAR(128), BUILD_DURATION NUMBER, MODEL_SIZE NUMBER,"
            + " PRIMARY KEY (NAME, OBJ_TYPE))",
        "CREATE TABLE DM$JOB_ARGS (JOB_NAME VARCHAR(128) NOT NULL, ARGUMENT_NAME VARCHAR(30) NOT NULL,"
            + " \"VALUE\" VARCHAR(4000), PRIMARY KEY (JOB_NAME, ARGUMENT_NAME))",
        "CREATE OR REPLACE VIEW DM_USER_MODELS AS SELECT NAME, FUNCTION_NAME, ALGORITHM_NAME, CREATION_DATE,"
            + " BUILD_DURATION, TARGET_ATTRIBUTE, MODEL_SIZE, DESCRIPTION COMMENTS FROM DM$OBJECTS WHERE OBJ_TYPE = 'model'",
        "CREATE OR REPLACE VIEW USER_SCHEDULER_JOBS AS SELECT NAME JOB_NAME, PROGRAM_NAME, STATE, START_DATE,"
            + " START_DATE LAST_START_DATE, END_DATE, STATUS_DESCRIPTION COMMENTS FROM DM$OBJECTS WHERE OBJ_TYPE = 'task'",
        "CREATE OR REPLACE VIEW USER_SCHEDULER_JOB_ARGS AS SELECT JOB_NAME, ARGUMENT_NAME, \"VALUE\" FROM DM$JOB_ARGS",
    };

    private OraRepository() {
    }

    /** Creates the store and the catalog views in the user's schema when they are not there yet. */
    public static void createCatalog(Connection con) throws SQLException {
        try (Statement st = con.createStatement()) {
            try {
                st.executeQuery("SELECT 1 FROM DM$OBJECTS WHERE 1 = 0").close();
                return;
            } catch (SQLException notThere) {
                // the user's first mining connection
            }
            for (String sql : CATALOG)
                st.execute(sql);
        }
    }

    /** A quoted name keeps its case without the quotes; any other name is upper-cased. */
    public static String storeName(String name) throws JDMException {
        if (name == null || name.trim().length() == 0)
            throw new JDMException("A mining object needs a name");
        name = name.trim();
        if (name.length() > 1 && name.startsWith("\"") && name.endsWith("\""))
            return name.substring(1, name.length() - 1);
        return name.toUpperCase();
    }

    public static String typeName(NamedObject type) {
        return type.name();
    }

    public static void save(OraConnection conn, String name, MiningObject object, boolean replace)
            throws JDMException {
        if (object == null)
            throw new JDMException("No object to save under " + name);
        String key = storeName(name);
        NamedObject type = object.getObjectType();
        if (type == null)
            throw new JDMException(object.getClass().getName() + " is not a named object kind");
        Connection con = conn.getDatabaseConnection();
        try {
            boolean exists = exists(con, key, type);
            if (exists && !replace)
                throw new JDMException("JDM-1001", "A " + type.name() + " named " + key + " already exists");
            if (object instanceof OraDMObject) {
                OraDMObject o = (OraDMObject) object;
                o.setName(key);
                if (o.getCreatorInfo() == null)
                    o.setCreatorInfo(con.getMetaData().getUserName());
                if (o.getObjectIdentifier() == null)
                    o.setObjectIdentifier(type.name() + "_" + key);
            }
            if (exists)
                remove(con, key, type);
            try (PreparedStatement ps = con.prepareStatement("INSERT INTO DM$OBJECTS (NAME, OBJ_TYPE, CLASS_NAME,"
                    + " DESCRIPTION, CREATION_DATE, CREATOR, DATA, PROGRAM_NAME, STATE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
                ps.setString(1, key);
                ps.setString(2, type.name());
                ps.setString(3, object.getClass().getName());
                ps.setString(4, object.getDescription());
                ps.setTimestamp(5, new Timestamp(object.getCreationDate() == null ? System.currentTimeMillis()
                        : object.getCreationDate().getTime()));
                ps.setString(6, object.getCreatorInfo());
                ps.setBytes(7, serialize(object));
                ps.setString(8, object instanceof OraJob ? ((OraJob) object).getProgramName() : null);
                ps.setString(9, object instanceof OraJob ? DISABLED : null);
                ps.executeUpdate();
            }
            if (object instanceof OraJob)
                saveArguments(con, key, ((OraJob) object).getJobArguments());
            if (object instanceof OraCostMatrix)
                ((OraCostMatrix) object).writeTable(con, key);
            if (object instanceof OraBuildSettings)
                ((OraBuildSettings) object).writeTable(con, key);
        } catch (SQLException e) {
            throw new JDMException("Could not save " + key + ": " + e.getMessage(), e);
        }
    }

    /** Replaces the stored form of an object already saved, keeping its execution record. */
    public static void update(OraConnection conn, MiningObject object) throws JDMException {
        String key = storeName(object.getName());
        try (PreparedStatement ps = conn.getDatabaseConnection().prepareStatement(
                "UPDATE DM$OBJECTS SET DATA = ?, DESCRIPTION = ? WHERE NAME = ? AND OBJ_TYPE = ?")) {
            ps.setBytes(1, serialize(object));
            ps.setString(2, object.getDescription());
            ps.setString(3, key);
            ps.setString(4, object.getObjectType().name());
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new JDMException("Could not save " + key + ": " + e.getMessage(), e);
        }
    }

    /** Sets the catalog columns of a model row (DM_USER_MODELS). */
    public static void describeModel(OraConnection conn, String name, String function, String algorithm,
                                     String target, Integer buildDuration, Long size) throws JDMException {
        String key = storeName(name);
        try (PreparedStatement ps = conn.getDatabaseConnection().prepareStatement("UPDATE DM$OBJECTS SET FUNCTION_NAME = ?,"
                + " ALGORITHM_NAME = ?, TARGET_ATTRIBUTE = ?, BUILD_DURATION = ?, MODEL_SIZE = ? WHERE NAME = ? AND OBJ_TYPE = 'model'")) {
            ps.setString(1, function);
            ps.setString(2, algorithm);
            ps.setString(3, target);
            ps.setObject(4, buildDuration);
            ps.setObject(5, size);
            ps.setString(6, key);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new JDMException("Could not describe model " + key + ": " + e.getMessage(), e);
        }
    }

    public static MiningObject retrieve(OraConnection conn, String name, NamedObject type) throws JDMException {
        String key = storeName(name);
        try (PreparedStatement ps = conn.getDatabaseConnection().prepareStatement(
                "SELECT DATA FROM DM$OBJECTS WHERE NAME = ? AND OBJ_TYPE = ?")) {
            ps.setString(1, key);
            ps.setString(2, type.name());
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next())
                    throw new JDMException("JDM-1002", "No " + type.name() + " named " + key);
                Object o = deserialize(rs.getBytes(1));
                if (o instanceof OraDMObject)
                    ((OraDMObject) o).attach(conn);
                return (MiningObject) o;
            }
        } catch (SQLException e) {
            throw new JDMException("Could not read " + key + ": " + e.getMessage(), e);
        }
    }

    public static void remove(OraConnection conn, String name, NamedObject type) throws JDMException {
        String key = storeName(name);
        try {
            Connection con = conn.getDatabaseConnection();
            if (!exists(con, key, type))
                throw new JDMException("JDM-1002", "No " + type.name() + " named " + key);
            remove(con, key, type);
            if (type == NamedObject.model)
                OraAlgorithms.call("modelRemoved", conn, key);
        } catch (JDMException e) {
            throw e;
        } catch (Exception e) {
            throw new JDMException("Could not remove " + key + ": " + e.getMessage(), e);
        }
    }

    public static boolean exists(OraConnection conn, String name, NamedObject type) throws JDMException {
        try {
            return exists(conn.getDatabaseConnection(), storeName(name), type);
        } catch (SQLException e) {
            throw new JDMException(e.getMessage(), e);
        }
    }

    public static Collection getNames(OraConnection conn, NamedObject type) throws JDMException {
        Collection<String> names = new ArrayList<>();
        try (PreparedStatement ps = conn.getDatabaseConnection().prepareStatement(
                "SELECT NAME FROM DM$OBJECTS WHERE OBJ_TYPE = ? ORDER BY NAME")) {
            ps.setString(1, type.name());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next())
                    names.add(rs.getString(1));
            }
        } catch (SQLException e) {
            throw new JDMException(e.getMessage(), e);
        }
        return names;
    }

    /**
     * Moves a task's job to a new state. With onlyFrom set, the change happens only while the job
     * is in that state (a stopped job stays stopped). Returns whether the row changed.
     */
    public static boolean setJobState(Connection con, String key, String state, String onlyFrom,
                                      Timestamp start, Timestamp end, String description) throws SQLException {
        String sql = "UPDATE DM$OBJECTS SET STATE = ?, END_DATE = ?, STATUS_DESCRIPTION = ?"
                + (start != null ? ", START_DATE = ?" : "") + " WHERE NAME = ? AND OBJ_TYPE = 'task'"
                + (onlyFrom != null ? " AND STATE = ?" : "");
        try (PreparedStatement ps = con.prepareStatement(sql)) {
            int i = 1;
            ps.setString(i++, state);
            ps.setTimestamp(i++, end);
            ps.setString(i++, description);
            if (start != null)
                ps.setTimestamp(i++, start);
            ps.setString(i++, key);
            if (onlyFrom != null)
                ps.setString(i++, onlyFrom);
            return ps.executeUpdate() > 0;
        }
    }

    /** The job record of a task: state, start, end, description; null when there is no such task. */
    public static Object[] getJob(Connection con, String key) throws SQLException {
        try (PreparedStatement ps = con.prepareStatement(
                "SELECT STATE, START_DATE, END_DATE, STATUS_DESCRIPTION FROM DM$OBJECTS WHERE NAME = ? AND OBJ_TYPE = 'task'")) {
            ps.setString(1, key);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next())
                    return null;
                return new Object[] { rs.getString(1), rs.getTimestamp(2), rs.getTimestamp(3), rs.getString(4) };
            }
        }
    }

    private static boolean exists(Connection con, String key, NamedObject type) throws SQLException {
        try (PreparedStatement ps = con.prepareStatement("SELECT 1 FROM DM$OBJECTS WHERE NAME = ? AND OBJ_TYPE = ?")) {
            ps.setString(1, key);
            ps.setString(2, type.name());
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next();
            }
        }
    }

    private static void remove(Connection con, String key, NamedObject type) throws SQLException {
        try (PreparedStatement ps = con.prepareStatement("DELETE FROM DM$OBJECTS WHERE NAME = ? AND OBJ_TYPE = ?")) {
            ps.setString(1, key);
            ps.setString(2, type.name());
            ps.executeUpdate();
        }
        if (type == NamedObject.task)
            saveArguments(con, key, null);
        if (type == NamedObject.costMatrix || type == NamedObject.buildSettings)
            try (Statement st = con.createStatement()) {
                st.execute("DROP TABLE IF EXISTS \"" + key + "\"");
                st.execute("DROP TABLE IF EXISTS \"" + key + "_PRIORS\"");
            }
    }

    private static void saveArguments(Connection con, String key, Map<String, String> args) throws SQLException {
        try (PreparedStatement ps = con.prepareStatement("DELETE FROM DM$JOB_ARGS WHERE JOB_NAME = ?")) {
            ps.setString(1, key);
            ps.executeUpdate();
        }
        if (args == null)
            return;
        try (PreparedStatement ps = con.prepareStatement(
                "INSERT INTO DM$JOB_ARGS (JOB_NAME, ARGUMENT_NAME, \"VALUE\") VALUES (?, ?, ?)")) {
            for (Map.Entry<String, String> a : args.entrySet()) {
                if (a.getValue() == null)
                    continue;
                ps.setString(1, key);
                ps.setString(2, a.getKey());
                ps.setString(3, a.getValue());
                ps.executeUpdate();
            }
        }
    }

    private static byte[] serialize(Object o) throws JDMException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(o);
            }
            return bytes.toByteArray();
        } catch (java.io.IOException e) {
            throw new JDMException("Could not store " + o.getClass().getName() + ": " + e, e);
        }
    }

    private static Object deserialize(byte[] data) throws JDMException {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        } catch (java.io.IOException | ClassNotFoundException e) {
            throw new JDMException("Could not read a stored object: " + e, e);
        }
    }
}
