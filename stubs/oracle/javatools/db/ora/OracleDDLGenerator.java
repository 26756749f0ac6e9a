// Stand-in for the IDE host library type oracle.javatools.db.ora.OracleDDLGenerator: CREATE statements
// built from the dictionary (columns of tables, text of views, source of PL/SQL, sequences, synonyms).
package oracle.javatools.db.ora;

import java.util.List;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.Ddl;
import oracle.javatools.db.PlSql;
import oracle.javatools.db.Relation;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.SpecPlSql;

public class OracleDDLGenerator {
    private final Database m_db;

    public OracleDDLGenerator(Database db) {
        m_db = db;
    }

    public Ddl getCreateDDL(SchemaObject obj, boolean replace, boolean drop) {
        Ddl ddl = new Ddl();
        if (obj == null) {
            return ddl;
        }
        String owner = obj.getSchema() != null ? obj.getSchema().getName() : null;
        String qname = (owner != null ? quote(owner) + "." : "") + quote(obj.getName());
        String type = obj.getType();
        try {
            if (drop) {
                ddl.append("DROP " + type + " " + qname + ";\n");
            }
            if ("TABLE".equals(type) && obj instanceof Relation) {
                ddl.append("CREATE TABLE " + qname + " (");
                Column[] cols = ((Relation) obj).getColumns();
                for (int i = 0; i < cols.length; i++) {
                    ddl.append((i == 0 ? "\n  " : ",\n  ") + quote(cols[i].getName()) + " " + cols[i].getDataTypeUsage()
                            + (cols[i].isNotNull() ? " NOT NULL" : ""));
                }
                ddl.append("\n);\n");
            } else if ("VIEW".equals(type)) {
                String text = one("SELECT TEXT FROM ALL_VIEWS WHERE OWNER = ? AND VIEW_NAME = ?", owner, obj.getName());
                ddl.append("CREATE " + (replace ? "OR REPLACE " : "") + "VIEW " + qname + " AS\n" + (text == null ? "" : text) + ";\n");
            } else if ("SEQUENCE".equals(type)) {
                List<String[]> r = db().query("SELECT MIN_VALUE, MAX_VALUE, INCREMENT_BY, LAST_NUMBER FROM ALL_SEQUENCES "
                        + "WHERE SEQUENCE_OWNER = ? AND SEQUENCE_NAME = ?", owner, obj.getName());
                if (!r.isEmpty()) {
                    String[] s = r.get(0);
                    ddl.append("CREATE SEQUENCE " + qname + " MINVALUE " + s[0] + " MAXVALUE " + s[1] + " INCREMENT BY " + s[2]
                            + " START WITH " + s[3] + ";\n");
                }
            } else if ("SYNONYM".equals(type)) {
                List<String[]> r = db().query("SELECT TABLE_OWNER, TABLE_NAME FROM ALL_SYNONYMS WHERE OWNER = ? AND SYNONYM_NAME = ?",
                        owner, obj.getName());
                if (!r.isEmpty()) {
                    ddl.append("CREATE " + (replace ? "OR REPLACE " : "") + ("PUBLIC".equals(owner) ? "PUBLIC SYNONYM " + quote(obj.getName())
                            : "SYNONYM " + qname) + " FOR " + quote(r.get(0)[0]) + "." + quote(r.get(0)[1]) + ";\n");
                }
            } else if (obj instanceof PlSql) {
                String src = ((PlSql) obj).getSource();
                if (src != null && src.length() > 0) {
                    ddl.append("CREATE " + (replace ? "OR REPLACE " : "") + src.trim() + "\n/\n");
                }
                if (obj instanceof SpecPlSql) {
                    String body = ((SpecPlSql) obj).getBodySource();
                    if (body != null && body.length() > 0) {
                        ddl.append("CREATE " + (replace ? "OR REPLACE " : "") + body.trim() + "\n/\n");
                    }
                }
            }
        } catch (DBException e) {
            // what the dictionary could not give stays out of the DDL
        }
        return ddl;
    }

    private OracleDatabase db() throws DBException {
        if (m_db instanceof OracleDatabase) {
            return (OracleDatabase) m_db;
        }
        throw new DBException("No dictionary for " + m_db);
    }

    private String one(String sql, Object... binds) throws DBException {
        List<String[]> r = db().query(sql, binds);
        return r.isEmpty() ? null : r.get(0)[0];
    }

    private String quote(String name) {
        try {
            return m_db != null ? m_db.quoteIdentifier(name, false) : name;
        } catch (DBException e) {
            return name;
        }
    }
}
