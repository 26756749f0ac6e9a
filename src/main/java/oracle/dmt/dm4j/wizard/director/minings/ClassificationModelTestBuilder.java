package oracle.dmt.dm4j.wizard.director.minings;

import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTestNameState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

/**
 * Builder for a classification test. It creates no settings of its own, so construct deliberately
 * does nothing.
 */
public class ClassificationModelTestBuilder extends MiningBuilder {

    public ClassificationModelTestBuilder(WizardState state) {
        super(state);
    }

    public void construct() throws Exception {
    }


    /**
     * Retrieve the mining task associated with this mining job.
     *
     * @return always null for a test builder.
     * @throws Exception Thrown if there is an error determining the
     * mining task.
     */
    protected String getMiningTask() throws Exception {
        // Not needed
        return null;
    }

    /**
     * Retrieve the mining task name associated with this mining job.
     *
     * @return <code>String</code> representing the mining task name.
     * @throws Exception Thrown if there is an error determining the
     * mining task name.
     */
    protected String getMiningTaskName() throws Exception {
        // The model test name entered on the name step doubles as the task name.
        ModelTestNameState  cmns = (ModelTestNameState)m_state.getStep(StepType.NAME_STEP);

        // Return the model test name
        return cmns.getModelTestName();
    }
}
