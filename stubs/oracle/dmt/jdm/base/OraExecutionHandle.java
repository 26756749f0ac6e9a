/* Part of the stand-in for the mining API implementation (oracle.dmt.jdm): the handle of a task's
 * job, reading its state from the database (USER_SCHEDULER_JOBS). */
package oracle.dmt.jdm.base;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import javax.datamining.ExecutionHandle;
import javax.datamining.ExecutionState;
import javax.datamining.ExecutionStatus;
import javax.datamining.JDMException;

import oracle.dmt.jdm.OraRepository;
import oracle.dmt.jdm.resource.OraConnection;

public class OraExecutionHandle implements ExecutionHandle {
    private final OraConnection m_connection;
    private final String m_taskName;

    OraExecutionHandle(OraConnection connection, String taskName) {
        m_connection = connection;
        m_taskName = taskName;
    }

    private Object[] job() throws JDMException {
        try {
            Object[] job = OraRepository.getJob(m_connection.getDatabaseConnection(), m_taskName);
            if (job == null)
                throw new JDMException("No task named " + m_taskName);
            return job;
        } catch (SQLException e) {
            throw new JDMException(e.getMessage(), e);
        }
    }

    public ExecutionStatus getLatestStatus() throws JDMException {
        Object[] job = job();
        String s = (String) job[0];
        ExecutionState state = OraRepository.RUNNING.equals(s) ? ExecutionState.executing
                : OraRepository.SUCCEEDED.equals(s) ? ExecutionState.success
                : OraRepository.FAILED.equals(s) ? ExecutionState.error
                : OraRepository.STOPPED.equals(s) ? ExecutionState.terminated : ExecutionState.submitted;
        Timestamp when = job[2] != null ? (Timestamp) job[2] : (Timestamp) job[1];
        return new Status(state, (String) job[3], when == null ? null : new Date(when.getTime()));
    }

    /** Waits until the job has ended or the time is up, and returns its latest status. */
    public ExecutionStatus waitForCompletion(int timeoutInSeconds) throws JDMException {
        long end = System.currentTimeMillis() + timeoutInSeconds * 1000L;
        if (end < 0)
            end = Long.MAX_VALUE;
        while (true) {
            ExecutionStatus status = getLatestStatus();
            if (status.getState() != ExecutionState.executing || System.currentTimeMillis() >= end)
                return status;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return status;
            }
        }
    }

    public void terminate() throws JDMException {
        OraTask.stop(m_connection, m_taskName);
    }

    public Date getStartTime() throws JDMException {
        Timestamp t = (Timestamp) job()[1];
        return t == null ? null : new Date(t.getTime());
    }

    /** Seconds from start to end; null while the job has not ended. */
    public Integer getDurationInSeconds() throws JDMException {
        Object[] job = job();
        if (job[1] == null || job[2] == null)
            return null;
        return (int) ((((Timestamp) job[2]).getTime() - ((Timestamp) job[1]).getTime()) / 1000);
    }

    private static final class Status implements ExecutionStatus {
        private final ExecutionState m_state;
        private final String m_description;
        private final Date m_timestamp;

        Status(ExecutionState state, String description, Date timestamp) {
            m_state = state;
            m_description = description;
            m_timestamp = timestamp;
        }

        public ExecutionState getState() {
            return m_state;
        }

        public String getDescription() {
            return m_description;
        }

        public Date getTimestamp() {
            return m_timestamp;
        }
    }
}
