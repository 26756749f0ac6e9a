package oracle.dmt.dm4j.wizard.state.transformsteps;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.state.transforms.StratifiedState;
import oracle.dmt.dm4j.wizard.steps.StepType;

import org.junit.Test;

/**
 * The "Equal Distribution" button of the stratified sample: the sample is spread evenly over the
 * values of the attribute, a value never getting more cases than it has.
 */
public class StratifiedSettingsStateTest {

    @Test
    public void equalDistributionCapsSmallValues() {
        StratifiedState wizard = new StratifiedState(new BrowserContext(null, LaunchPoint.MENU), null);
        StratifiedSettingsState state = new StratifiedSettingsState(wizard, "STRATIFIED_SETTINGS_STEP_NAME", StepType.SETTING_STEP_1);
        ArrayList[] contents = new ArrayList[10];
        for (int i = 0; i < contents.length; i++)
            contents[i] = new ArrayList();
        contents[0].addAll(Arrays.asList("a", "b", "c"));
        contents[1].addAll(Arrays.asList(10L, 2L, 30L));     // cases of each value
        contents[3].addAll(Arrays.asList(25.0, 5.0, 70.0));
        contents[4].addAll(Arrays.asList(5L, 1L, 14L));      // sample of 20, proportional
        contents[6].addAll(Arrays.asList(true, true, true));
        state.setTableModel(new AttrValCountsTableModel("A", contents, 20, state));

        state.setEqualDistribution();

        assertEquals(Arrays.asList(9L, 2L, 9L), contents[4]);
        assertEquals(45.0, (Double) contents[3].get(0), 1e-9);
    }
}
