package oracle.dmt.dm4j.wizard.steps;

import java.util.Vector;

import javax.swing.JPanel;

import oracle.bali.ewt.wizard.TitledWizardPage;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.state.WizardStepStateInterface;

/**
 * A base wizard page.
 *
 */
public class DM4JPage
  extends TitledWizardPage implements WizardStepStateInterface {

    private WizardStepState m_wizardStepState = null;
    private WizardState m_wizardState = null;
    protected JPanel m_stepPanel;
    private boolean m_stateLoaded;
    private StepType stepType;


    public DM4JPage(WizardState wizardState) {
        m_wizardState = wizardState;
    }
    //===============

    public void load() throws Exception {
        ( (WizardStepStateInterface) m_stepPanel).load();
    }

    /**
     * Load, validation and refresh are passed to m_stepPanel, so it must be set and must implement
     * WizardStepStateInterface before these are called.
     */
    public boolean postValidate(Vector alerts) throws Exception {
        return ( (WizardStepStateInterface) m_stepPanel).postValidate(alerts);
    }

    public void refresh() throws Exception {
        ( (WizardStepStateInterface) m_stepPanel).refresh();
    }

    protected void setWizardStepState( WizardStepState wizardStepState){
        m_wizardStepState = wizardStepState;
    }
    public WizardStepState getWizardStepState(){
        return m_wizardStepState;
    }

    //===============

    // checks it's modified state.
    public StepStateType getState() {
        return m_wizardStepState.getState();
    }

    public StepType getStepType(){
        return stepType;
    }
    protected void setStepType(StepType type){
        stepType = type;
    }

    /** Method must be called to configure a wizard step. Default implementation
    *   calls refresh() if state is inconsistent or calls load() if state is
    *   unloaded.
    *
    *   @throws Exception
    *   @return boolean
    */     
    public boolean prepareForDisplay() throws Exception {
    	boolean okToProceed = true;
    	// An UNLOADED step is loaded and an INCONSISTENT one is refreshed; other states are shown
    	// as they are. This always returns true.
    	if (this.getState() == StepStateType.UNLOADED) {
    		this.load();
    	}
    	else if (this.getState() == StepStateType.INCONSISTENT) {
    		this.refresh();
    	}
    	return okToProceed;
    }
    

    
    /**
     * Enables or disables the page and its step state.
     * @param enable a boolean.
     */
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        // m_wizardStepState must be set before the page is enabled or disabled, or this throws a
        // NullPointerException.
        m_wizardStepState.setEnabled(enable);
    }
    
    /**
	* Does post transition verification. Does nothing by default.
	* @param messages state validation messages 
	*/
	public void validate(Vector messages) throws Exception {
	}


	/**
	 * Returns the stateObject associated with this page
	 */
	public WizardState getparentWizardState(){
		return m_wizardState;
	}

}
