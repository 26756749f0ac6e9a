/* Stand-in for javax.datamining.algorithm.tree.TreeSettingsFactory (mining API), written from its
 * callers. */
package javax.datamining.algorithm.tree;

import javax.datamining.Factory;
import javax.datamining.JDMException;

public interface TreeSettingsFactory extends javax.datamining.Factory {
    TreeSettings create() throws JDMException;
}
