package oracle.dmt.dm4j.wizard.director.minings;

import static org.junit.Assert.assertNotEquals;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Locale;

import javax.datamining.ExecutionState;
import javax.datamining.ExecutionStatus;
import javax.datamining.NamedObject;
import javax.datamining.base.Task;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.ActivityFactory;
import oracle.dmt.dm4j.activity.ActivitySchema;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataState;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;

/**
 * Support for the builder tests: a fresh in-memory database stand-in with the client's repository
 * tables, the context a wizard gets from an activity step, the data page's attribute extraction
 * and the builder run as the wizards run it (a silent progress bar), then a wait for the mining
 * task it started.
 */
public final class BuilderTestSupport
{
  /**
   * Static helpers only.
   */
  private BuilderTestSupport()
  {
  }

  /** Logs in to a new in-memory database and creates the client's repository, as the login does. */
  public static javax.datamining.resource.Connection login(String sid) throws Exception
  {
    // The time suffix gives each call a new database, even when a test reuses a prefix or runs
    // again in the same JVM.
    DM4JConnectionManager.initialize("mem", "1521", sid + System.nanoTime(), false, "DMUSER",
                                     "dmuser".toCharArray(), Locale.US);
    javax.datamining.resource.Connection conn = DM4JConnectionManager.getConnection();
    Connection db = DM4JConnectionManager.getDbConnection();
    // The repository tables are created only if missing, both the activity tables and the metadata
    // tables.
    if (!ActivitySchema.isSchemaExists(db))
    {
      ActivitySchema.createSchema(db);
      DMEMetadata.createSchema(db);
    }
    return conn;
  }

  public static void execute(String... sql) throws Exception
  {
    // Each call takes its own database connection and closes it when the statements are done.
    try (Connection db = DM4JConnectionManager.getDbConnection(); Statement st = db.createStatement())
    {
      for (String s : sql)
        st.execute(s);
    }
  }

  /**
   * Returns the first column of the first row, or null when the query returns no rows.
   */
  static Object queryValue(String sql) throws Exception
  {
    try (Connection db = DM4JConnectionManager.getDbConnection(); Statement st = db.createStatement();
         ResultSet rs = st.executeQuery(sql))
    {
      return rs.next() ? rs.getObject(1) : null;
    }
  }

  /** The context an activity step hands to its wizard. */
  static BrowserContext activityContext(ActivityType type, String name, String miningObject) throws Exception
  {
    AbstractActivity activity = ActivityFactory.getInstance().createActivity(type);
    activity.setName(name);
    return new BrowserContext(LaunchPoint.ACTIVITY_GUIDE, activity, null, null, miningObject);
  }

  /** The data page's extraction of the table's attributes into the data step. */
  public static void extractAttributes(DataState data) throws Exception
  {
    AttributeExtractProcess proc = new AttributeExtractProcess(data, true, true);
    runSilently(proc);
  }

  /** Runs the state's builder as the wizards run it, then waits for the tasks it started. */
  static void runBuilder(WizardState state) throws Exception
  {
    runSilently(state.getMiningBuilder());
    // Every task the connection names is awaited; the database is fresh per login, so these are
    // the ones the builder started.
    for (Object name : state.getJDMConnection().getObjectNames(NamedObject.task))
    {
      Task task = (Task) state.getJDMConnection().retrieveObject((String) name, NamedObject.task);
      // Waits up to 300 seconds per task; only the error state fails the test, and the task's
      // description goes into the message.
      ExecutionStatus status = task.getExecutionHandle().waitForCompletion(300);
      assertNotEquals(name + ": " + status.getDescription(), ExecutionState.error, status.getState());
    }
  }

  /**
   * A failure inside the process is kept by the process rather than thrown by the bar, so it is
   * read after the wait and rethrown to fail the caller.
   */
  private static void runSilently(oracle.dmt.dm4j.browser.LongRunningProcess proc) throws Exception
  {
    ProgressBar bar = new ProgressBar(null, "", proc, true, true);
    proc.setProgressBar(bar);
    bar.start("", "");
    bar.waitUntilDone();
    if (proc.getException() != null)
      throw proc.getException();
  }
}
