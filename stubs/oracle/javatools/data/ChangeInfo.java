// Stand-in for the IDE host library type oracle.javatools.data.ChangeInfo: one changed property of a
// structure. Change types: VALUE_CHANGED (0), PROPERTY_ADDED (1), PROPERTY_REMOVED (2).
package oracle.javatools.data;

public class ChangeInfo {
    public static final int VALUE_CHANGED = 0;
    public static final int PROPERTY_ADDED = 1;
    public static final int PROPERTY_REMOVED = 2;

    private final String m_name;
    private final int m_type;
    private final Object m_newValue;

    public ChangeInfo(String name, int type, Object newValue) {
        m_name = name;
        m_type = type;
        m_newValue = newValue;
    }

    public String getPropertyLocalName() {
        return m_name;
    }

    public int getChangeType() {
        return m_type;
    }

    public Object getNewValue() {
        return m_newValue;
    }

    public String getNewValueAsString() {
        return m_newValue == null ? null : m_newValue.toString();
    }

    public int getNewValueAsInt() {
        return m_newValue instanceof Number ? ((Number) m_newValue).intValue() : Integer.parseInt(getNewValueAsString().trim());
    }

    public boolean getNewValueAsBoolean() {
        return m_newValue instanceof Boolean ? (Boolean) m_newValue : Boolean.parseBoolean(getNewValueAsString());
    }
}
