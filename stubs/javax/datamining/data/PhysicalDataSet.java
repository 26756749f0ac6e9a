/* Stand-in for javax.datamining.data.PhysicalDataSet (mining API), written from its callers. */
package javax.datamining.data;

import javax.datamining.JDMException;
import javax.datamining.MiningObject;

public interface PhysicalDataSet extends javax.datamining.MiningObject {
    String getURI();
    void addAttribute(PhysicalAttribute attribute) throws javax.datamining.JDMException;
    java.util.Collection getAttributes();
}
