package oracle.dmt.dm4j.wizard.state.minings;

/**
 * An interface for handling the load, validation and refresh of an
 * apply wizard step.
 */
public interface WizardStepStateInterface extends oracle.dmt.dm4j.wizard.state.WizardStepStateInterface {

    /**
     * Called before the step is loaded; the boolean tells whether loading should go ahead.
     */
    public boolean preload() throws Exception;


}
