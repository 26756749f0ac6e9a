// Stand-in for the IDE host library type oracle.javatools.db.PlSql: a stored PL/SQL object with its source.
package oracle.javatools.db;

public interface PlSql extends SchemaObject {
    String[] PLSQL_TYPES = { "PROCEDURE", "FUNCTION", "PACKAGE", "TRIGGER", "TYPE" };

    String getSource();
    void setSource(String source);

    static boolean isPlSql(String type) {
        for (String t : PLSQL_TYPES) {
            if (t.equals(type)) {
                return true;
            }
        }
        return false;
    }
}
