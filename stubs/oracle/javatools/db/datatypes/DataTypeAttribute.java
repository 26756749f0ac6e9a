// Stand-in for the IDE host library type oracle.javatools.db.datatypes.DataTypeAttribute: one attribute
// (such as precision) of a data type, with its allowed range.
package oracle.javatools.db.datatypes;

public class DataTypeAttribute {
    private final String m_name;
    private final int m_min;
    private final int m_max;

    public DataTypeAttribute(String name, int min, int max) {
        m_name = name;
        m_min = min;
        m_max = max;
    }

    public String getName() {
        return m_name;
    }

    public int getMin() {
        return m_min;
    }

    public int getMax() {
        return m_max;
    }
}
