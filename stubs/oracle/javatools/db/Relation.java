// Stand-in for the IDE host library type oracle.javatools.db.Relation: a table or view.
package oracle.javatools.db;

public interface Relation extends SchemaObject {
    Column[] getColumns() throws DBException;
}
