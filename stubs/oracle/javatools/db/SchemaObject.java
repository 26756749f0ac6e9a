// Stand-in for the IDE host library type oracle.javatools.db.SchemaObject: an object owned by a schema.
package oracle.javatools.db;

public interface SchemaObject extends DBObject {
    Schema getSchema();
    Database getDatabase();
    Object getProperty(String key);
    void addObjectListener(SchemaObjectListener listener);
    void removeObjectListener(SchemaObjectListener listener);
}
