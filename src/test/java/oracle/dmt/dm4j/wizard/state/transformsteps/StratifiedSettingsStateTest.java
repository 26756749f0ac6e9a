/*
 * Checks the stratified sample's settings step, its page and the target step's validation. The
 * tests build by hand the ten lists that AttrValCountsTableModel reads. List 0 holds the values, 1
 * the case counts, 3 the sample percentages, 4 the sample counts and 6 a flag per value; the
 * others stay empty. One test runs equal distribution and checks that the lists were rewritten,
 * one checks that the page shows the model, and one checks the message for an emptied case count.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import javax.swing.JTable;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.StratifiedState;
import oracle.dmt.dm4j.wizard.steps.transformsteps.StratifiedSettingsPage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;

import org.junit.Test;

/**
 * The settings page shows the table of value counts that the target step gives it. The "Equal Distribution" button of the stratified sample: the sample is spread evenly over the
 * values of the attribute, a value never getting more cases than it has.
 */
public class StratifiedSettingsStateTest {

    @Test
    public void equalDistributionCapsSmallValues() {
        StratifiedState wizard = new StratifiedState(new BrowserContext(null, LaunchPoint.MENU), null);
        StratifiedSettingsState state = new StratifiedSettingsState(wizard, "STRATIFIED_SETTINGS_STEP_NAME", StepType.SETTING_STEP_1);
        // Ten lists are needed even though only lists 0, 1, 3, 4 and 6 carry data.
        ArrayList[] contents = new ArrayList[10];
        for (int i = 0; i < contents.length; i++)
            contents[i] = new ArrayList();
        contents[0].addAll(Arrays.asList("a", "b", "c"));
        contents[1].addAll(Arrays.asList(10L, 2L, 30L));     // cases of each value
        // These are the shares of the sample of 20: 5 / 20 = 25%, 1 / 20 = 5% and 14 / 20 = 70%.
        contents[3].addAll(Arrays.asList(25.0, 5.0, 70.0));
        contents[4].addAll(Arrays.asList(5L, 1L, 14L));      // sample of 20, proportional
        contents[6].addAll(Arrays.asList(true, true, true));
        state.setTableModel(new AttrValCountsTableModel("A", contents, 20, state));

        // For 20 cases over 3 values, b is capped at its 2 cases, and the remaining 18 are split
        // between a and c at 9 each.
        state.setEqualDistribution();

        // The check reads contents[4] itself, so the model must write into the list it was given.
        assertEquals(Arrays.asList(9L, 2L, 9L), contents[4]);
        // a's new share is 9 / 20 = 45%.
        assertEquals(45.0, (Double) contents[3].get(0), 1e-9);
    }

    @Test
    public void settingsPageShowsTheTargetStepsTable() throws Exception {
        StratifiedState wizard = new StratifiedState(new BrowserContext(null, LaunchPoint.MENU), null);
        StratifiedSettingsPage page = new StratifiedSettingsPage(wizard, StepType.SETTING_STEP_1);
        // The state is taken from the wizard under the same step type after the page is built.
        StratifiedSettingsState state = (StratifiedSettingsState) wizard.getStep(StepType.SETTING_STEP_1);
        ArrayList[] contents = new ArrayList[10];
        for (int i = 0; i < contents.length; i++)
            contents[i] = new ArrayList();
        contents[0].addAll(Arrays.asList("a", "b"));
        contents[1].addAll(Arrays.asList(10L, 30L));
        contents[3].addAll(Arrays.asList(25.0, 75.0));
        contents[4].addAll(Arrays.asList(2L, 6L));
        contents[6].addAll(Arrays.asList(true, true));
        // as the target step's postValidate does when Next is pressed on the target page
        AttrValCountsTableModel model = new AttrValCountsTableModel("A", contents, 8, state);
        state.setTableModel(model);

        // The page fetches its table from the state as it is about to be shown.
        page.prepareForDisplay();

        // The page's JTable must use exactly the model given to the state.
        assertEquals(model, table(page.getContent()).getModel());
    }

    @Test
    public void clearedNumberOfCasesIsARequiredField() throws Exception {
        StratifiedState wizard = new StratifiedState(new BrowserContext(null, LaunchPoint.MENU), null);
        CaseCountDataState data = new CaseCountDataState(wizard, "DATA_STEP_NAME", StepType.DATA_STEP);
        wizard.addStep(StepType.DATA_STEP, data);
        // 300 cases are available in the source data.
        data.setCaseCount(300);
        StratifiedTargetState target = new StratifiedTargetState(wizard, "STRATIFIED_TARGET_STEP_NAME", StepType.SETTING_STEP);
        // A valid count is set first and then cleared, as happens when a user empties the field.
        target.setSampleNumberOfCases(300L);

        target.setSampleNumberOfCases(null);                 // the user empties the field
        Vector validations = new Vector();
        target.validate(validations);

        // The expected text is built from the field's UI label, so it follows the resource bundle
        // in use.
        assertEquals("Required field is not filled: " + ResourceUtilities.getUILabel("SAMPLE_SETTINGS_NUMBER_OF_CASES") + ".",
                     StateValidation.getFirstErrorValidation(validations).getDescription());
    }

    /**
     * Depth-first search in component order; returns the first JTable found, or null if there is
     * none.
     */
    private static JTable table(java.awt.Container c) {
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof JTable)
                return (JTable) k;
            if (k instanceof java.awt.Container && table((java.awt.Container) k) != null)
                return table((java.awt.Container) k);
        }
        return null;
    }
}
