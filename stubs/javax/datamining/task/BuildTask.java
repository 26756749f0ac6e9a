/* Stand-in for javax.datamining.task.BuildTask (mining API), written from its callers. */
package javax.datamining.task;

public interface BuildTask extends javax.datamining.base.Task {
    String getBuildSettingsName();
    String getModelName();
}
