/* Stand-in for javax.datamining.association.RulesFilterFactory (mining API), written from its
 * callers. */
package javax.datamining.association;

import javax.datamining.Factory;
import javax.datamining.JDMException;

public interface RulesFilterFactory extends javax.datamining.Factory {
    RulesFilter create() throws JDMException;
}
