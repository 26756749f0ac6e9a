package oracle.dmt.dm4j.wizard.steps.transformsteps;

import static org.junit.Assert.assertEquals;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.state.transforms.ComputeFieldState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ComputeFieldEntry;
import oracle.dmt.dm4j.wizard.steps.StepType;

import org.junit.Test;

/**
 * The settings page of the Compute Field wizard, where the user lists the new columns.
 */
public class ComputeFieldSettingsPanelTest {

    @Test
    public void computedFieldsStayAfterBackAndNext() throws Exception {
        ComputeFieldState wizard = new ComputeFieldState(new BrowserContext(null, LaunchPoint.MENU), null);
        ComputeFieldSettingsPage page = new ComputeFieldSettingsPage(wizard, StepType.SETTING_STEP);
        ComputeFieldSettingsPanel panel = (ComputeFieldSettingsPanel) page.getInteractiveArea();
        page.prepareForDisplay();                                      // first visit
        panel.tableModel.addEntry(new ComputeFieldEntry("AGE2", "AGE * 2")); // as New... does

        page.prepareForDisplay();                                      // Back, then Next again

        assertEquals(1, panel.tblComputedFields.getRowCount());
    }
}
