/*
 * Runs the Normalize wizard's SQL generation on small tables and checks the values in the view it
 * creates. Each test initialises the connection manager and builds a NormalizeState with a data
 * step and a view name step. It computes column statistics with NormalizeDataSource.run, assigns a
 * scheme to each column, and calls construct(); the statements it yields are executed in order
 * before the view is queried. The last test checks that creating a normalization table under a
 * name already in use raises SQLException.
 */
package oracle.dmt.dm4j.wizard.director.transforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.datasources.NormalizeDataSource;
import oracle.dmt.dm4j.datasources.NormalizeScheme;
import oracle.dmt.dm4j.wizard.state.transforms.NormalizeState;
import oracle.dmt.dm4j.wizard.state.transformsteps.NormalizeDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ViewNameState;
import oracle.dmt.dm4j.wizard.steps.StepType;

import org.junit.Test;

/**
 * Normalizes a small table of the database stand-in in memory as the Normalize wizard does: min-max
 * with the new range [0, 10] maps X = 1..9 onto 0..10 in the view the director makes.
 */
public class NormalizeDirectorTest {

    @Test
    public void minMaxMapsOntoTheChosenRange() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "NORMJOB", false, "DMUSER", "secret".toCharArray(), Locale.US);
        // Try-with-resources closes the statement and the connection even when an assert fails.
        try (Connection conn = DM4JConnectionManager.getDbConnection(); Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE NM_SRC (ID NUMBER, X NUMBER)");
            // X equals ID, so the rows hold 1 through 9.
            for (int i = 1; i <= 9; i++)
                st.execute("INSERT INTO NM_SRC VALUES (" + i + ", " + i + ")");

            NormalizeState state = new NormalizeState(new BrowserContext(null, LaunchPoint.MENU), conn, true);
            NormalizeDataState data = new NormalizeDataState(state, "DATA_STEP_NAME", StepType.DATA_STEP);
            state.addStep(StepType.DATA_STEP, data);
            data.setSelectedSchemaName("DMUSER");
            data.setSelectedTableName("NM_SRC");
            ViewNameState name = new ViewNameState(state, "VIEW_NAME_STEP_NAME", StepType.NAME_STEP);
            state.addStep(StepType.NAME_STEP, name);
            name.setViewName("NM_VIEW");
            name.setViewComment("normalized");

            NormalizeDataSource model = new NormalizeDataSource(conn, "DMUSER", "NM_SRC");
            // run computes the column statistics that the schemes are based on. The null check
            // stops the test if that step failed, before any scheme is set.
            model.run();
            assertNull(model.getException());
            data.setModel(model);
            NormalizeScheme scheme = new NormalizeScheme();
            // Min-max scaling onto the new range 0..10.
            scheme.setScheme(NormalizeScheme.SCALE, 0, 10);
            model.setScheme(model.getAttributeRow("X"), scheme);

            // Called only after both steps and the scheme are in place, since the statements are
            // generated from them.
            state.construct();
            StringBuffer[] statements = state.getSQLStatements();
            // Executed in the order returned, because later statements may depend on objects that
            // earlier ones create.
            for (int i = 0; i < statements.length; i++)
                st.execute(statements[i].toString());

            try (ResultSet rs = st.executeQuery("SELECT X FROM \"DMUSER\".\"NM_VIEW\" ORDER BY ID")) {
                StringBuilder values = new StringBuilder();
                while (rs.next())
                    values.append(rs.getDouble(1)).append(' ');
                // With min 1 and max 9, each value becomes (X - 1) / 8 * 10; for example X = 2
                // gives 1.25 and X = 9 gives 10.0. ORDER BY ID fixes the sequence, and every value
                // is followed by a space.
                assertEquals("0.0 1.25 2.5 3.75 5.0 6.25 7.5 8.75 10.0 ", values.toString());
            }
        }
    }

    @Test
    public void inverseExponentialAndMeanSchemesReadTheirStatistics() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "NORMJOB", false, "DMUSER", "secret".toCharArray(), Locale.US);
        try (Connection conn = DM4JConnectionManager.getDbConnection(); Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE NM_SRC2 (ID NUMBER, X NUMBER, Y NUMBER)");
            // X and Y both hold 1, 2 and 3.
            for (int i = 1; i <= 3; i++)
                st.execute("INSERT INTO NM_SRC2 VALUES (" + i + ", " + i + ", " + i + ")");

            NormalizeState state = new NormalizeState(new BrowserContext(null, LaunchPoint.MENU), conn, true);
            NormalizeDataState data = new NormalizeDataState(state, "DATA_STEP_NAME", StepType.DATA_STEP);
            state.addStep(StepType.DATA_STEP, data);
            data.setSelectedSchemaName("DMUSER");
            data.setSelectedTableName("NM_SRC2");
            ViewNameState name = new ViewNameState(state, "VIEW_NAME_STEP_NAME", StepType.NAME_STEP);
            state.addStep(StepType.NAME_STEP, name);
            name.setViewName("NM_VIEW2");
            name.setViewComment("normalized");

            NormalizeDataSource model = new NormalizeDataSource(conn, "DMUSER", "NM_SRC2");
            model.run();
            assertNull(model.getException());
            data.setModel(model);
            NormalizeScheme exp = new NormalizeScheme();
            exp.setScheme(NormalizeScheme.EXP2, 0, 0);
            model.setScheme(model.getAttributeRow("X"), exp);
            NormalizeScheme mean = new NormalizeScheme();
            // Mean scheme for Y with 4 as its first parameter, the value that appears as the 4
            // inside the SQRT below.
            mean.setScheme(NormalizeScheme.MEAN, 4, 0);
            model.setScheme(model.getAttributeRow("Y"), mean);

            state.construct();
            StringBuffer[] statements = state.getSQLStatements();
            for (int i = 0; i < statements.length; i++)
                st.execute(statements[i].toString());

            // average 2 and variance 1: X becomes 1 / EXP(2 - X), Y becomes SQRT(4 / 1) * (Y - 2)
            try (ResultSet rs = st.executeQuery("SELECT X, Y FROM \"DMUSER\".\"NM_VIEW2\" WHERE ID = 3")) {
                rs.next();
                // For X = 3, 1 / EXP(2 - 3) = EXP(1) = e. The variance 1 is the sample variance of
                // 1, 2, 3: (1 + 0 + 1) / 2.
                assertEquals(Math.E, rs.getDouble(1), 1e-9);
                // For Y = 3, SQRT(4 / 1) * (3 - 2) = 2.
                assertEquals(2.0, rs.getDouble(2), 1e-9);
            }
        }
    }

    /** The activity step's normalization table under a name already taken: its creation fails aloud. */
    @Test
    public void normalizationTableThatCannotBeCreatedIsReported() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "NORMTAKEN", false, "DMUSER", "secret".toCharArray(), Locale.US);
        try (Connection conn = DM4JConnectionManager.getDbConnection(); Statement st = conn.createStatement()) {
            // The table is created first so that its name is already taken.
            st.execute("CREATE TABLE NM_TAKEN (A NUMBER)");
            NormalizeDataSource model = new NormalizeDataSource(conn, "DMUSER", "NM_TAKEN");
            // The normalization table is given the very name just used, so its CREATE must
            // collide.
            model.setNormalizationTableName("NM_TAKEN");
            try {
                model.createNormalizationTable(new Vector(Arrays.asList("A")), new Vector(Arrays.asList(1.0)),
                                               new Vector(Arrays.asList(2.0)));
                // Reached only if no SQLException is raised.
                fail("no error");
            } catch (SQLException expected) {
            }
        }
    }
}
