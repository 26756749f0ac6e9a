/* Stand-in for javax.datamining.data.CategoryMatrix (mining API), written from its callers. */
package javax.datamining.data;

import javax.datamining.JDMException;
import javax.datamining.MiningObject;

public interface CategoryMatrix extends javax.datamining.MiningObject {
    java.util.Collection getCategories();
    double getValue(Object actual, Object predicted) throws javax.datamining.JDMException;
}
