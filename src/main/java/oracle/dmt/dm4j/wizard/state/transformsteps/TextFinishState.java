package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.Vector;

import javax.swing.JOptionPane;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * TextFinishState is responsible for handling the data, validation, and 
 * deactivation of the Finish step of the Text Transform Wizard.
 *
 */
public class TextFinishState extends WizardStepState {

  /**
   * Constructor.
   * @param parentWizardState
   * @param name
   * @param type
   */
  public TextFinishState(WizardState parentWizardState, String name, StepType type){
        //CONSTRUCTOR
        super(parentWizardState, name, type);
    } // constructor

  
  /**
   * Validates the step to see that there is enough information to continue 
   * to the next step.
   * @throws Exception
   */
  public void validate(Vector errorVector) throws Exception{
    if(!ValidationUtil.validationsContainsErrors(errorVector))
      setState(StepStateType.VALIDATED);
    else
      setState(StepStateType.DIRTY);
    
  } //validate
  
  /**
   * Reloads the step.
   * @throws Exception
   */
  public void refresh() throws Exception {
      load();
  }
    
    /**
     * Nothing to load for this step.
     * @throws Exception
     */
    public void load() throws Exception {
        //Empty body only for interface definition   
    }
      
     /**
      * check if sourceSchemaName is same as dm4jUser. If not, warn the user
      * and let them confirm before going on.
      */
      public boolean postValidate (Vector errorVector) throws Exception{
        // Reads the schema chosen on the Data step; a null schema name would throw here.
        String sourceSchemaName = ((TextDataState)(getparentWizardState().getStep(StepType.DATA_STEP))).getSelectedSchemaName();
        // The case-insensitive compare matches database user names, which are usually stored in
        // upper case.
        if (!sourceSchemaName.equalsIgnoreCase(DM4JConnectionManager.getUser())) {
            String warningTitle = 
                          ResourceUtilities.getUILabel("CREATE_VIEW_WARNING_DIALOG");
            String warningMsg1  = ResourceUtilities.getUILabel("CONTEXTINDEX_DATA_WARNING_DESCRIPTION") ;
            int selection = JOptionPane.showOptionDialog(BrowserFrame.getMainFrame(), 
                            warningMsg1, 
                            warningTitle, 
                            JOptionPane.YES_NO_CANCEL_OPTION, 
                            JOptionPane.WARNING_MESSAGE, 
                            null, null, null);
            // No and Cancel, and also closing the dialog, all stop the wizard from moving on and
            // leave the step DIRTY.
            if (selection != JOptionPane.YES_OPTION) {
                setState(StepStateType.DIRTY);
                return false;
            }
        }
        // Returns true when the schema matches the user, or when the user confirms with Yes.
        return true;
      }
      
}
