/*
 * Part of the stand-in for the maker's database server (see Sessions): its metadata package
 * DBMS_METADATA, as the DDL add-in uses it.
 * - A block of DBMS_METADATA.SET_TRANSFORM_PARAM(DBMS_METADATA.SESSION_TRANSFORM, 'NAME', value)
 *   calls (after a DECLARE of helper functions such as ifelse(:BIND), as the add-in sends it) keeps
 *   each value for the session, as H2's session variable @DBMS_METADATA$NAME (transform).
 * - GET_DDL(type, name, owner) (also of a 'CONSTRAINT' or 'REF_CONSTRAINT' by its name) and
 *   GET_DEPENDENT_DDL('CONSTRAINT' | 'REF_CONSTRAINT', table, owner), aliases of dictionary.sql, give
 *   the DDL (constraints as ALTER TABLE statements) as the IDE library's DDL generator
 *   (oracle.javatools.db.ora.OracleDDLGenerator) writes it under the session's transforms.
 */
package oracle.jdbc.standin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.ora.OracleDDLGenerator;
import oracle.javatools.db.ora.OracleDatabase;

public final class MetadataTransforms {

    private MetadataTransforms() {
    }

    private static final String CALL = "DBMS_METADATA\\s*\\.\\s*SET_TRANSFORM_PARAM\\s*\\(\\s*DBMS_METADATA\\s*\\.\\s*SESSION_TRANSFORM"
        + "\\s*,\\s*'(\\w+)'\\s*,\\s*(?:\\w+\\s*\\(\\s*)?(:\\w+|TRUE|FALSE)\\s*\\)?\\s*\\)\\s*;\\s*";

    private static final Pattern SETUP = Pattern.compile("(?is)\\s*(?:DECLARE\\s.*?)?\\bBEGIN\\s+((?:" + CALL + ")+)END\\s*;?\\s*");

    private static final Pattern ONE_CALL = Pattern.compile("(?is)" + CALL);

    /** The setup block as statements that keep its values for the session, or the statement as it is. */
    static String rewrite(String sql) {
        Matcher m = SETUP.matcher(sql);
        if (!m.matches()) {
            return sql;
        }
        StringBuilder out = new StringBuilder();
        Matcher c = ONE_CALL.matcher(m.group(1));
        while (c.find()) {
            out.append(out.length() > 0 ? ";\n" : "").append("SET @DBMS_METADATA$").append(c.group(1).toUpperCase())
               .append(" = ").append(c.group(2));
        }
        return out.toString();
    }

    /** The session's value of a transform: false for FALSE or 0, the given default when not set. */
    public static boolean transform(Connection c, String name, boolean unset) throws SQLException {
        try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery("SELECT @DBMS_METADATA$" + name)) {
            String v = rs.next() ? rs.getString(1) : null;
            return v == null ? unset : !(v.equalsIgnoreCase("FALSE") || v.equals("0"));
        }
    }

    /** DBMS_METADATA.GET_DDL: the object's DDL, or null when there is no such object. */
    public static String getDdl(Connection c, String type, String name, String owner) throws Exception {
        OracleDatabase db = new OracleDatabase(null, c);
        if (type.endsWith("CONSTRAINT")) {
            try (PreparedStatement ps = c.prepareStatement("SELECT TABLE_NAME FROM ALL_CONSTRAINTS WHERE OWNER = ? AND CONSTRAINT_NAME = ?")) {
                ps.setString(1, owner);
                ps.setString(2, name);
                try (ResultSet rs = ps.executeQuery()) {
                    SchemaObject t = rs.next() ? db.getObject("TABLE", db.getSchema(owner), rs.getString(1)) : null;
                    return t == null ? null : new OracleDDLGenerator(db).getConstraintDDL(t, type.startsWith("REF"), name);
                }
            }
        }
        SchemaObject o = db.getObject(type, db.getSchema(owner), name);
        // A missing object gives null here, while Oracle's GET_DDL raises an error.
        return o == null ? null : new OracleDDLGenerator(db).getCreateDDL(o, true, false).getDdl();
    }

    /** DBMS_METADATA.GET_DEPENDENT_DDL: a table's constraints (or its foreign keys) as ALTER TABLE statements. */
    public static String getDependentDdl(Connection c, String type, String table, String owner) throws Exception {
        OracleDatabase db = new OracleDatabase(null, c);
        SchemaObject o = db.getObject("TABLE", db.getSchema(owner), table);
        String ddl = o == null ? "" : new OracleDDLGenerator(db).getConstraintDDL(o, type.startsWith("REF"), null);
        // A table without such constraints gives null here, while Oracle's GET_DEPENDENT_DDL
        // raises an error.
        return ddl.length() == 0 ? null : ddl;
    }
}
