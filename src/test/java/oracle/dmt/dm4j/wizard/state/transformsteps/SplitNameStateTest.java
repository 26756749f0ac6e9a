/*
 * One JUnit test adds a SplitNameState to a SplitState with a build table name and an empty test
 * table name, then validates it. The first error's description must be the required-field message
 * built from the UI label SPLIT_NAME_TEST_TABLE_NAME.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.util.Locale;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.SplitState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;

import org.junit.Test;

/**
 * The name step of the split wizards with the test table name left empty: the step reports the
 * required field by its label, as the other name steps do.
 */
public class SplitNameStateTest {

    @Test
    public void emptyTestTableNameIsARequiredField() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "SPLITNAME", false, "DMUSER", "secret".toCharArray(), Locale.US);
        try (Connection conn = DM4JConnectionManager.getDbConnection()) {
            SplitState state = new SplitState(new BrowserContext(null, LaunchPoint.MENU), conn);
            SplitNameState names = new SplitNameState(state, "VIEW_NAME_STEP_NAME", StepType.NAME_STEP);
            state.addStep(StepType.NAME_STEP, names);
            // The build table name is filled in, so the only missing field is the test table.
            names.setOutputBuildTable("SPLIT_BUILD");
            names.setOutputTestTable("");

            Vector validations = new Vector();
            names.validate(validations);

            // The expected text is built from the label itself, so the check follows the label's
            // wording; the label is followed by a period.
            assertEquals("Required field is not filled: " + ResourceUtilities.getUILabel("SPLIT_NAME_TEST_TABLE_NAME") + ".",
                         StateValidation.getFirstErrorValidation(validations).getDescription());
        }
    }
}
