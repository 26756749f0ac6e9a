// Stand-in for the IDE host library type oracle.javatools.db.datatypes.DataTypeUsage: a data type with
// values for its attributes, e.g. NUMBER(10,2).
package oracle.javatools.db.datatypes;

import java.util.HashMap;
import java.util.Map;

public class DataTypeUsage {
    private final DataType m_type;
    private final Map<String, DataTypeAttribute> m_attributes;
    private final Map<String, String> m_values = new HashMap<String, String>();

    public DataTypeUsage(DataType type, Map<String, DataTypeAttribute> attributes) {
        m_type = type;
        m_attributes = attributes == null ? new HashMap<String, DataTypeAttribute>() : attributes;
    }

    public DataType getDataType() {
        return m_type;
    }

    public Map<String, DataTypeAttribute> getAttributes() {
        return m_attributes;
    }

    public String getAttributeValue(String name) {
        return m_values.get(name);
    }

    public Map<String, String> getAttributeValues() {
        return m_values;
    }

    public void setAttributeValues(Map<String, String> values) {
        m_values.clear();
        m_values.putAll(values);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(m_type.getName());
        String p = m_values.get("precision"), s = m_values.get("scale"), size = m_values.get("size");
        if (p != null) {
            sb.append('(').append(p).append(s != null ? "," + s : "").append(')');
        } else if (size != null) {
            sb.append('(').append(size).append(')');
        }
        return sb.toString();
    }
}
