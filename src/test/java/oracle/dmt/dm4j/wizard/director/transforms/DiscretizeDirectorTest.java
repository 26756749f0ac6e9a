/*
 * Two tests of the discretize transform. The first builds an activity whose discretization step
 * asks for 2 equal-width numeric bins and no categorical binning, and runs DiscretizeState through
 * DiscretizeWizard. It then joins the output view back to the source table to check the bins, and
 * reads the recorded bin table through the clustering viewer's label SQL. The second, skipped
 * where there is no display, types into the Add Bin panel's number field and checks the value the
 * field parses.
 */
package oracle.dmt.dm4j.wizard.director.transforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.ActivityFactory;
import oracle.dmt.dm4j.activity.ActivitySchema;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.steps.DiscretizationStep;
import oracle.dmt.dm4j.activity.steps.DiscretizationStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.viewer.clustering.ODMrOraClusteringModel;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.DiscretizeState;
import oracle.dmt.dm4j.wizard.state.transformsteps.BinBoundary;
import oracle.dmt.dm4j.wizard.state.transformsteps.BinBoundaryTableModel;
import oracle.dmt.dm4j.wizard.steps.transformsteps.AddNewBinDialog;
import oracle.dmt.dm4j.wizard.steps.transformsteps.AddNewBinPanel;
import oracle.dmt.dm4j.wizard.transforms.DiscretizeWizard;

import org.junit.Assume;
import org.junit.Test;

/**
 * The discretize step of an activity as ActivityTask runs it (DiscretizeWizard without pages, its
 * director and hidden statements) on the database stand-in in memory: X = 1..9 in 2 equal-width
 * bins gives bin 1 to 1..4 and bin 2 to 5..9 in the output view, and the numeric bin table that
 * the step records is the one the model viewers label their bins from.
 */
public class DiscretizeDirectorTest {

    @Test(timeout = 300000)
    public void activityStepBinsTheViewAndRecordsTheBinTable() throws Exception {
        // The SID is fixed here, unlike in the builder tests' login helper, and the source table
        // is created before the repository schema.
        DM4JConnectionManager.initialize("mem", "1521", "DISCDIRECTOR", false, "DMUSER", "secret".toCharArray(), Locale.US);
        try (Connection conn = DM4JConnectionManager.getDbConnection(); Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE DD_SRC (ID NUMBER PRIMARY KEY, X NUMBER)");
            for (int i = 1; i <= 9; i++)
                st.execute("INSERT INTO DD_SRC VALUES (" + i + ", " + i + ")");

            ActivitySchema.createSchema(conn);
            AbstractActivity activity = ActivityFactory.getInstance().createActivity(ActivityType.ADAPTIVE_NAIVE_BAYES);
            activity.setName("DD_ACTIVITY");
            activity.setTimestamp(new Date());
            // The case column ID matches the case ID given to the input structure below, and it is
            // the column the checks use to join the view to the source.
            Column caseId = new Column("ID");
            caseId.setAlias("ID");
            activity.setCaseColumn(caseId);
            DiscretizationStep step = activity.findDiscretizationStep();
            DiscretizationStepOptions options = (DiscretizationStepOptions) step.getStepOptions();
            options.setActivityType(ActivityType.ADAPTIVE_NAIVE_BAYES);
            // Treatments are set as resource label text, looked up rather than written out, so the
            // options receive the exact strings the resources hold.
            options.setNumericalDiscretizeTreatment(ResourceUtilities.getUILabel("EQUAL_WIDTH_BINNING_STRATEGY_DIALOG_DESCRIPTION"));
            options.setNumericalBinNumber(2);
            options.setCategoricalDiscretizeTreatment(ResourceUtilities.getUILabel("NONE"));
            ComplexDataStructure input = new ComplexDataStructure("ActivityData", "DD_SRC", "DMUSER", "ID");
            // as DiscretizationStep.launchWizard builds the wizard's context
            BrowserContext context = new BrowserContext(LaunchPoint.ACTIVITY_GUIDE, activity, input, input, null);
            context.setStepOptions(options);
            context.setValidations(new Vector());
            // The state gets its own connection from the manager, separate from the one the checks
            // use.
            DiscretizeState state = new DiscretizeState(context, DM4JConnectionManager.getDbConnection());
            new DiscretizeWizard(state, false);
            // On failure, the message lists the validations the state collected.
            assertTrue(String.valueOf(state.getValidations()), state.isWizardFinished());

            // The output view's name comes from the state's output descriptor; the query below
            // looks for it in the DMUSER schema.
            String view = state.getOutputDataDescriptor().getCaseTable();
            // Grouping the view's bin value with the smallest and largest source X shows each
            // bin's range, printed as bin:min-max.
            try (ResultSet rs = st.executeQuery("SELECT v.X, MIN(s.X), MAX(s.X) FROM \"DMUSER\".\"" + view
                                                + "\" v JOIN DD_SRC s ON v.ID = s.ID GROUP BY v.X ORDER BY v.X")) {
                StringBuilder bins = new StringBuilder();
                while (rs.next())
                    bins.append(rs.getString(1)).append(':').append(rs.getInt(2)).append('-').append(rs.getInt(3)).append(' ');
                assertEquals("1:1-4 2:5-9 ", bins.toString());
            }

            // the bin labels as the clustering viewer makes them from the recorded table
            String table = step.getDiscretizationNumTable().getName();
            // The constant opens a query over the bin table that defines label_view. Appending the
            // table and two closing parentheses completes it, and rows without a bin are left out.
            try (ResultSet rs = st.executeQuery(ODMrOraClusteringModel.DECODE_VIEW + " FROM \"" + table
                                                + "\")) SELECT bin, label FROM label_view WHERE bin IS NOT NULL ORDER BY bin")) {
                StringBuilder labels = new StringBuilder();
                while (rs.next())
                    labels.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(' ');
                assertEquals("1 [1,5] 2 (5,9] ", labels.toString());
            }
        }
    }

    /** Custom binning's Add Bin dialog keeps the fractional lower bound edited into its field. */
    @Test
    public void addNewBinKeepsAFractionalLowerBound() throws Exception {
        // The panel needs a display, so where none exists the test is skipped rather than failed.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        BinBoundaryTableModel bins = new BinBoundaryTableModel();
        // One boundary at 0.0 is already in the table the new bin is added to.
        bins.addEntry(new BinBoundary(0, 0.0));
        AddNewBinPanel panel = new AddNewBinPanel(new AddNewBinDialog((Dialog) null, "", 7), null, bins, 0, 100);
        // The field is found by position, as the second child of the panel's second child, so a
        // change in the panel's layout moves it.
        NumberTextField field = (NumberTextField) ((Container) panel.getComponent(1)).getComponent(1);
        field.setText("2.5");
        field.getDocument().insertString(0, "1", null); // a 1 pasted in front: 12.5
        // A delta of 0 demands exactly 12.5, so a field that parsed only the integer part would
        // read 12 and fail.
        assertEquals(12.5, field.getNumber().doubleValue(), 0);
    }
}
