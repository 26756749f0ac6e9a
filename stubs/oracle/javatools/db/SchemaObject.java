// Stand-in for the IDE host library type oracle.javatools.db.SchemaObject: an object owned by a schema.
package oracle.javatools.db;

public interface SchemaObject extends DBObject {
    Schema getSchema();
    void addObjectListener(SchemaObjectListener listener);
    void removeObjectListener(SchemaObjectListener listener);
}
