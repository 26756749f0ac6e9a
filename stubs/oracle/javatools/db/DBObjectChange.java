// Stand-in for the IDE host library type oracle.javatools.db.DBObjectChange: what changed on an object.
package oracle.javatools.db;

public class DBObjectChange {
    private final SchemaObject m_object;

    public DBObjectChange(SchemaObject object) {
        m_object = object;
    }

    public SchemaObject getObject() {
        return m_object;
    }
}
