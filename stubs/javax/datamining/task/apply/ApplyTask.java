/* Stand-in for javax.datamining.task.apply.ApplyTask (mining API), written from its callers. */
package javax.datamining.task.apply;

public interface ApplyTask extends javax.datamining.base.Task {
    String getModelName();
}
