/* Stand-in for javax.datamining.task.apply.DataSetApplyTask (mining API), written from its callers.
 * */
package javax.datamining.task.apply;

public interface DataSetApplyTask extends ApplyTask {
    String getApplyOutputDestination();
}
