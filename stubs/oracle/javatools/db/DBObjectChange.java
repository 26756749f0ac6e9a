// Stand-in for the IDE host library type oracle.javatools.db.DBObjectChange: what changed on an object.
package oracle.javatools.db;

public class DBObjectChange {
    public DBObjectChange(SchemaObject object) {
    }
}
