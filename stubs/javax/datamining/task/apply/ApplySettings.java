/* Stand-in for javax.datamining.task.apply.ApplySettings (mining API), written from its callers. */
package javax.datamining.task.apply;

import javax.datamining.JDMException;
import javax.datamining.MiningObject;

public interface ApplySettings extends javax.datamining.MiningObject {
    java.util.Map getSourceDestinationMap();
    void setSourceDestinationMap(java.util.Map map) throws javax.datamining.JDMException;
}
