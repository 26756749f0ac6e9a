// Stand-in for the IDE host library type oracle.javatools.db.sql.SQLFragment: a piece of a SQL query.
package oracle.javatools.db.sql;

public interface SQLFragment {
    String getSQLText();
}
