/*
 * Checks that the OK handler of `CostMatrixSettingsPanel` reports a matrix that cannot be saved in
 * the system error dialog. The connection manager first opens an in-memory database under a fresh
 * name. There the target values and cost matrix are run from a Y 30 / N 70 prior, and the panel is
 * built on the event thread. The manager is then re-initialized to a localhost port where no
 * database is expected, so the OK that follows works against an out-of-reach connection. The test
 * posts OK, polls the open windows until a dialog with the error title shows, and disposes it.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.steps.ClassificationTestMetricStepOptions;
import oracle.dmt.dm4j.datasources.TargetValueCostMatrixDataSource;
import oracle.dmt.dm4j.datasources.TargetValueDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

import org.junit.Test;

/**
 * The cost matrix settings of an activity's test step: OK with a matrix that cannot be saved, the
 * database having gone out of reach, shows the error.
 */
public class CostMatrixSettingsPanelTest {

    /**
     * The polling loop below has no bound of its own; this 60 s timeout is what fails the test if
     * the dialog never appears.
     */
    @Test(timeout = 60000)
    public void okShowsTheErrorOfAMatrixThatCannotBeSaved() throws Exception {
        // The nanoTime suffix gives each run its own in-memory database.
        DM4JConnectionManager.initialize("mem", "1521", "CMPANEL" + System.nanoTime(), false, "DMUSER",
                                         "dmuser".toCharArray(), Locale.US);
        HashMap prior = new HashMap();
        prior.put("Y", Integer.valueOf(30));
        prior.put("N", Integer.valueOf(70));
        TargetValueDataSource values = new TargetValueDataSource(prior);
        values.run();
        TargetValueCostMatrixDataSource matrix = new TargetValueCostMatrixDataSource(values);
        matrix.run();
        final ClassificationTestMetricStepOptions options = new ClassificationTestMetricStepOptions();
        options.initTargetValues(ActivityType.NAIVE_BAYES, prior, "Y", "TM_CM_PANEL", true);
        options.initOptions(ActivityType.NAIVE_BAYES, "Y");
        options.setCostMatrixDS(matrix);
        final DM4JDialog dialog = new DM4JDialog();
        final CostMatrixSettingsPanel[] panel = new CostMatrixSettingsPanel[1];
        // Swing components are built on the event thread. The one-element array carries the panel
        // out of the lambda, and checked exceptions are wrapped because a `Runnable` cannot throw
        // them.
        SwingUtilities.invokeAndWait(() -> {
            try {
                panel[0] = new CostMatrixSettingsPanel(dialog, options);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Switching the connection only after the panel is built lets construction use the working
        // database while OK meets the unreachable one.
        DM4JConnectionManager.initialize("localhost", "1", "CMPANEL", false, "DMUSER", "dmuser".toCharArray(), Locale.US);

        // Posted with `invokeLater` so the test thread is not held while the handler runs and
        // shows its dialog.
        SwingUtilities.invokeLater(() -> panel[0].m_parentDialog_actionPerformed(
            new DM4JEvent(dialog, ActionEvent.ACTION_PERFORMED, DM4JDialog.ACTION_OK)));
        String title = ResourceUtilities.getUILabel("SYSTEM_ERROR_DIALOG_TITLE");
        JDialog shown = null;
        // Scans every 100 ms for a showing `JDialog` whose title equals the resource label.
        while (shown == null) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog && title.equals(((JDialog) w).getTitle()))
                    shown = (JDialog) w;
        }
        // Disposes the dialog on the event thread so it does not stay open after the test.
        SwingUtilities.invokeAndWait(shown::dispose);
    }
}
