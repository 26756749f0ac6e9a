// Stand-in for the IDE host library type oracle.javatools.db.DBObjectProviderAdapter: listener of a
// provider's object changes; every callback does nothing unless overridden.
package oracle.javatools.db;

public class DBObjectProviderAdapter {
    public void schemaObjectsAdded(DBObjectProvider provider, Schema schema, SchemaObject[] objects) {
    }
}
