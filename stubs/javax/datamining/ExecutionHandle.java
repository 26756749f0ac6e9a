/* Stand-in for javax.datamining.ExecutionHandle (mining API), written from its callers. */
package javax.datamining;

public interface ExecutionHandle {
    ExecutionStatus getLatestStatus() throws JDMException;
    ExecutionStatus waitForCompletion(int timeoutInSeconds) throws JDMException;
    void terminate() throws JDMException;
    java.util.Date getStartTime() throws JDMException;
    Integer getDurationInSeconds() throws JDMException;
}
