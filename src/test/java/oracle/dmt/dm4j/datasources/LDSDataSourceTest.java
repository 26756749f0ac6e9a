/*
 * Creates a table whose CUST column is its primary key and wires a DiscretizeState with a data
 * step pointing at that table. It then loads a DiscretizationLDSDataSource through a ProgressBar.
 * The name and usage type of each row are joined into one string, so the check covers both the
 * order of the attributes and the case id that the key yields.
 */
package oracle.dmt.dm4j.datasources;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Locale;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.state.transforms.DiscretizeState;
import oracle.dmt.dm4j.wizard.state.transformsteps.DiscretizeDataState;
import oracle.dmt.dm4j.wizard.steps.StepType;

import org.junit.Test;

/** The data page's attributes of a table in the database stand-in in memory. */
public class LDSDataSourceTest {

    @Test
    public void primaryKeyColumnIsTheCaseId() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "LDSPK", false, "DMUSER", "secret".toCharArray(), Locale.US);
        try (Connection conn = DM4JConnectionManager.getDbConnection(); Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE PK_SRC (CUST NUMBER PRIMARY KEY, AGE NUMBER)");
            st.execute("INSERT INTO PK_SRC VALUES (1, 30)");

            // The data step is registered on the state and given schema and table, and the source
            // is handed the same step, so both name DMUSER.PK_SRC.
            DiscretizeState state = new DiscretizeState(new BrowserContext(null, LaunchPoint.MENU), conn);
            DiscretizeDataState data = new DiscretizeDataState(state, "DATA_STEP_NAME", StepType.DATA_STEP);
            state.addStep(StepType.DATA_STEP, data);
            data.setSelectedSchemaName("DMUSER");
            data.setSelectedTableName("PK_SRC");
            DiscretizationLDSDataSource lds = new DiscretizationLDSDataSource(DM4JConnectionManager.getDbConnection(), data,
                                                                              "DMUSER", "PK_SRC", false, true);
            // The source is the progress bar's task; rows are read only after waitUntilDone
            // returns, since they rely on the load having finished.
            ProgressBar progress = new ProgressBar(null, "", lds, true, true);
            lds.setProgressBar(progress);
            progress.start("", "");
            progress.waitUntilDone();

            StringBuilder usage = new StringBuilder();
            // Each row adds "NAME:USAGE " to the string, for example "AGE:active ".
            for (int row = 0; row < lds.getRowCount(); row++)
                usage.append(lds.getData(LDSDataSource.NAME, row)).append(':')
                     .append(lds.getData(LDSDataSource.USAGE_TYPE, row)).append(' ');
            // AGE is listed before CUST although CUST is declared first, and only the primary key
            // column is marked caseId.
            assertEquals("AGE:active CUST:caseId ", usage.toString());
        }
    }
}
