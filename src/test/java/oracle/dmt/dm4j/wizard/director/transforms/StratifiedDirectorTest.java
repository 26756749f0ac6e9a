/*
 * Two JUnit tests run the stratified sample step of an adaptive Naive Bayes activity from start to
 * end. Each test initializes an in-memory connection, fills a source table, creates the activity
 * schema and the activity, and stores count-based stratified options on the activity's sample
 * step. It then builds a BrowserContext and a StratifiedState from those options and constructs
 * StratifiedWizard with false. After that, the state's output data descriptor names the case
 * table, whose rows are counted through the same Statement. The options must be set and placed in
 * the context before the state is built, and the wizard must be finished before its output table
 * is queried.
 */
package oracle.dmt.dm4j.wizard.director.transforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.ActivityFactory;
import oracle.dmt.dm4j.activity.ActivitySchema;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.steps.SampleStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.wizard.state.transforms.StratifiedState;
import oracle.dmt.dm4j.wizard.transforms.StratifiedWizard;

import org.junit.Test;

/**
 * The stratified sample step of a build activity as ActivityTask runs it (StratifiedWizard without
 * pages, its director and statements) on the database stand-in in memory: the sample takes the
 * number of cases saved in the step's options (ORA_HASH buckets make it near, not exact), and the
 * options keep it.
 */
public class StratifiedDirectorTest {

    @Test(timeout = 300000)
    public void activityStepSamplesTheAskedNumberOfCases() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "STRATDIRECTOR", false, "DMUSER", "secret".toCharArray(), Locale.US);
        try (Connection conn = DM4JConnectionManager.getDbConnection(); Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE SD_SRC (ID NUMBER PRIMARY KEY, BUY NUMBER)");
            // 300 rows: every third ID (100 rows) gets BUY 1 and the other 200 get BUY 0, so the
            // sample has two target classes to draw from.
            for (int i = 1; i <= 300; i++)
                st.execute("INSERT INTO SD_SRC VALUES (" + i + ", " + (i % 3 == 0 ? 1 : 0) + ")");

            ActivitySchema.createSchema(conn);
            AbstractActivity activity = ActivityFactory.getInstance().createActivity(ActivityType.ADAPTIVE_NAIVE_BAYES);
            activity.setName("SD_ACTIVITY");
            activity.setTimestamp(new Date());
            // The case column and the target column are both given aliases equal to their column
            // names.
            Column caseId = new Column("ID");
            caseId.setAlias("ID");
            activity.setCaseColumn(caseId);
            Column target = new Column("BUY");
            target.setAlias("BUY");
            activity.setTargetColumn(target);
            // as the build wizard's advanced settings save a stratified sample of 250 cases (the
            // options' case count stays unknown until the step runs)
            SampleStepOptions options = (SampleStepOptions) activity.findSampleStep().getStepOptions();
            options.setActivityType(ActivityType.ADAPTIVE_NAIVE_BAYES);
            // With random sampling off and sampling by number of cases on, the step takes its size
            // from setSampleNumOfCases rather than from a percentage.
            options.setRandomSampling(false);
            options.setSampleByNumberOfCases(true);
            options.setSampleNumOfCases(Long.valueOf(250));
            ComplexDataStructure input = new ComplexDataStructure("ActivityData", "SD_SRC", "DMUSER", "ID");
            activity.setInputDataDescriptor(input);
            // as SampleStep.launchWizard builds the wizard's context
            BrowserContext context = new BrowserContext(LaunchPoint.ACTIVITY_GUIDE, activity, input, input, null);
            context.setStepOptions(options);
            context.setValidations(new Vector());
            // The state is given a further connection from getDbConnection, not conn, so the
            // queries below keep their own Statement.
            StratifiedState state = new StratifiedState(context, DM4JConnectionManager.getDbConnection());
            new StratifiedWizard(state, false);
            // The validations become the failure message, so a wizard that stops on a validation
            // error shows why.
            assertTrue(String.valueOf(state.getValidations()), state.isWizardFinished());

            String table = state.getOutputDataDescriptor().getCaseTable();
            // Owner and table name are both quoted, so the name is used exactly as the output
            // descriptor returns it.
            try (ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM \"DMUSER\".\"" + table + "\"")) {
                rs.next();
                // A delta of 15 accepts any count from 235 to 265 around the requested 250.
                assertEquals(250, rs.getInt(1), 15);
            }
            assertEquals(Long.valueOf(250), options.getSampleNumOfCases());   // kept for the next run
        }
    }

    @Test(timeout = 300000)
    public void activityStepWithNoSampledDataMakesItsTable() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "STRATNOSAMPLE", false, "DMUSER", "secret".toCharArray(), Locale.US);
        try (Connection conn = DM4JConnectionManager.getDbConnection(); Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE SN_SRC (ID NUMBER PRIMARY KEY, BUY NUMBER)");
            // 30 rows: 10 with BUY 1 and 20 with BUY 0, from which 20 cases are requested.
            for (int i = 1; i <= 30; i++)
                st.execute("INSERT INTO SN_SRC VALUES (" + i + ", " + (i % 3 == 0 ? 1 : 0) + ")");

            ActivitySchema.createSchema(conn);
            AbstractActivity activity = ActivityFactory.getInstance().createActivity(ActivityType.ADAPTIVE_NAIVE_BAYES);
            activity.setName("SN_ACTIVITY");
            activity.setTimestamp(new Date());
            Column caseId = new Column("ID");
            caseId.setAlias("ID");
            activity.setCaseColumn(caseId);
            Column target = new Column("BUY");
            target.setAlias("BUY");
            activity.setTargetColumn(target);
            SampleStepOptions options = (SampleStepOptions) activity.findSampleStep().getStepOptions();
            options.setActivityType(ActivityType.ADAPTIVE_NAIVE_BAYES);
            options.setRandomSampling(false);
            options.setSampleByNumberOfCases(true);
            options.setSampleNumOfCases(Long.valueOf(20));
            ComplexDataStructure input = new ComplexDataStructure("ActivityData", "SN_SRC", "DMUSER", "ID");
            activity.setInputDataDescriptor(input);
            // no sampled input data in the context
            BrowserContext context = new BrowserContext(LaunchPoint.ACTIVITY_GUIDE, activity, input, null, null);
            context.setStepOptions(options);
            context.setValidations(new Vector());
            StratifiedState state = new StratifiedState(context, DM4JConnectionManager.getDbConnection());
            new StratifiedWizard(state, false);
            assertTrue(String.valueOf(state.getValidations()), state.isWizardFinished());

            String table = state.getOutputDataDescriptor().getCaseTable();
            try (ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM \"DMUSER\".\"" + table + "\"")) {
                rs.next();
                // Only a non-empty output table is required here, not a count near 20.
                assertTrue(rs.getInt(1) > 0);
            }
        }
    }
}
