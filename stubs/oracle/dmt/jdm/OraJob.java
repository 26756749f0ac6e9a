/* Part of the stand-in for the mining API implementation (oracle.dmt.jdm): what a task tells the
 * store about the scheduler job that runs it (program name and arguments, as the catalog views
 * USER_SCHEDULER_JOBS and USER_SCHEDULER_JOB_ARGS show them). */
package oracle.dmt.jdm;

import java.util.Map;

public interface OraJob {
    String getProgramName();

    Map<String, String> getJobArguments();
}
