package oracle.dmt.dm4j.browser.viewer.activity;

import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.steps.GLMRBuildStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;

import org.junit.Test;

/**
 * The GLM regression options of an activity step: Restore after switching ridge regression off
 * brings back the settings the dialog opened with, so OK keeps ridge regression on.
 */
public class RegressGeneralizedLinearModelPanelTest {

    @Test
    public void restoreBringsBackTheRidgeRegressionChoice() throws Exception {
        final GLMRBuildStepOptions options = new GLMRBuildStepOptions();
        options.init(ActivityType.GLM_REGRESSION); // ridge regression enabled
        // Checked exceptions are wrapped because a Runnable cannot throw them, so a failure
        // surfaces from invokeAndWait.
        SwingUtilities.invokeAndWait(() -> {
            try {
                BrowserContext context = new BrowserContext(null, null);
                context.setStepOptions(options);
                RegressGeneralizedLinearModelPanel panel = new RegressGeneralizedLinearModelPanel(new DM4JDialog(), context, false);
                // The text must match an item exactly. Otherwise the selection stays unchanged and
                // Restore would be tested against no change at all.
                panel.comboRidgeRegression.setSelectedItem("Disable");
                panel.butRestore.doClick();
                // processUserInput writes the panel's choices back into options, which is what the
                // assertion reads.
                panel.processUserInput();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertTrue(options.isRidgeRegressionEnabled());
    }
}
