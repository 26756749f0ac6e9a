/* Stand-in for javax.datamining.data.CategorySetFactory (mining API), written from its callers. */
package javax.datamining.data;

import javax.datamining.Factory;
import javax.datamining.JDMException;

public interface CategorySetFactory extends javax.datamining.Factory {
    CategorySet create(AttributeDataType dataType) throws javax.datamining.JDMException;
}
