/* Stand-in for oracle.dmt.jdm.base.OraTask (mining API implementation), written from its callers:
 * the base of the tasks, and their life cycle. A saved task is a scheduler job in the state
 * DISABLED; execute moves it to RUNNING, runs its work in a background thread on a connection of
 * its own, and ends it as SUCCEEDED, FAILED (with the error as description) or, when terminated,
 * STOPPED. The state is kept in the database (USER_SCHEDULER_JOBS), so that other connections see
 * it. A task kind computes its results in run(); one that has no work there fails cleanly. */
package oracle.dmt.jdm.base;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.datamining.ExecutionHandle;
import javax.datamining.JDMException;
import javax.datamining.MiningObject;
import javax.datamining.NamedObject;
import javax.datamining.base.Task;
import javax.datamining.data.PhysicalDataSet;
import javax.datamining.resource.Connection;

import oracle.dmt.jdm.OraAlgorithms;
import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.OraJob;
import oracle.dmt.jdm.OraRepository;
import oracle.dmt.jdm.data.OraPhysicalDataSet;
import oracle.dmt.jdm.resource.OraConnection;

public abstract class OraTask extends OraDMObject implements Task, OraJob {
    private static final long serialVersionUID = 1L;

    /** Jobs running in this program, by user and task name. */
    private static final Map<String, Thread> RUNNING = new ConcurrentHashMap<>();

    protected OraTask(OraConnection connection) {
        super(connection, null, NamedObject.task);
    }

    public static MiningObject retrieveObjectFromDatabase(Connection conn, String name) throws JDMException {
        return conn.retrieveObject(name, NamedObject.task);
    }

    public ExecutionHandle getExecutionHandle() throws JDMException {
        if (getName() == null)
            throw new JDMException("The task has not been saved");
        return new OraExecutionHandle(getConnection(), getName());
    }

    /**
     * The work of the task, on the job's own connection, handed on to the stand-in's algorithms
     * (OraAlgorithms); a failure is the job's error.
     */
    protected void run(OraConnection conn) throws Exception {
        if (!OraAlgorithms.call(getWorkName(), conn, this))
            throw new JDMException("The mining stand-in cannot run " + getClass().getSimpleName() + " tasks yet");
    }

    /** The name of the algorithms' work for this kind of task (build, test, apply, ...). */
    protected abstract String getWorkName();

    /** The scheduler program that runs this kind of task. */
    public abstract String getProgramName();

    /** The job's arguments (name to value), as USER_SCHEDULER_JOB_ARGS shows them. */
    public Map<String, String> getJobArguments() {
        return new LinkedHashMap<>();
    }

    protected static String nameOf(String name) {
        if (name == null)
            return null;
        try {
            return OraRepository.storeName(name);
        } catch (JDMException e) {
            return name;
        }
    }

    /** The table of a saved physical data set, for the job's arguments. */
    protected static String dataTable(OraConnection conn, String dataSetName) {
        try {
            return OraPhysicalDataSet.tableName(
                ((PhysicalDataSet) conn.retrieveObject(dataSetName, NamedObject.physicalDataSet)).getURI());
        } catch (JDMException e) {
            return null;
        }
    }

    /** The table part of a [schema.]table name, for the job's arguments. */
    protected static String tableOf(String name) {
        return name == null ? null : OraPhysicalDataSet.tableName(name);
    }

    /** Connection.execute: starts the saved task as a job. */
    public static ExecutionHandle start(OraConnection conn, String taskName) throws JDMException {
        final OraTask task = (OraTask) conn.retrieveObject(taskName, NamedObject.task);
        final String key = task.getName();
        final String runKey = jobKey(conn, key);
        if (RUNNING.containsKey(runKey))
            throw new JDMException("The task " + key + " is already running");
        try {
            OraRepository.setJobState(conn.getDatabaseConnection(), key, OraRepository.RUNNING, null,
                                      new Timestamp(System.currentTimeMillis()), null, null);
        } catch (SQLException e) {
            throw new JDMException("Could not start " + key + ": " + e.getMessage(), e);
        }
        final OraConnection jobConn = conn.newConnection();
        Thread t = new Thread(() -> {
            String state = OraRepository.SUCCEEDED, description = null;
            try {
                task.attach(jobConn);
                task.run(jobConn);
            } catch (Throwable e) {
                state = OraRepository.FAILED;
                description = e.getMessage() != null ? e.getMessage() : e.toString();
            } finally {
                try {
                    OraRepository.setJobState(jobConn.getDatabaseConnection(), key, state, OraRepository.RUNNING,
                                              null, new Timestamp(System.currentTimeMillis()), description);
                } catch (SQLException e) {
                    jobConn.getLogger().warning("Could not record the end of " + key + ": " + e);
                }
                RUNNING.remove(runKey);
                if (jobConn != conn) {
                    try {
                        jobConn.close();
                    } catch (JDMException ignore) {
                    }
                }
            }
        }, "mining task " + key);
        t.setDaemon(true);
        RUNNING.put(runKey, t);
        t.start();
        return new OraExecutionHandle(conn, key);
    }

    static void stop(OraConnection conn, String key) throws JDMException {
        Thread t = RUNNING.get(jobKey(conn, key));
        try {
            OraRepository.setJobState(conn.getDatabaseConnection(), key, OraRepository.STOPPED, OraRepository.RUNNING,
                                      null, new Timestamp(System.currentTimeMillis()), "Stopped by the user");
        } catch (SQLException e) {
            throw new JDMException("Could not stop " + key + ": " + e.getMessage(), e);
        }
        if (t != null)
            t.interrupt();
    }

    private static String jobKey(OraConnection conn, String key) throws JDMException {
        try {
            return conn.getDatabaseConnection().getMetaData().getUserName() + "." + key;
        } catch (SQLException e) {
            throw new JDMException(e.getMessage(), e);
        }
    }
}
