// Stand-in for the IDE host library type oracle.javatools.db.DBObjectID: identifies a database object.
package oracle.javatools.db;

public interface DBObjectID {
}
