// Stand-in for the IDE host library type oracle.javatools.db.SchemaObjectListener.
package oracle.javatools.db;

public interface SchemaObjectListener {
    void schemaObjectUpdated(DBObjectChange change);
}
