/* Stand-in for javax.datamining.data.PhysicalDataSetFactory (mining API), written from its callers.
 * */
package javax.datamining.data;

import javax.datamining.Factory;
import javax.datamining.JDMException;

public interface PhysicalDataSetFactory extends javax.datamining.Factory {
    PhysicalDataSet create(String uri, boolean importMetaData) throws javax.datamining.JDMException;
}
