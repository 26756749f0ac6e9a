/* Stand-in for javax.datamining.base.Task (mining API), written from its callers. */
package javax.datamining.base;

import javax.datamining.ExecutionHandle;
import javax.datamining.JDMException;
import javax.datamining.MiningObject;

public interface Task extends javax.datamining.MiningObject {
    javax.datamining.ExecutionHandle getExecutionHandle() throws JDMException;
}
