/* Stand-in for javax.datamining.data.PhysicalAttributeFactory (mining API), written from its
 * callers. */
package javax.datamining.data;

import javax.datamining.Factory;
import javax.datamining.JDMException;

public interface PhysicalAttributeFactory extends javax.datamining.Factory {
    PhysicalAttribute create(String name, AttributeDataType dataType, PhysicalAttributeRole role) throws javax.datamining.JDMException;
}
