/* Stand-in for oracle.dmt.jdm.data.OraCategorySet (mining API implementation), written from its
 * callers: the implementation of CategorySet. */
package oracle.dmt.jdm.data;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.datamining.JDMException;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.CategoryProperty;
import javax.datamining.data.CategorySet;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.resource.OraConnection;

public class OraCategorySet extends OraDMObject implements CategorySet {
    private static final long serialVersionUID = 1L;

    private final AttributeDataType m_dataType;
    private final Map<Object, CategoryProperty> m_categories = new LinkedHashMap<>();

    public OraCategorySet(OraConnection connection, AttributeDataType dataType) {
        super(connection, null);
        m_dataType = dataType;
    }

    public void addCategory(Object value, CategoryProperty property) throws JDMException {
        m_categories.put(value, property);
    }

    public Object[] getValues() {
        return m_categories.keySet().toArray();
    }

    public Object getValue(int index) {
        return getValues()[index];
    }

    public int getSize() {
        return m_categories.size();
    }

    public AttributeDataType getDataType() {
        return m_dataType;
    }

    public CategoryProperty getProperty(Object value) {
        return m_categories.get(value);
    }
}
