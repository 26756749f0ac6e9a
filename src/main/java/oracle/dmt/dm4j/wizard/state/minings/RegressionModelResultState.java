/*
 * Holds the synchronization shared by the regression result states. synchronize first checks that
 * an existing model still exists when isOld is set. It then runs ValidateDataToModelProcess
 * between the data step and the selected model under a ProgressBar dialog. If the dialog does not
 * report missing attributes, the data and model LDS sources produced by the process are stored in
 * their steps. Subclasses supply construct; RegressionModelApplyState overrides this synchronize.
 */
package oracle.dmt.dm4j.wizard.state.minings;

import java.util.Vector;

import javax.datamining.base.Model;
import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.director.minings.ValidateDataToModelProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

/**
 * Base class for the regression apply and result states.
 */
public abstract class RegressionModelResultState extends WizardState {

    public RegressionModelResultState (BrowserContext context, Connection connection, boolean changeState) throws Exception {        
        super(context, connection, changeState);
    }

    /*
     * (non-Javadoc)
     * 
     * @see oracle.dmt.dm4j.wizard.state.WizardState#synchronize(java.util.Vector,
     *      oracle.dmt.dm4j.wizard.state.WizardStepState)
     */
    public boolean synchronize(Vector errors, WizardStepState previousStep) {        
        // Starts as true: a process exception returns false after doAbortCancel, as does a user
        // cancel.
        boolean canClose = true;  
        // This version passes true as the fourth argument to the process, whereas the apply
        // subclass passes false.
        ValidateDataToModelProcess validateDataToModelProcess = null;
        try {
            // monitor the first existing initial and LDS Data State
            // and validate the passed existing values for change
            ModelState modelState = (ModelState) getStep(StepType.MODEL_STEP);
            DataState dataState = (DataState) getStep(StepType.DATA_STEP);
    
            //is it an old model from browser?
            if (isOld()) {            
                // errors must be empty on entry, since any entry, new or old, makes this return
                // false.
                modelState.validateModelExists(errors);
                if (!errors.isEmpty()) {
                    canClose = false;
                    return canClose;
                }
            }                  

            Model miningModel = modelState.getSelectedMiningModel();                                                
            // Validation uses the model chosen in the model step and the data step's current data.
            validateDataToModelProcess = new ValidateDataToModelProcess(dataState, miningModel, false, true);                        

            ProgressBar progressBar = new ProgressBar(BrowserFrame.getMainFrame(),
                    ResourceUtilities.getUILabel("VALIDATE_MODEL_TO_DATA_DIALOG_TITLE"), validateDataToModelProcess, true);

            validateDataToModelProcess.setProgressBar(progressBar);
            progressBar.start(ResourceUtilities.getUILabel("VALIDATE_MODEL_TO_DATA_DIALOG_TITLE"),
                              ResourceUtilities.getUILabel("VALIDATE_MODEL_TO_DATA_DESCRIPTION"));
            // A stored process failure is passed to doAbortCancel and returns false before the
            // cancel flag is read.
            if (validateDataToModelProcess.getException() != null) {
                doAbortCancel(validateDataToModelProcess.getException());
                canClose = false;
                return canClose;
            }              
            if (!progressBar.hasUserCancelled()) {                    
                // A null list skips all updates and returns true; an empty list stores both
                // sources and returns true.
                Vector missingAttributes = validateDataToModelProcess.getMissingAttributes();            
                // With attributes missing, the dialog's return value decides: true blocks closing,
                // while false falls through and stores the new sources.
                if (missingAttributes != null) { 
                    if (!missingAttributes.isEmpty()) {
                        if (missingAttributes.isEmpty() || 
                            (displayMissingAttributesDialog(validateDataToModelProcess.getModelLDSDataSource(), missingAttributes))) { 
                            // The previous step is marked DIRTY so the user must revisit it before
                            // moving on.
                            canClose = false;
                            previousStep.setState(StepStateType.DIRTY);                                              
                            return canClose;
                        }
                    }                                            
                    // Both steps then hold the sources produced by validation, so later steps see
                    // the reconciled attributes.
                    canClose = true;                                                              
                    dataState.setLDSDataSource(validateDataToModelProcess.getDataLDSDataSource());                         
                    modelState.setLDSDataSource(validateDataToModelProcess.getModelLDSDataSource());                                                           
                }                                            
            } else {
                canClose = false;
            }
        } catch (Exception ex) {
            // Any exception, including a failed cast of a looked-up step, ends with doAbortCancel
            // and false.
            doAbortCancel(ex);            
            canClose = false;
        } 

        return canClose;                
    }
    
        
}
