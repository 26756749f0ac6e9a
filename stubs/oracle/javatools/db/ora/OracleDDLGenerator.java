// Stand-in for the IDE host library type oracle.javatools.db.ora.OracleDDLGenerator: CREATE statements
// built from the dictionary (columns and constraints of tables, indexes, text of views, source of PL/SQL,
// sequences, synonyms). The statements follow the session's DBMS_METADATA transforms that the
// database stand-in keeps (oracle.jdbc.standin.MetadataTransforms): SQLTERMINATOR, EMIT_SCHEMA, CONSTRAINTS,
// REF_CONSTRAINTS, CONSTRAINTS_AS_ALTER, FORCE, SIZE_BYTE_KEYWORD and PRETTY (SEGMENT_ATTRIBUTES has nothing
// to print: no storage is kept); a transform the session never set keeps the generator's own way
// (terminated, with schema, constraints inline, no FORCE, no BYTE, line breaks and indentation).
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
        String type = obj.getType();
        try {
            String qname = name(owner, obj.getName());
            String end = transform("SQLTERMINATOR", true) ? ";\n" : "\n";
            if (drop) {
                ddl.append("DROP " + type + " " + qname + end);
            }
            if ("TABLE".equals(type) && obj instanceof Relation) {
                boolean pretty = transform("PRETTY", true), bytes = transform("SIZE_BYTE_KEYWORD", false);
                ddl.append("CREATE TABLE " + qname + " (");
                Column[] cols = ((Relation) obj).getColumns();
                for (int i = 0; i < cols.length; i++) {
                    String usage = String.valueOf(cols[i].getDataTypeUsage());
                    ddl.append((i == 0 ? (pretty ? "\n  " : "") : pretty ? ",\n  " : ", ") + quote(cols[i].getName()) + " "
                            + (bytes && usage.matches("(VAR)?CHAR2?\\(\\d+\\)") ? usage.replace(")", " BYTE)") : usage)
                            + (cols[i].isNotNull() ? " NOT NULL" : ""));
                }
                boolean cons = transform("CONSTRAINTS", true), refs = transform("REF_CONSTRAINTS", true);
                boolean alter = transform("CONSTRAINTS_AS_ALTER", false);
                for (String[] c : constraints(owner, obj.getName())) {
                    if (("R".equals(c[1]) ? refs : cons) && !alter) {
                        ddl.append((pretty ? ",\n  " : ", ") + constraint(c));
                    }
                }
                ddl.append((pretty ? "\n)" : ")") + end);
                if (alter) {
                    ddl.append((cons ? getConstraintDDL(obj, false, null) : "") + (refs ? getConstraintDDL(obj, true, null) : ""));
                }
            } else if ("INDEX".equals(type)) {
                List<String[]> r = db().query("SELECT UNIQUENESS, TABLE_OWNER, TABLE_NAME FROM ALL_INDEXES WHERE OWNER = ? AND INDEX_NAME = ?",
                        owner, obj.getName());
                if (!r.isEmpty()) {
                    // Only column names are listed, so a function-based index shows its
                    // system-named columns (SYS_NC...) here instead of the expressions that Oracle
                    // keeps in ALL_IND_EXPRESSIONS.
                    ddl.append("CREATE " + ("UNIQUE".equals(r.get(0)[0]) ? "UNIQUE " : "") + "INDEX " + qname + " ON "
                            + name(r.get(0)[1], r.get(0)[2]) + " (" + columns("SELECT COLUMN_NAME FROM ALL_IND_COLUMNS WHERE INDEX_OWNER = ? "
                            + "AND INDEX_NAME = ? ORDER BY COLUMN_POSITION", owner, obj.getName()) + ")" + end);
                }
            } else if ("VIEW".equals(type)) {
                String text = one("SELECT TEXT FROM ALL_VIEWS WHERE OWNER = ? AND VIEW_NAME = ?", owner, obj.getName());
                ddl.append("CREATE " + (replace ? "OR REPLACE " : "") + (transform("FORCE", false) ? "FORCE " : "") + "VIEW " + qname
                        + (transform("PRETTY", true) ? " AS\n" : " AS ") + (text == null ? "" : text) + end);
            } else if ("SEQUENCE".equals(type)) {
                List<String[]> r = db().query("SELECT MIN_VALUE, MAX_VALUE, INCREMENT_BY, LAST_NUMBER, CACHE_SIZE, CYCLE_FLAG FROM ALL_SEQUENCES "
                        + "WHERE SEQUENCE_OWNER = ? AND SEQUENCE_NAME = ?", owner, obj.getName());
                if (!r.isEmpty()) {
                    String[] s = r.get(0);
                    ddl.append("CREATE SEQUENCE " + qname + " MINVALUE " + s[0] + " MAXVALUE " + s[1] + " INCREMENT BY " + s[2]
                            + " START WITH " + s[3] + (Long.parseLong(s[4]) > 0 ? " CACHE " + s[4] : " NOCACHE")
                            + ("Y".equals(s[5]) ? " CYCLE" : " NOCYCLE") + end);
                }
            } else if ("SYNONYM".equals(type)) {
                List<String[]> r = db().query("SELECT TABLE_OWNER, TABLE_NAME FROM ALL_SYNONYMS WHERE OWNER = ? AND SYNONYM_NAME = ?",
                        owner, obj.getName());
                if (!r.isEmpty()) {
                    ddl.append("CREATE " + (replace ? "OR REPLACE " : "") + ("PUBLIC".equals(owner) ? "PUBLIC SYNONYM " + quote(obj.getName())
                            : "SYNONYM " + qname) + " FOR " + quote(r.get(0)[0]) + "." + quote(r.get(0)[1]) + end);
                }
            } else if (obj instanceof PlSql) {
                String src = ((PlSql) obj).getSource();
                if (src != null && src.length() > 0) {
                    // PL/SQL always ends with a slash line here, whatever SQLTERMINATOR says;
                    // DBMS_METADATA adds the slash only when SQLTERMINATOR is true.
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

    /** The table's constraints (its foreign keys when refs, else the others; all, or the one named) as ALTER TABLE statements. */
    public String getConstraintDDL(SchemaObject table, boolean refs, String name) throws DBException {
        String owner = table.getSchema() != null ? table.getSchema().getName() : null;
        StringBuilder sb = new StringBuilder();
        String end = transform("SQLTERMINATOR", true) ? ";\n" : "\n";
        for (String[] c : constraints(owner, table.getName())) {
            if ("R".equals(c[1]) == refs && (name == null || name.equals(c[0]))) {
                sb.append("ALTER TABLE " + name(owner, table.getName()) + " ADD " + constraint(c) + end);
            }
        }
        return sb.toString();
    }

    /** Name, type, condition, referenced owner and constraint, delete rule, kind of name, owner. */
    private List<String[]> constraints(String owner, String table) throws DBException {
        return db().query("SELECT CONSTRAINT_NAME, CONSTRAINT_TYPE, SEARCH_CONDITION, R_OWNER, R_CONSTRAINT_NAME, "
                + "DELETE_RULE, GENERATED, OWNER FROM ALL_CONSTRAINTS WHERE OWNER = ? AND TABLE_NAME = ? "
                + "ORDER BY CASE CONSTRAINT_TYPE WHEN 'P' THEN 1 WHEN 'U' THEN 2 WHEN 'C' THEN 3 ELSE 4 END, CONSTRAINT_NAME",
                owner, table);
    }

    /** One constraint's clause; a name the database generated is left for the target to generate. */
    private String constraint(String[] c) throws DBException {
        String cols = consColumns(c[7], c[0]);
        String clause = "P".equals(c[1]) ? "PRIMARY KEY (" + cols + ")" : "U".equals(c[1]) ? "UNIQUE (" + cols + ")"
                : "C".equals(c[1]) ? "CHECK (" + c[2] + ")" : "FOREIGN KEY (" + cols + ") REFERENCES "
                + name(c[3], one("SELECT TABLE_NAME FROM ALL_CONSTRAINTS WHERE OWNER = ? AND CONSTRAINT_NAME = ?", c[3], c[4]))
                + " (" + consColumns(c[3], c[4]) + ")" + ("CASCADE".equals(c[5]) || "SET NULL".equals(c[5]) ? " ON DELETE " + c[5] : "");
        return ("GENERATED NAME".equals(c[6]) ? "" : "CONSTRAINT " + quote(c[0]) + " ") + clause;
    }

    /** A constraint's columns, quoted, in their order. */
    private String consColumns(String owner, String constraint) throws DBException {
        return columns("SELECT COLUMN_NAME FROM ALL_CONS_COLUMNS WHERE OWNER = ? AND CONSTRAINT_NAME = ? ORDER BY POSITION",
                owner, constraint);
    }

    private String columns(String sql, Object... binds) throws DBException {
        StringBuilder sb = new StringBuilder();
        for (String[] r : db().query(sql, binds)) {
            sb.append(sb.length() > 0 ? ", " : "").append(quote(r[0]));
        }
        return sb.toString();
    }

    /** The object's name, after its schema's when the session emits schemas. */
    private String name(String owner, String name) throws DBException {
        return (owner != null && transform("EMIT_SCHEMA", true) ? quote(owner) + "." : "") + quote(name);
    }

    private boolean transform(String name, boolean unset) throws DBException {
        try {
            return oracle.jdbc.standin.MetadataTransforms.transform(db().getConnection(), name, unset);
        } catch (java.sql.SQLException e) {
            throw new DBException(e.getMessage(), e);
        }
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
            return m_db != null ? m_db.quoteIdentifier(name, true) : name;
        } catch (DBException e) {
            return name;
        }
    }
}
