// Stand-in for the IDE host library type oracle.javatools.db.ora.OracleDatabase: a Database over one
// JDBC connection; schemas, objects, columns and PL/SQL source are read from the dictionary views
// (ALL_USERS, ALL_OBJECTS, ALL_TAB_COLUMNS, ALL_COL_COMMENTS, ALL_SOURCE, ALL_ARGUMENTS).
package oracle.javatools.db.ora;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProviderAdapter;
import oracle.javatools.db.Database;
import oracle.javatools.db.Function;
import oracle.javatools.db.IdentifierBasedID;
import oracle.javatools.db.PlSql;
import oracle.javatools.db.PlSqlParameter;
import oracle.javatools.db.Procedure;
import oracle.javatools.db.Relation;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.SchemaObjectListener;
import oracle.javatools.db.SpecPlSql;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeAttribute;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.datatypes.NumericDataType;

public class OracleDatabase implements Database {
    private final String m_name;
    private Connection m_connection;
    private final List<DBObjectProviderAdapter> m_listeners = new CopyOnWriteArrayList<DBObjectProviderAdapter>();
    private final Map<String, SchemaObject> m_cache = new HashMap<String, SchemaObject>();

    public OracleDatabase(String connectionName, Connection connection) {
        m_name = connectionName;
        m_connection = connection;
    }

    public Connection getConnection() {
        return m_connection;
    }

    public Connection getConnection(boolean connect) {
        return m_connection;
    }

    public String getConnectionName() {
        return m_name;
    }

    public String getUserName() {
        try {
            return m_connection.getMetaData().getUserName();
        } catch (SQLException e) {
            return null;
        }
    }

    public int getOracleDatabaseType() {
        return 0;
    }

    public boolean supportsDebugging() {
        return false;
    }

    public Schema getSchema(String name) {
        return name == null ? null : new SchemaImpl(name);
    }

    public Schema[] listSchemas() throws DBException {
        List<Schema> out = new ArrayList<Schema>();
        for (String[] row : query("SELECT USERNAME FROM ALL_USERS ORDER BY USERNAME")) {
            out.add(new SchemaImpl(row[0]));
        }
        return out.toArray(new Schema[0]);
    }

    public SchemaObject getObject(String type, Schema schema, String name) throws DBException {
        if (type == null || name == null) {
            return null;
        }
        String owner = schema != null ? schema.getName() : getUserName();
        String key = type + "|" + owner + "|" + name;
        synchronized (m_cache) {
            SchemaObject cached = m_cache.get(key);
            if (cached != null) {
                return cached;
            }
        }
        List<String[]> rows = query("SELECT OBJECT_ID FROM ALL_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ?",
                owner, name, type);
        if (rows.isEmpty()) {
            return null;
        }
        Schema s = new SchemaImpl(owner);
        DBObjectID id = new IdentifierBasedID(rows.get(0)[0]);
        SchemaObject obj;
        if ("TABLE".equals(type) || "VIEW".equals(type) || "MATERIALIZED VIEW".equals(type)) {
            obj = new RelationImpl(s, name, type, id);
        } else if ("PACKAGE".equals(type) || "TYPE".equals(type)) {
            obj = new SpecPlSqlImpl(s, name, type, id);
        } else if ("FUNCTION".equals(type)) {
            obj = new FunctionImpl(s, name, type, id);
        } else if ("PROCEDURE".equals(type)) {
            obj = new ProcedureImpl(s, name, type, id);
        } else if (PlSql.isPlSql(type)) {
            obj = new PlSqlImpl(s, name, type, id);
        } else {
            obj = new SchemaObjectImpl(s, name, type, id);
        }
        synchronized (m_cache) {
            m_cache.put(key, obj);
        }
        return obj;
    }

    public DataType getDataType(String name) {
        if ("NUMBER".equals(name) || "FLOAT".equals(name) || "DECIMAL".equals(name)) {
            return new NumericDataType(name);
        }
        return new SimpleDataType(name);
    }

    public String getIdentifierQuoteString() {
        return "\"";
    }

    /** Quotes the name when asked to always, or when it is no plain upper-case identifier. */
    public String quoteIdentifier(String name, boolean always) throws DBException {
        if (name == null) {
            return null;
        }
        if (name.startsWith("\"")) {
            return name;
        }
        if (always || !name.matches("[A-Z][A-Z0-9_$#]*")) {
            return "\"" + name.replace("\"", "\"\"") + "\"";
        }
        return name;
    }

    public void addProviderListener(DBObjectProviderAdapter listener) {
        m_listeners.add(listener);
    }

    public void removeProviderListener(DBObjectProviderAdapter listener) {
        m_listeners.remove(listener);
    }

    public void close() {
        synchronized (m_cache) {
            m_cache.clear();
        }
        m_listeners.clear();
        m_connection = null;
    }

    /** Runs a dictionary query with bound values and returns its rows as strings. */
    List<String[]> query(String sql, Object... binds) throws DBException {
        if (m_connection == null) {
            throw new DBException("Database " + m_name + " is closed");
        }
        List<String[]> rows = new ArrayList<String[]>();
        try (PreparedStatement ps = m_connection.prepareStatement(sql)) {
            for (int i = 0; i < binds.length; i++) {
                ps.setObject(i + 1, binds[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                int n = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    String[] row = new String[n];
                    for (int i = 0; i < n; i++) {
                        row[i] = rs.getString(i + 1);
                    }
                    rows.add(row);
                }
            }
        } catch (SQLException e) {
            throw new DBException(e.getMessage(), e);
        }
        return rows;
    }

    String readSource(String owner, String name, String type) throws DBException {
        StringBuilder sb = new StringBuilder();
        for (String[] row : query("SELECT TEXT FROM ALL_SOURCE WHERE OWNER = ? AND NAME = ? AND TYPE = ? ORDER BY LINE", owner, name, type)) {
            if (row[0] != null) {
                sb.append(row[0]);
            }
        }
        return sb.toString();
    }

    private class SchemaImpl implements Schema {
        private final String m_schemaName;

        SchemaImpl(String name) {
            m_schemaName = name;
        }

        public String getName() {
            return m_schemaName;
        }

        public String getType() {
            return "SCHEMA";
        }

        public DBObjectID getID() {
            return new IdentifierBasedID(m_schemaName);
        }

        public boolean equals(Object o) {
            return o instanceof Schema && m_schemaName.equals(((Schema) o).getName());
        }

        public int hashCode() {
            return m_schemaName.hashCode();
        }

        public String toString() {
            return m_schemaName;
        }
    }

    class SchemaObjectImpl implements SchemaObject {
        final Schema m_schema;
        final String m_objName;
        final String m_type;
        final DBObjectID m_id;
        private final List<SchemaObjectListener> m_objListeners = new CopyOnWriteArrayList<SchemaObjectListener>();

        SchemaObjectImpl(Schema schema, String name, String type, DBObjectID id) {
            m_schema = schema;
            m_objName = name;
            m_type = type;
            m_id = id;
        }

        public String getName() {
            return m_objName;
        }

        public String getType() {
            return m_type;
        }

        public DBObjectID getID() {
            return m_id;
        }

        public Schema getSchema() {
            return m_schema;
        }

        public void addObjectListener(SchemaObjectListener listener) {
            m_objListeners.add(listener);
        }

        public void removeObjectListener(SchemaObjectListener listener) {
            m_objListeners.remove(listener);
        }

        void fireUpdated() {
            oracle.javatools.db.DBObjectChange change = new oracle.javatools.db.DBObjectChange(this);
            for (SchemaObjectListener l : m_objListeners) {
                l.schemaObjectUpdated(change);
            }
        }

        public String toString() {
            return m_schema.getName() + "." + m_objName;
        }
    }

    class RelationImpl extends SchemaObjectImpl implements Relation {
        RelationImpl(Schema schema, String name, String type, DBObjectID id) {
            super(schema, name, type, id);
        }

        public Column[] getColumns() throws DBException {
            List<Column> cols = new ArrayList<Column>();
            Map<String, String> comments = new HashMap<String, String>();
            try {
                for (String[] r : query("SELECT COLUMN_NAME, COMMENTS FROM ALL_COL_COMMENTS WHERE OWNER = ? AND TABLE_NAME = ?",
                        m_schema.getName(), m_objName)) {
                    comments.put(r[0], r[1]);
                }
            } catch (DBException e) {
                // no comments to show
            }
            for (String[] r : query("SELECT COLUMN_NAME, DATA_TYPE, DATA_LENGTH, DATA_PRECISION, DATA_SCALE, NULLABLE "
                    + "FROM ALL_TAB_COLUMNS WHERE OWNER = ? AND TABLE_NAME = ? ORDER BY COLUMN_ID", m_schema.getName(), m_objName)) {
                cols.add(new ColumnImpl(r, comments.get(r[0])));
            }
            return cols.toArray(new Column[0]);
        }
    }

    class ColumnImpl implements Column {
        private final String m_colName;
        private final boolean m_notNull;
        private final String m_comment;
        private final DataTypeUsage m_usage;

        ColumnImpl(String[] row, String comment) {
            m_colName = row[0];
            m_notNull = "N".equals(row[5]);
            m_comment = comment;
            DataType dt = getDataType(row[1]);
            Map<String, DataTypeAttribute> attrs = new HashMap<String, DataTypeAttribute>();
            Map<String, String> values = new HashMap<String, String>();
            if (dt instanceof NumericDataType) {
                // A NUMBER with no precision keeps no scale here, so an INTEGER column, which
                // Oracle records as precision null and scale 0, loses its scale of 0.
                if (row[3] != null) {
                    attrs.put("precision", dt.getDataTypeAttribute("precision"));
                    values.put("precision", row[3]);
                    if (row[4] != null) {
                        attrs.put("scale", dt.getDataTypeAttribute("scale"));
                        values.put("scale", row[4]);
                    }
                }
            } else if (row[1] != null && (row[1].contains("CHAR") || row[1].contains("RAW")) && row[2] != null) {
                // DATA_LENGTH counts bytes, so a column declared in characters, such as
                // NVARCHAR2(10), can show a larger size here; Oracle keeps the declared length in
                // CHAR_LENGTH.
                values.put("size", row[2]);
            }
            m_usage = dt.createUsage(attrs);
            m_usage.setAttributeValues(values);
        }

        public String getName() {
            return m_colName;
        }

        public String getType() {
            return "COLUMN";
        }

        public DBObjectID getID() {
            return null;
        }

        public DataTypeUsage getDataTypeUsage() {
            return m_usage;
        }

        public boolean isNotNull() {
            return m_notNull;
        }

        public Object getProperty(String key) {
            return "Comment".equals(key) ? m_comment : null;
        }

        public String toString() {
            return m_colName;
        }
    }

    class PlSqlImpl extends SchemaObjectImpl implements PlSql {
        private String m_source;

        PlSqlImpl(Schema schema, String name, String type, DBObjectID id) {
            super(schema, name, type, id);
        }

        public String getSource() {
            if (m_source == null) {
                try {
                    m_source = readSource(m_schema.getName(), m_objName, m_type);
                } catch (DBException e) {
                    m_source = "";
                }
            }
            return m_source;
        }

        public void setSource(String source) {
            m_source = source;
            fireUpdated();
        }
    }

    class SpecPlSqlImpl extends PlSqlImpl implements SpecPlSql {
        private String m_body;

        SpecPlSqlImpl(Schema schema, String name, String type, DBObjectID id) {
            super(schema, name, type, id);
        }

        public String getBodySource() {
            if (m_body == null) {
                try {
                    m_body = readSource(m_schema.getName(), m_objName, m_type + " BODY");
                } catch (DBException e) {
                    m_body = "";
                }
            }
            return m_body;
        }

        public void setBodySource(String source) {
            m_body = source;
            fireUpdated();
        }
    }

    class ProcedureImpl extends PlSqlImpl implements Procedure {
        ProcedureImpl(Schema schema, String name, String type, DBObjectID id) {
            super(schema, name, type, id);
        }

        List<String[]> arguments() {
            try {
                return query("SELECT ARGUMENT_NAME, DATA_TYPE, POSITION FROM ALL_ARGUMENTS WHERE OWNER = ? AND OBJECT_NAME = ? "
                        + "AND PACKAGE_NAME IS NULL ORDER BY POSITION", m_schema.getName(), m_objName);
            } catch (DBException e) {
                return new ArrayList<String[]>();
            }
        }

        public PlSqlParameter[] getParameters() {
            List<PlSqlParameter> out = new ArrayList<PlSqlParameter>();
            for (final String[] r : arguments()) {
                if (r[0] == null || "0".equals(r[2])) {
                    continue; // the return value of a function
                }
                out.add(new PlSqlParameter() {
                    public String getName() {
                        return r[0];
                    }

                    public String getType() {
                        return "PARAMETER";
                    }

                    public DBObjectID getID() {
                        return null;
                    }

                    public DataType getDataType() {
                        return OracleDatabase.this.getDataType(r[1]);
                    }
                });
            }
            return out.toArray(new PlSqlParameter[0]);
        }
    }

    class FunctionImpl extends ProcedureImpl implements Function {
        FunctionImpl(Schema schema, String name, String type, DBObjectID id) {
            super(schema, name, type, id);
        }

        public String getReturnType() {
            for (String[] r : arguments()) {
                if ("0".equals(r[2]) || r[0] == null) {
                    return r[1];
                }
            }
            return null;
        }
    }

    /** A data type without attributes to check, such as VARCHAR2 or DATE. */
    static class SimpleDataType implements DataType {
        private final String m_typeName;

        SimpleDataType(String name) {
            m_typeName = name;
        }

        public String getName() {
            return m_typeName;
        }

        public DataTypeAttribute getDataTypeAttribute(String name) {
            return "size".equals(name) ? new DataTypeAttribute("size", 1, 32767) : null;
        }

        public DataTypeUsage createUsage(Map<String, DataTypeAttribute> attributes) {
            return new DataTypeUsage(this, attributes);
        }

        public void validateUsage(DataTypeUsage usage, Object context) throws DBException {
        }

        public String toString() {
            return m_typeName;
        }
    }
}
