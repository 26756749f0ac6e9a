/* Stand-in for javax.datamining.task.apply.DataSetApplyTaskFactory (mining API), written from its
 * callers. */
package javax.datamining.task.apply;

import javax.datamining.Factory;
import javax.datamining.JDMException;

public interface DataSetApplyTaskFactory extends javax.datamining.Factory {
    DataSetApplyTask create(String applyDataName, String modelName, String applySettingsName, String applyOutputDestination) throws javax.datamining.JDMException;
}
