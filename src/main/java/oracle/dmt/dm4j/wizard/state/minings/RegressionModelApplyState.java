/*
 * Drives the regression apply wizard. When isOld is set, construct first reloads the existing
 * object through a RegressionModelApplyLoader under a progress dialog. Any loader error, cancel or
 * failed prompt aborts with an exception, and only then does construct build the steps.
 * synchronize checks that the selected model exists, then runs ValidateDataToModelProcess between
 * the data step and that model. It stores the data and model LDS sources it returns in the two
 * steps, and for old objects it also calls synchApplyIDs with the data source.
 */
package oracle.dmt.dm4j.wizard.state.minings;

import java.util.Vector;

import javax.datamining.base.Model;
import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.director.minings.RegressionModelApplyBuilder;
import oracle.dmt.dm4j.wizard.director.minings.RegressionModelApplyLoader;
import oracle.dmt.dm4j.wizard.director.minings.ValidateDataToModelProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

/**
 * Inherits from RegressionModelResultState but overrides its synchronize with a variant that also
 * calls synchApplyIDs.
 */
public class RegressionModelApplyState extends RegressionModelResultState {

    /**
     * Returned by getDefaultModelName as the default name for a new apply object.
     */
    private static final String DEFAULT_APPLY_NAME = "RegressApply";

    public RegressionModelApplyState(BrowserContext context, Connection connection, boolean changeState)
            throws Exception {
        super(context, connection, changeState);
    }

    /* (non-Javadoc)
     * @see oracle.dmt.dm4j.wizard.state.WizardState#construct()
     */
    public void construct() throws Exception {
        try {
            //            step list builder 
            if (isOld()) {
                // The loader is keyed by the mining object name held in the browser context and is
                // stored in the shared m_loader field.
                m_loader = new RegressionModelApplyLoader(this, getBrowserContext().getMiningObjectName());

                // The loader runs under a modal-style progress dialog; it must hold the bar before
                // start is called.
                ProgressBar progressBar = new ProgressBar(BrowserFrame.getMainFrame(), ResourceUtilities
                        .getUILabel("MODEL_REBUILD_DIALOG_TITLE"), m_loader, true);
                m_loader.setProgressBar(progressBar);
                progressBar.start(ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"), null);

                // Checks run in a fixed order: the loader's own error, then the user cancel, then
                // the PDS prompt and the validate prompt. Each failure stops construct before any
                // builder exists.
                if (m_loader.getException() != null)
                    throw m_loader.getException();

                // if the user cancelled, then throw exception
                if (progressBar.hasUserCancelled())
                    throw new Exception("USER_CANCEL");

                // prompt user for a pds before proceeding if necessary 
                // (ie data source does not exist in current schema).
                if (!m_loader.promptForPDS())
                    throw new Exception("USER_CANCEL");

                // prompt user for missing default application parameters
                if (!m_loader.validate())
                    throw new Exception("USER_CANCEL");
            }
            // Steps are built in both cases; for an old object the builder works from the state
            // the loader filled in.
            this.m_builder = new RegressionModelApplyBuilder(this);
            m_builder.construct();
        } catch (Exception DM4Je) {
            throw DM4Je;
        }
    }

    /**
     * Overrides the value used for naming so new apply objects default to this label.
     */
    public String getDefaultModelName() {
        return DEFAULT_APPLY_NAME;
    }

    /* (non-Javadoc)
         * @see oracle.dmt.dm4j.wizard.state.WizardState#synchronize(java.util.Vector, oracle.dmt.dm4j.wizard.state.WizardStepState)
         */
    public boolean synchronize(Vector errors, WizardStepState previousStep) {
        // Starts as true; an exception from the process sets it to false after doAbortCancel.
        boolean canClose = true;
        // Unlike the base class, this version passes false as the fourth constructor argument
        // below.
        ValidateDataToModelProcess validateDataToModelProcess = null;
        try {
            // monitor the first existing initial and LDS Data State
            // and validate the passed existing values for change
            ModelState modelState = (ModelState) getStep(StepType.MODEL_STEP);
            DataState dataState = (DataState) getStep(StepType.DATA_STEP);

            //is it an old model from browser?
            if (isOld()) {
                // An old object whose model no longer exists adds entries to errors and returns
                // false before any data is checked. errors must be empty on entry, or this check
                // fails even when the model exists.
                modelState.validateModelExists(errors);
                if (!errors.isEmpty()) {
                    canClose = false;
                    return canClose;
                }
            }

            // The model chosen in the model step is validated against the data step's current
            // data.
            Model miningModel = modelState.getSelectedMiningModel();
            validateDataToModelProcess = new ValidateDataToModelProcess(dataState, miningModel, false, false);

            ProgressBar progressBar = new ProgressBar(BrowserFrame.getMainFrame(), ResourceUtilities
                    .getUILabel("VALIDATE_MODEL_TO_DATA_DIALOG_TITLE"), validateDataToModelProcess, true);

            validateDataToModelProcess.setProgressBar(progressBar);
            progressBar.start(ResourceUtilities.getUILabel("VALIDATE_MODEL_TO_DATA_DIALOG_TITLE"), ResourceUtilities
                    .getUILabel("VALIDATE_MODEL_TO_DATA_DESCRIPTION"));
            // A process failure is passed to doAbortCancel and leaves the wizard open.
            if (validateDataToModelProcess.getException() != null) {
                doAbortCancel(validateDataToModelProcess.getException());
                canClose = false;
                return canClose;
            }
            if (!progressBar.hasUserCancelled()) {
                // A null list skips every update and returns true from the initial value; an empty
                // list updates both steps and returns true.
                Vector missingAttributes = validateDataToModelProcess.getMissingAttributes();
                // With missing attributes, the dialog's result decides the outcome: true marks the
                // step DIRTY and returns false, while false continues as if nothing were missing.
                if (missingAttributes != null) {
                    if (!missingAttributes.isEmpty()) {
                        if (missingAttributes.isEmpty()
                                || displayMissingAttributesDialog(validateDataToModelProcess.getModelLDSDataSource(),
                                        missingAttributes)) {
                            canClose = false;
                            previousStep.setState(StepStateType.DIRTY);
                            return canClose;
                        }
                    }
                    canClose = true;

                    // Only a reloaded object has its apply IDs synchronized to the new data
                    // source, and this runs before the steps receive the new sources.
                    if (isOld()) {
                        synchApplyIDs(validateDataToModelProcess.getDataLDSDataSource(), previousStep);
                    }

                    // Both steps take the sources produced by validation, so later steps see the
                    // reconciled attribute sets.
                    dataState.setLDSDataSource(validateDataToModelProcess.getDataLDSDataSource());
                    modelState.setLDSDataSource(validateDataToModelProcess.getModelLDSDataSource());

                }
            } else
                canClose = false;
        } catch (Exception ex) {
            // Any exception, including a ClassCastException from the step lookups, closes nothing
            // and returns false.
            doAbortCancel(ex);
            canClose = false;
        }

        return canClose;
    }

}
