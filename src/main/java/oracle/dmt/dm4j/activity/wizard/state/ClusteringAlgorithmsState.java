package oracle.dmt.dm4j.activity.wizard.state;

import java.util.Vector;

import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * The Specify Algorithm wizard step is a high level state such as
 * Classification or Clustering.
 */
public class ClusteringAlgorithmsState extends WizardStepState {
    /**
     * Declared but never read or written in this class.
     */
    private String m_modelType;

    /**
     * Creates an instance of the Specify Algorithm step with the specified
     * parent wizard state, step name, and step type.
     * @param parentWizardState
     * @param text
     * @param type
     */
    public ClusteringAlgorithmsState(WizardState parentWizardState, String text,
                                     StepType type) {
        super(parentWizardState, text, type);
    }

    @Override
    public void refresh() throws Exception {
        this.loadDefaults();
    }
    
    @Override
    public void load() throws Exception {
        loadDefaults();
    }
    
    /**
     * Loads the defaults for the Clustering Algorithm.  Nothing is loaded.
     * @throws Exception
     */
    protected void loadDefaults() throws Exception{
    }

    @Override
    public void validate(Vector errors) throws Exception {
        // No checks are made, so this step is always marked VALIDATED.
        setState(StepStateType.VALIDATED);    
    }
}
