/*
 * Runs the synchronization step shared by the model-build wizard states. synchronize runs a
 * SynchronizeModelBuildProcess under a ProgressBar dialog. If the process reports no exception and
 * the user did not cancel, it passes the process to processSynchronizationAction. That method
 * branches on the process's validation action: it either stores the new LDS data source and case
 * count in the data step, or first asks the user to accept the attribute differences, or refuses
 * to close. Subclasses can override processSynchronizationAction and the empty
 * updateSynchronizationState hook, which runs only after a successful update.
 */
package oracle.dmt.dm4j.wizard.state.minings;

import java.util.Vector;

import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.DM4JException;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.DiffLDSDataSource;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.wizard.dialogs.ModelSignatureDiscrepancyWarningDialog;
import oracle.dmt.dm4j.wizard.director.minings.SynchronizeModelBuildProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelDataState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.miningsteps.DataStateInformational;

/**
 * Base for the build states in this package; the boolean passed to WizardState is what the
 * subclasses call recallFromBrowser.
 */
public abstract class ModelBuildState extends WizardState {

    public ModelBuildState(BrowserContext context, Connection connection, boolean changeState) throws Exception {
        super(context, connection, changeState);
    }

    /* (non-Javadoc)
     * @see oracle.dmt.dm4j.wizard.state.WizardState#synchronize(java.util.Vector, oracle.dmt.dm4j.wizard.state.WizardStepState)
     */
    public boolean synchronize(Vector errors, WizardStepState previousStep) {
        // Starts false, so an exception, a process error or a user cancel all leave the wizard
        // open.
        boolean canClose = false;
        SynchronizeModelBuildProcess synchronizeProcess = null;
        try {
            // previousStep must be a ModelDataState; any other step type throws
            // ClassCastException, which the catch below hands to doAbortCancel. This version
            // passes false as the second argument, whereas FeatureExtractionModelBuildState passes
            // true.
            synchronizeProcess = new SynchronizeModelBuildProcess((ModelDataState) previousStep, false);

            ProgressBar progressBar = new ProgressBar(BrowserFrame.getMainFrame(),
                    ResourceUtilities.getUILabel("SYNCHRONIZE_MODEL_BUILD_DIALOG_TITLE"), synchronizeProcess, true);

            // The process is given its bar before start is called, and its results are read only
            // after start returns.
            synchronizeProcess.setProgressBar(progressBar);
            progressBar.start(ResourceUtilities.getUILabel("SYNCHRONIZE_MODEL_BUILD_DIALOG_TITLE"), ResourceUtilities
                    .getUILabel("SYNCHRONIZE_MODEL_BUILD_DESCRIPTION"));
            // A failure recorded by the process is checked before the cancel flag, so it is
            // reported even if the user also cancelled; canClose stays false.
            if (synchronizeProcess.getException() != null) {
                doAbortCancel(synchronizeProcess.getException());

            } else if (!progressBar.hasUserCancelled()) {
                canClose = processSynchronizationAction(errors, previousStep, synchronizeProcess);
            }
        } catch (Exception ex) {
            doAbortCancel(ex);
        }

        return canClose;
    }

    /**
     * Reads getValidationAction once and handles three codes; any other code throws DM4JException,
     * which synchronize catches and passes to doAbortCancel.
     */
    protected boolean processSynchronizationAction(Vector errors, WizardStepState previousStep,
            SynchronizeModelBuildProcess synchronizeProcess) throws Exception {
        // if the user is validating the model signature, then check the validation
        // action to prompt the user appropriately.
        boolean canClose;
        // Updates go to the wizard's DATA_STEP, while a rejected change marks previousStep DIRTY;
        // the two may be different steps.
        ModelDataState dataStep = (ModelDataState) getStep(StepType.DATA_STEP);

        final int action = synchronizeProcess.getValidationAction();

        // With no differences, the new source and count are adopted without asking. An
        // informational validation, not an error, is added so the caller can report that nothing
        // changed.
        if (action == SynchronizeModelBuildProcess.ACTION_NO_DIFFS) {
            final LDSDataSource dataNew = synchronizeProcess.getNewLDSDataSource();
            final int caseCountDataNew = synchronizeProcess.getCaseCountForNewLDSDataSource();

            // update data step with new lds data source
            dataStep.setLDSDataSource(dataNew);
            dataStep.setCaseCount(caseCountDataNew);

            // The hook runs after the data step already holds the new source, so an override sees
            // the updated data.
            updateSynchronizationState(synchronizeProcess);

            canClose = true;
            errors.add(new StateValidation(DataStateInformational.SYNCHRONIZE_NO_CHANGES));

        } else if (action == SynchronizeModelBuildProcess.ACTION_DIFFS) {
            final LDSDataSource dataOld = synchronizeProcess.getOldLDSDataSource();
            final LDSDataSource dataNew = synchronizeProcess.getNewLDSDataSource();
            final DiffLDSDataSource dataDiffs = synchronizeProcess.getChangesLDSDataSource();
            final int caseCountDataNew = synchronizeProcess.getCaseCountForNewLDSDataSource();

            // The old count comes from the data step's current value and the new count from the
            // process, so the dialog can show both sides of the change.
            if (showSynchronizedAttributesDialog(dataOld, dataStep.getCaseCount(), dataNew, synchronizeProcess
                    .getCaseCountForNewLDSDataSource(), dataDiffs)) {
                canClose = true;

                // update data step with new lds data source
                dataStep.setLDSDataSource(dataNew);
                dataStep.setCaseCount(caseCountDataNew);

                updateSynchronizationState(synchronizeProcess);

            } else {
                canClose = false;
                // On decline nothing is updated, and the step is marked DIRTY so it must be
                // revisited.
                previousStep.setState(StepStateType.DIRTY);
            }
        } else if (action == SynchronizeModelBuildProcess.ACTION_MISSING_TARGET) {
            //If a target is not found then an appropriate message is
            //generated in the sub-class.
            canClose = false;
        } else {
            throw new DM4JException("Invalid syncrhonization validation action returned: "
                    + Integer.toString(action));
        }
        return canClose;
    }

    /**
     * Allows a subclass to update additional state as necessary after successful synchronization.
     * @param synchronizeProcess
     * @throws Exception
     */
    protected void updateSynchronizationState(SynchronizeModelBuildProcess synchronizeProcess) throws Exception {
        // optional
    }

    /**
     * Returns true only if the dialog was built and not cancelled. isCancelled is read straight
     * after construction, and if construction throws, doAbortCancel runs and the result is false.
     */
    protected boolean showSynchronizedAttributesDialog(LDSDataSource dataOld, int dataOldCount, LDSDataSource dataNew,
            int dataNewCount, DiffLDSDataSource dataDiffs) {
        // treated as cancelled if the dialog cannot be shown
        boolean cancelled = true;

        try {
            ModelSignatureDiscrepancyWarningDialog msdwd = new ModelSignatureDiscrepancyWarningDialog(getDialog(),
                    this, dataOld, dataOldCount, dataNew, dataNewCount, dataDiffs);

            cancelled = msdwd.isCancelled();
        } catch (Exception ex) {
            doAbortCancel(ex);
        }

        // Example: the user cancels, so cancelled is true and false is returned, which sends
        // processSynchronizationAction to its DIRTY branch.
        return !cancelled;
    }
}
