package oracle.dmt.dm4j.wizard.steps;

import java.util.Vector;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardPage;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.dmt.dm4j.DM4JUserHasCanceledException;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.ValidationPanel;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.state.WizardStepStateInterface;

/**
 * A base wizard step panel.
 *
 */
public class DM4JStep
	extends GriddedPanel implements WizardStepStateInterface, StepDisplayInterface, WizardValidateListener {
	
	

	protected WizardState m_wizardState = null;
  protected WizardStepState m_wizardStepState=null;
  protected WizardStepState m_state = null;
	protected StepStateType m_stateType;

  /**
   * Only this constructor sets the state fields; with the no-argument constructor, load, refresh
   * and getState fail until a subclass sets them.
   */
  public DM4JStep(WizardStepState state) {
		super();
		m_stateType = StepStateType.UNLOADED;
		m_wizardState = state.getparentWizardState();
                m_wizardStepState = state ;
    m_state = state ;
	}

  public DM4JStep() {
		m_stateType = StepStateType.UNLOADED;
	}
	
	/**
	 * The step state loads first, so init sees its defaults; refresh follows the same order with
	 * reinit.
	 */
	public void load() throws Exception {
		m_wizardStepState.load();
		init();
	}
	
	
	public boolean postValidate(Vector alerts) throws Exception {
		return m_wizardStepState.postValidate(alerts);
	}
	
	public void refresh() throws Exception {
		m_wizardStepState.refresh();
		reinit();
	}
	
	
	public StepStateType getState() {
        return m_wizardStepState.getState();
    }
	
	
  /**
   * Method used to display any alerts recorded as a result of
   * the wizard state validation.  In the most basic case, the
   * dialog will simply present a list of all of the validation
   * alerts and the user will be allowed to cancel the requested
   * change or input.
   * @param alerts a Vector containing the wizard state
   * validation alerts.
   * @throws Exception
   * @return boolean true if the user wishes to proceed with the
   * current action, false if the user elects to cancel
   * the action.
   */
  protected boolean displayValidations(Vector alerts, WizardEvent we, WizardStepState state) throws Exception {

    boolean okToProceed = false;
    // A null or empty alert list means there is nothing to show, so processing continues.
    if (alerts != null) {
      // if there are alerts to display then
      // display each of these alerts to the user.
      if (!alerts.isEmpty()) {
        // There are alerts.
      	ValidationPanel vp;
      	try {
                        vp = new ValidationPanel(this.m_wizardState.getDialog(), alerts);
                } catch (Exception e) {
                        throw (e);
                }
                
                // Errors, or the user cancelling the dialog, stop the event; with a null event
                // nothing is cancelled here and false is returned.
                if (vp.containsErrors() || vp.isCanceled()) {
                    // Cancel the processing of the wizard event and of the step state.
                            if (we!= null){
                        ((Cancelable)we).cancel();
                                 this.cancelStepState(we);
                              }
          }
          else {
                okToProceed = true;
          }

      }
      else {
        // There are no warnings so its ok to proceed.
        okToProceed = true;
      }
    }
    else {
      // we do not throw an exception if the alerts are null
      // to prevent NPE propogation
      // There are no warnings so its ok to proceed.
      okToProceed = true;
    }
    return okToProceed;
  }
  
  /**
   * Method called when the user enters invalid data, displays the validation
   * dialog, and then selects 'Cancel'.
   */
  protected void cancelStepState(WizardEvent we){
    WizardPage page = we.getPage();
    if (page instanceof DM4JPage){
       DM4JPage dmPage = (DM4JPage)page;
       StepType type = dmPage.getStepType();
       try {
          // If cancelling the step fails, the whole wizard is aborted instead.
          getparentWizardState().cancelStep(type);
      } catch (Exception e) {
          getparentWizardState().doAbortCancel(e);
      }
     }
  }



	/**
	 * Validates the page when the wizard asks for it: calls the WizardState
	 * validation of this step, shows any alerts to the user and cancels the
	 * event if the step is not valid.
	 * @param event the wizard event.
	 */
  public void wizardValidatePage(WizardEvent event) {
    // Declare and populate the alerts Vector that will be used to
    // record any warnings.
    Vector alerts = null;
    try {
    	m_wizardState.getDM4JWizardDialog().setDialogBusy(true);
    	// User input is copied into the state before validating, so the checks see what is on
    	// screen.
    	processUserInput();
    	    // A step already validated need not be validated again.
    	    if (m_state.getState() != StepStateType.VALIDATED){
    	      // get the alerts
    		  // non step state validation
    	      alerts = m_wizardState.validateStep(this.m_state.getStepType());
    	      if (!displayValidations(alerts, event, m_state)) {
    	    		  focusOnErrorField(alerts);
    	      }
    	      else {
    	    	  // The alert list is emptied and reused for the post-validation pass; the
    	    	  // validateStep result must not be null here.
    	    	  alerts.clear(); // this enables the vector to be reused
    	    	  // turn off the dialog busy
    	    	  m_wizardState.getDM4JWizardDialog().setDialogBusy(false);
    	    	  //==============// step state validation
    	        // Call post validation method.
    	        if (!m_state.postValidate(alerts)){
    	          // Post-validation alerts are shown with no event, so the cancel is done just
    	          // below.
    	          displayValidations( alerts,null, m_state);
    	          ((Cancelable)event).cancel();
    	        }
    	      }
    	    }
    	    // The busy flag is cleared on every path, including both exception branches.
    	    m_wizardState.getDM4JWizardDialog().setDialogBusy(false);
    } catch (DM4JUserHasCanceledException e){
    	((Cancelable)event).cancel();
    	m_wizardState.getDM4JWizardDialog().setDialogBusy(false);
    } catch (Exception e) {
    	m_wizardState.getDM4JWizardDialog().setDialogBusy(false);
    	this.m_wizardState.doAbortCancel(e);
    }
  }

  
  /**
   * Method used to institute data persistence between the UI and the wizard state.
   */
  protected void processUserInput() {
    // this method needs to be overridden by each implementation.
  }
  
  /**
   * Sets focus on the component that the validation alerts refer to.
   * This is a stub in case a subclass wants to extend automatic focus selection.
   * @param alerts the list of validation alerts.
   */
  protected void focusOnErrorField(Vector alerts) {
	  // stub
  }
  

  public void validate(Vector messages) throws Exception {

  }

  /**
   * Returns the stateObject associated with this page
   */
  public WizardState getparentWizardState(){
  	return m_wizardState;
  }

  /** 
   * Initializes the step. Called when the step is loaded.
   * @throws Exception 
 */
public void init() throws Exception {
  }

  /**
   * Reconfigures the step - called when the step is refreshed.
   */
public void reinit() throws Exception {
  }
}
