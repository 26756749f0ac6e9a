/*
 * Drives the regression model-build wizard. When isOld is set, construct reloads the existing
 * model through a RegressionModelBuildLoader under a progress dialog before building the steps. A
 * loader error, a cancel, a declined PDS prompt or a failed validate each abort with an exception.
 * synchronize differs from the base by passing the target step's attribute to
 * SynchronizeModelBuildProcess. processSynchronizationAction adds a missing-target error before
 * delegating to the base, and that base branch returns false. updateSynchronizationState is
 * overridden to do nothing.
 */
package oracle.dmt.dm4j.wizard.state.minings;

import java.util.Vector;

import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.director.minings.RegressionModelBuildBuilder;
import oracle.dmt.dm4j.wizard.director.minings.RegressionModelBuildLoader;
import oracle.dmt.dm4j.wizard.director.minings.SynchronizeModelBuildProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TargetState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.commonsteps.DataStateError;

/**
 * Build state for regression models; it relies on ModelBuildState for the branching on
 * synchronization results.
 */
public class RegressionModelBuildState extends ModelBuildState {
    /**
     * Returned by getDefaultModelName as the default name for a new regression model.
     */
    private static final String DEFAULT_MODEL_NAME = "RegressModel"; //$NON-NLS-1$

    /**
     * @param context
     * @param connection
     * @param recallFromBrowser
     * @throws Exception 
     */
    public RegressionModelBuildState(BrowserContext context, Connection connection, boolean recallFromBrowser) throws Exception {
        super(context, connection, recallFromBrowser);
    }

    /**
     * @return Returns the DEFAULT_MODEL_NAME.
     */
    public String getDefaultModelName() {
        return DEFAULT_MODEL_NAME;
    }
    
    /* (non-Javadoc)
     * @see oracle.dmt.dm4j.wizard.state.WizardState#construct()
     */
    public void construct() throws Exception {
        try {
           //            step list builder 
           if (isOld()) {
        	    // The loader is keyed by the mining object name from the browser context and is
        	    // kept in the shared m_loader field.
        	    m_loader = new RegressionModelBuildLoader(this, getBrowserContext().getMiningObjectName());
                
                // The bar is created around the loader and handed to it before start, and the
                // loader's results are read only after start returns.
                ProgressBar progressBar = new ProgressBar(BrowserFrame.getMainFrame(), ResourceUtilities.getUILabel("MODEL_REBUILD_DIALOG_TITLE"), m_loader, true);
                m_loader.setProgressBar(progressBar);
                progressBar.start(ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"), null);
                
                // The loader's stored error is rethrown first, so a load failure is reported even
                // if the user also cancelled.
                if (m_loader.getException() != null)
                    throw m_loader.getException();
                
                // if the user cancelled, then throw exception
                if (progressBar.hasUserCancelled())
                    throw new Exception("USER_CANCEL");
                
                // prompt user for a pds before proceeding if necessary 
                // (ie data source does not exist in current schema).
                if (!m_loader.promptForPDS()) 
                    throw new Exception("USER_CANCEL");
                // A failed validate is treated the same as a user cancel, with the "USER_CANCEL"
                // message.
                if (!m_loader.validate()) 
                    throw new Exception("USER_CANCEL");
            }
            // Steps are built for new and reloaded models alike; only reloaded ones pass through
            // the loader first.
            this.m_builder = new RegressionModelBuildBuilder(this);
            this.m_builder.construct();
        } catch (Exception DM4Je){
            throw DM4Je;
        }
    }
    
    /* (non-Javadoc)
     * @see oracle.dmt.dm4j.wizard.state.WizardState#synchronize(java.util.Vector, oracle.dmt.dm4j.wizard.state.WizardStepState)
     */
    public boolean synchronize(Vector errors, WizardStepState previousStep) {
        // Starts false, so a process error, exception or cancel keeps the wizard open.
        boolean canClose = false;

        SynchronizeModelBuildProcess synchronizeProcess = null;
        try {
            // The target step is looked up first because its attribute is handed to the
            // synchronization process so the process can detect a missing target.
            TargetState targetState = (TargetState)getStep(StepType.TARGET_STEP);
            
            // monitor the first existing initial and LDS Data State
            synchronizeProcess = new SynchronizeModelBuildProcess((ModelDataState) previousStep,targetState.getTargetAttribute(),true);

            // The process must hold its progress bar before start runs it.
            ProgressBar progressBar = new ProgressBar(BrowserFrame.getMainFrame(),
                    ResourceUtilities.getUILabel("SYNCHRONIZE_MODEL_BUILD_DIALOG_TITLE"), synchronizeProcess, true);

            synchronizeProcess.setProgressBar(progressBar);
            progressBar.start(ResourceUtilities.getUILabel("SYNCHRONIZE_MODEL_BUILD_DIALOG_TITLE"), ResourceUtilities
                    .getUILabel("SYNCHRONIZE_MODEL_BUILD_DESCRIPTION"));
            // A process error goes to doAbortCancel ahead of any cancel check, and false is
            // returned.
            if (synchronizeProcess.getException() != null) {
                doAbortCancel(synchronizeProcess.getException());
                                
            } else if (!progressBar.hasUserCancelled()) {                  
                // Runs only when there was no error and no cancel; the overridden method below
                // handles the missing-target case.
                canClose = processSynchronizationAction(errors, previousStep, synchronizeProcess);    
            }
        } catch (Exception ex) {
            doAbortCancel(ex);
        }

        return canClose;

    }
    
    /**
     * @see oracle.dmt.dm4j.wizard.state.minings.ModelBuildState#processSynchronizationAction(java.util.Vector, oracle.dmt.dm4j.wizard.state.WizardStepState, oracle.dmt.dm4j.wizard.director.minings.SynchronizeModelBuildProcess)
     */
    protected boolean processSynchronizationAction(Vector errors, WizardStepState previousStep, SynchronizeModelBuildProcess synchronizeProcess) throws Exception{
        // The action is read from the process once the synchronization has run.
        int action = 0;
        ModelDataState dataStep = (ModelDataState) getStep(StepType.DATA_STEP);    
        TargetState targetState = (TargetState)getStep(StepType.TARGET_STEP);
        action = synchronizeProcess.getValidationAction();
        
        // Only the missing-target case is handled here; every action is still passed to the base
        // method below.
        if (action == SynchronizeModelBuildProcess.ACTION_MISSING_TARGET){

            // Marking the step DIRTY here means the base branch, which only returns false, leaves
            // the step for the user to revisit.
            previousStep.setState(StepStateType.DIRTY); //force the step to dirty
            int idx = 0;
            String[] args = new String[1];              
            // The target name becomes the single message argument for the error entry.
            args[idx] = targetState.getTargetAttribute();
            // This error sits in errors alongside anything the base method adds; for this action
            // the base adds nothing.
            errors.add(new StateValidation(DataStateError.SYNCHRONIZE_MISSING_TARGET, args));            
        }
        // The base method still branches on the same action, so a missing target returns false and
        // an unknown action throws.
        return(super.processSynchronizationAction(errors,previousStep,synchronizeProcess));
    }     
    
    /* (non-Javadoc)
     * @see oracle.dmt.dm4j.wizard.state.minings.ModelBuildState#updateSynchronizationState(oracle.dmt.dm4j.wizard.director.minings.SynchronizeModelBuildProcess)
     */
    protected void updateSynchronizationState(SynchronizeModelBuildProcess synchronizeProcess) throws Exception {
        //No further processing
    }    
}
