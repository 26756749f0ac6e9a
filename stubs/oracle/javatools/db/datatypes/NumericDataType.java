// Stand-in for the IDE host library type oracle.javatools.db.datatypes.NumericDataType: a numeric type
// whose attributes are "precision" and "scale".
package oracle.javatools.db.datatypes;

import java.util.HashMap;
import java.util.Map;

import oracle.javatools.db.DBException;

public class NumericDataType implements DataType {
    private final String m_name;
    private final Map<String, DataTypeAttribute> m_attributes = new HashMap<String, DataTypeAttribute>();

    public NumericDataType(String name) {
        m_name = name;
        // FLOAT shares these ranges here, though Oracle allows FLOAT precision 1 to 126 binary
        // digits and no scale.
        m_attributes.put("precision", new DataTypeAttribute("precision", 1, 38));
        m_attributes.put("scale", new DataTypeAttribute("scale", -84, 127));
    }

    public String getName() {
        return m_name;
    }

    public DataTypeAttribute getDataTypeAttribute(String name) {
        return m_attributes.get(name);
    }

    public DataTypeUsage createUsage(Map<String, DataTypeAttribute> attributes) {
        return new DataTypeUsage(this, attributes);
    }

    public void validateUsage(DataTypeUsage usage, Object context) throws DBException {
        for (Map.Entry<String, String> e : usage.getAttributeValues().entrySet()) {
            DataTypeAttribute attr = usage.getAttributes().get(e.getKey());
            if (attr == null) {
                throw new DBException(m_name + " has no attribute " + e.getKey());
            }
            String value = e.getValue();
            if (value == null || value.trim().length() == 0) {
                continue;
            }
            int v;
            try {
                v = Integer.parseInt(value.trim());
            } catch (NumberFormatException nfe) {
                throw new DBException(value + " is not a valid " + attr.getName());
            }
            if (v < attr.getMin() || v > attr.getMax()) {
                throw new DBException(m_name + " " + attr.getName() + " must be between " + attr.getMin() + " and " + attr.getMax());
            }
        }
    }

    public String toString() {
        return m_name;
    }
}
