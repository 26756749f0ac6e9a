// Stand-in for the IDE host library type oracle.javatools.db.Procedure.
package oracle.javatools.db;

public interface Procedure extends PlSql {
    PlSqlParameter[] getParameters();
}
