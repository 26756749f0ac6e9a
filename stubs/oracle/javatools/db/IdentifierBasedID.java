// Stand-in for the IDE host library type oracle.javatools.db.IdentifierBasedID: an ID built on the
// dictionary's own identifier (OBJECT_ID) of an object.
package oracle.javatools.db;

public class IdentifierBasedID implements DBObjectID {
    private final Object m_identifier;

    public IdentifierBasedID(Object identifier) {
        m_identifier = identifier;
    }

    public Object getIdentifier() {
        return m_identifier;
    }

    public boolean equals(Object o) {
        return o instanceof IdentifierBasedID && String.valueOf(m_identifier).equals(String.valueOf(((IdentifierBasedID) o).m_identifier));
    }

    public int hashCode() {
        return String.valueOf(m_identifier).hashCode();
    }
}
