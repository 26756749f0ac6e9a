/* Stand-in for javax.datamining.ExecutionStatus (mining API), written from its callers. */
package javax.datamining;

public interface ExecutionStatus {
    ExecutionState getState();
    String getDescription();
    java.util.Date getTimestamp();
}
