/* Stand-in for javax.datamining.task.BuildTaskFactory (mining API), written from its callers. */
package javax.datamining.task;

import javax.datamining.Factory;
import javax.datamining.JDMException;

public interface BuildTaskFactory extends javax.datamining.Factory {
    BuildTask create(String buildDataName, String buildSettingsName, String modelName) throws javax.datamining.JDMException;
}
