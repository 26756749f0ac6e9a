/* Stand-in for javax.datamining.association.AssociationSettingsFactory (mining API), written from
 * its callers. */
package javax.datamining.association;

import javax.datamining.Factory;
import javax.datamining.JDMException;

public interface AssociationSettingsFactory extends javax.datamining.Factory {
    AssociationSettings create() throws JDMException;
}
