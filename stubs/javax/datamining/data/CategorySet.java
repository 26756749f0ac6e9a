/* Stand-in for javax.datamining.data.CategorySet (mining API), written from its callers. */
package javax.datamining.data;

import javax.datamining.JDMException;
import javax.datamining.MiningObject;

public interface CategorySet extends javax.datamining.MiningObject {
    void addCategory(Object value, CategoryProperty property) throws javax.datamining.JDMException;
    Object[] getValues();
    Object getValue(int index);
    int getSize();
    AttributeDataType getDataType();
}
