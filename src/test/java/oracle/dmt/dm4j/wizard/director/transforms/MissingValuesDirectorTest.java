/*
 * Sets up the Missing Values wizard's state and reads the source table's attributes through the
 * same data sources the wizard uses. It then picks the mean for one numeric column and the drop
 * option for another, and checks the view built from the generated SQL. The attribute read runs as
 * a ProgressBar task on a second connection. Its result feeds MissingValuesDataSource, whose run
 * must finish before attribute rows can be looked up and changed. Finally, the usage step carries
 * both data sources into construct.
 */
package oracle.dmt.dm4j.wizard.director.transforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Locale;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.MissingValuesCategoricalDataSource;
import oracle.dmt.dm4j.datasources.MissingValuesDataSource;
import oracle.dmt.dm4j.datasources.MissingValuesLDSDataSource;
import oracle.dmt.dm4j.wizard.state.transforms.MissingValuesState;
import oracle.dmt.dm4j.wizard.state.transformsteps.MissingValuesDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.MissingValuesDataUsageState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ViewNameState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.transformsteps.MissingValuesNumericalStrategyPanel;

import org.junit.Test;

/**
 * Treats the missing values of a small table of the database stand-in in memory as the Missing
 * Values wizard does: the view that the director makes shows the mean where a numeric value was
 * missing, and a column marked to be dropped is gone.
 */
public class MissingValuesDirectorTest {

    @Test
    public void viewReplacesMissingNumbersByTheMean() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "MISSINGJOB", false, "DMUSER", "secret".toCharArray(), Locale.US);
        try (Connection conn = DM4JConnectionManager.getDbConnection(); Statement st = conn.createStatement()) {
            // For ids 1 to 12, X is i + 0.5, giving 1.5 through 12.5, which sum to 78 + 6 = 84.
            // Their mean is 84 / 12 = 7, and id 13's null is not part of it. Y is i % 4 + 0.25, so
            // it is never null.
            st.execute("CREATE TABLE MV_SRC (ID NUMBER, X NUMBER, Y NUMBER)");
            // X: 1.5 .. 12.5 and one null, mean 7; Y is dropped
            for (int i = 1; i <= 13; i++)
                st.execute("INSERT INTO MV_SRC VALUES (" + i + ", " + (i == 13 ? "NULL" : (i + 0.5) + "") + ", "
                           + (i % 4 + 0.25) + ")");

            MissingValuesState state = new MissingValuesState(new BrowserContext(null, LaunchPoint.MENU), conn);
            MissingValuesDataState data = new MissingValuesDataState(state, "DATA_STEP_NAME", StepType.DATA_STEP);
            state.addStep(StepType.DATA_STEP, data);
            data.setSelectedSchemaName("DMUSER");
            data.setSelectedTableName("MV_SRC");
            ViewNameState name = new ViewNameState(state, "VIEW_NAME_STEP_NAME", StepType.NAME_STEP);
            state.addStep(StepType.NAME_STEP, name);
            name.setViewName("MV_VIEW");
            name.setViewComment("missing values treated");

            // the attributes of the source, read as the wizard reads them: in a task of its own, on a
            // connection that the task closes
            MissingValuesLDSDataSource lds = new MissingValuesLDSDataSource(DM4JConnectionManager.getDbConnection(), data,
                                                                            "DMUSER", "MV_SRC", false, true);
            // The ProgressBar runs lds as its task. setProgressBar links the two, and
            // waitUntilDone blocks until the read ends, so the checks below see its final state.
            ProgressBar progress = new ProgressBar(null, "", lds, true, true);
            lds.setProgressBar(progress);
            progress.start("", "");
            progress.waitUntilDone();
            // A failure during the read is reported through getException, so it is checked before
            // the read's results are used.
            assertNull(lds.getException());
            // The numeric source is built from the finished read and the output view's name. The
            // categorical source is attached before run, which is called directly on this thread.
            MissingValuesDataSource numeric = new MissingValuesDataSource(conn, lds, "MV_SRC", "DMUSER", "DMUSER", "MV_VIEW");
            MissingValuesCategoricalDataSource categoric = new MissingValuesCategoricalDataSource(conn);
            numeric.setAdditionalSource(categoric);
            numeric.run();
            assertNull(numeric.getException());

            // getAttributeRow turns a column name into the row index that the setter calls take.
            int x = numeric.getAttributeRow("X");
            numeric.setTransformation(x, MissingValuesNumericalStrategyPanel.MEAN);
            // X is explicitly kept, and only Y is marked to be dropped.
            numeric.setDropAttribute(x, MissingValuesNumericalStrategyPanel.NO);
            numeric.setDropAttribute(numeric.getAttributeRow("Y"), MissingValuesNumericalStrategyPanel.YES);
            MissingValuesDataUsageState usage = new MissingValuesDataUsageState(state, "MISSING_VALUES_DATA_USAGE_STEP_NAME",
                                                                                StepType.DATA_USAGE_STEP);
            state.addStep(StepType.DATA_USAGE_STEP, usage);
            // The usage step hands both models, now holding the chosen treatments, to construct.
            usage.setNumericModel(numeric);
            usage.setCategoricModel(categoric);

            state.construct();
            StringBuffer[] statements = state.getSQLStatements();
            for (int i = 0; i < statements.length; i++)
                st.execute(statements[i].toString());

            // Id 13 is the row whose X was null, so it must now show the mean, 7.0. A column count
            // of 2 means only ID and X remain, so Y is gone.
            try (ResultSet rs = st.executeQuery("SELECT * FROM \"DMUSER\".\"MV_VIEW\" WHERE ID = 13")) {
                rs.next();
                assertEquals(7.0, rs.getDouble("X"), 1e-9);
                assertEquals(2, rs.getMetaData().getColumnCount());
            }
        }
    }
}
