package oracle.dmt.dm4j.wizard.state.minings;

import java.util.Iterator;
import java.util.Vector;

import javax.datamining.resource.Connection;
import javax.swing.JOptionPane;

import oracle.dmt.dm4j.DM4JException;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.wizard.dialogs.MissingAttributesDialog;
import oracle.dmt.dm4j.wizard.director.minings.MiningBuilder;
import oracle.dmt.dm4j.wizard.director.minings.MiningLoader;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.miningsteps.ApplyIDState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ApplyOutputOptionState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * Defines the mining wizard state.  It manages the settings of the WizardSteps in
 * a Mining wizard.
 */
public abstract class WizardState extends oracle.dmt.dm4j.wizard.state.WizardState {

    /**
     * The mining builder.
     */
    protected MiningBuilder m_builder;

    /**
     * The Mining loader.
     */
    protected MiningLoader m_loader;

    /**
     * The new task name.
     */
    protected StringBuffer m_newTaskName = new StringBuffer(30);


    /**
     * The JDM Connection.
     */
    protected Connection m_jdmConnection = null;

    /**
     * The Instance flag. (true for new, false for old).
     */
    protected boolean m_isNewInstance = true;


    /**
     * Creates a new {@code WizardState}.
     *
     */
    public WizardState(BrowserContext bCtx) {
        super(bCtx);


    }


    /**
     * Creates a new {@code WizardState}.
     *
     */
    public WizardState(BrowserContext bCtx, Connection connection, boolean isOld) {
        // The connection must be an OraConnection, or the cast throws ClassCastException; the
        // superclass gets the underlying database connection and the JDM wrapper is kept
        // separately.
        super(bCtx, ((OraConnection) connection).getDatabaseConnection());


        m_jdmConnection = connection;
        m_isNewInstance = !isOld;
    }


    /**
     * Retrieves the Connection associated with this WizardState.
     *
     * @return the Connection associated with this WizardState
     */
    public Connection getJDMConnection() {
        return m_jdmConnection;
    }


    /**
     * Get the model builder.
     *
     * @return the Mining model builder.
     */
    public MiningBuilder getMiningBuilder() {
        return m_builder;
    }

    /**
     * Get the model loader.
     *
     * @return the Mining model loader.
     */
    public MiningLoader getMiningLoader() {
        return m_loader;
    }

    /**
     * Tests whether this {@code WizardState} is a new one, rather than
     * one loaded from the database or a previously created object.
     *
     * @return true if it is new; otherwise, false
     */
    public boolean isNew() {
        return m_isNewInstance;
    }

    /**
     * Tests whether this {@code WizardState} has been loaded from the database
     * or a previously created object.
     *
     * @return true if it is Loaded from database; otherwise, false
     */
    public boolean isOld() {
        return !m_isNewInstance;
    }


    /**
     * Marks this state as a copy of an existing one or as a new one.
     *
     * @param isOld isOld
     */
    public void setCopy(boolean isOld) {
        m_isNewInstance = !isOld;
    }


    /**
     * Perform the validations necessary after this step has signalled that
     * it is valid.  This is used for mining steps, to invalidate further steps
     *
     * @param skipSteps skipped steps
     * @throws Exception on Error
     */
    public void validateWizard(StepType stepType, WizardStepState prevStepState, Vector skipSteps) throws Exception {
        // Only new states invalidate later steps; an old, reloaded state keeps its steps as they
        // were loaded.
        if (isNew()) {
            invalidateFurtherSteps(stepType);
        }
    }


    /**
     * Implements the abstract WizardState.finish() method.
     */
    @Override
    public void finish(Vector skippedSteps) throws Exception {
        try {
            // The builder is both the progress bar's task and its listener; start() runs the
            // build, and the outcome is read afterwards.
            ProgressBar progressBar =
                    new ProgressBar(BrowserFrame.getMainFrame(),
                            ResourceUtilities.getUILabel("MODEL_BUILD_DIALOG_TITLE"),
                            m_builder, true);
            m_builder.setProgressBar(progressBar);
            progressBar.start(ResourceUtilities.getUILabel("MODEL_BUILD_UPPER_DESC"), null);

            // A builder exception takes priority over a user cancel; only when neither happened is
            // the wizard marked finished.
            if (m_builder.getException() != null) { // contains an exception
                doAbortCancel(m_builder.getException());

            } else if (progressBar.hasUserCancelled()) { // user cancelled cleanup
                m_builder.cleanUp();

            } else { // No exceptions, and no Cancels --> Set a successfully finished state
                setWizardFinished();

                // The task is looked up under the name last given to setNewTaskName; if that was
                // never called, the name is empty.
                BrowserFrame.getMainFrame().getActiveTasksTable().findTask(m_newTaskName.toString());


            }
        } finally {
            // clear() runs whether the build succeeded, failed or was cancelled, including when
            // start() itself throws.
            if (m_builder != null)
                m_builder.clear();
        }

    }


    /**
     * Invalidate the states of the future Wizard  Steps
     *
     * @param stepType the step after which steps are invalidated
     * @throws Exception on Error
     */
    @Override
    protected void invalidateFurtherSteps(oracle.dmt.dm4j.wizard.steps.StepType stepType) throws Exception {
        // Iteration follows getStepKeys() order, so only steps listed after stepType are affected;
        // if stepType is not among the keys, nothing changes.
        boolean found = false;
        for (Iterator iter = getStepKeys().iterator(); iter.hasNext(); ) {
            StepType step = (StepType) iter.next();
            WizardStepState stepState = (WizardStepState) getStep(step);
            if (step == stepType) {
                found = true;
                continue;
            } else if (found) {
                // Each of these blocks marks dependent steps as INCONSISTENT, but only if they
                // have been loaded; UNLOADED steps are skipped because they will be loaded fresh
                // later.
                if (StepType.MODEL_STEP == (StepType) stepType) {
                    if ((StepType.DATA_STEP == step) &&
                            (stepState.getState() != StepStateType.UNLOADED)) {
                        stepState.setState(StepStateType.INCONSISTENT);
                    } else if ((StepType.OUTPUT_DATA_STEP == step) &&
                            (stepState.getState() != StepStateType.UNLOADED)) {
                        stepState.setState(StepStateType.INCONSISTENT);
                    }

                }

                if (StepType.DATA_STEP == (StepType) stepType) {
                    if ((StepType.ALGORITHM_STEP == step) &&
                            (stepState.getState() != StepStateType.UNLOADED)) {
                        stepState.setState(StepStateType.INCONSISTENT);
                    } else if ((StepType.SEQ_ID_STEP == step) &&
                            (stepState.getState() != StepStateType.UNLOADED)) {
                        stepState.setState(StepStateType.INCONSISTENT);
                    } else if ((StepType.TARGET_STEP == step) &&
                            (stepState.getState() != StepStateType.UNLOADED)) {
                        stepState.setState(StepStateType.INCONSISTENT);
                    } else if ((StepType.TARGET_VALUE_STEP == step) &&
                            (stepState.getState() != StepStateType.UNLOADED)) {
                        stepState.setState(StepStateType.INCONSISTENT);
                    } else if ((StepType.DATA_USAGE_STEP == step) &&
                            (stepState.getState() != StepStateType.UNLOADED)) {
                        stepState.setState(StepStateType.INCONSISTENT);
                    }

                    // For Predict and Explain states the name step is invalidated along with the data step.
                    if ((this instanceof PredictState || this instanceof ExplainState)
                            && (StepType.NAME_STEP == step) &&
                            (stepState.getState() != StepStateType.UNLOADED)) {
                        stepState.setState(StepStateType.INCONSISTENT);
                    }
                }

                if (StepType.SEQ_ID_STEP == (StepType) stepType) {
                    if ((StepType.DATA_USAGE_STEP == step) &&
                            (stepState.getState() != StepStateType.UNLOADED)) {
                        stepState.setState(StepStateType.INCONSISTENT);
                    }
                }

                if (StepType.ALGORITHM_STEP == (StepType) stepType) {
                    if ((StepType.SEQ_ID_STEP == step) &&
                            (stepState.getState() != StepStateType.UNLOADED)) {
                        stepState.setState(StepStateType.INCONSISTENT);
                    } else if ((StepType.TARGET_STEP == step) &&
                            (stepState.getState() != StepStateType.UNLOADED)) {
                        stepState.setState(StepStateType.INCONSISTENT);
                    } else if ((StepType.TARGET_VALUE_STEP == step) &&
                            (stepState.getState() != StepStateType.UNLOADED)) {
                        stepState.setState(StepStateType.INCONSISTENT);
                    }
                }

                if (StepType.TARGET_STEP == (StepType) stepType) {
                    if ((StepType.TARGET_VALUE_STEP == step) &&
                            (stepState.getState() != StepStateType.UNLOADED)) {
                        stepState.setState(StepStateType.INCONSISTENT);
                    } else if ((StepType.DATA_USAGE_STEP == step) &&
                            (stepState.getState() != StepStateType.UNLOADED)) {
                        stepState.setState(StepStateType.INCONSISTENT);
                    }
                }

                if (StepType.TM_OPTIONS_STEP == (StepType) stepType) {
                    if ((StepType.TARGET_VALUE_STEP == step) &&
                            (stepState.getState() != StepStateType.UNLOADED)) {
                        stepState.setState(StepStateType.INCONSISTENT);
                    }
                }

                // Always invalidate the finish step
                if (StepType.FINISH_STEP == step) {
                    if (stepState.getState() != StepStateType.UNLOADED) {
                        stepState.setState(StepStateType.INCONSISTENT);

                    }
                }
            }
        }
    }


    /**
     * Load ALL of the associated WizardStateStep(s) for this WizardState.
     * invoked only in the reentrant case.  when the state must be consistent
     * for later validations
     *
     * @throws Exception on Error
     */
    public void loadAllForReentrantState() throws Exception {

        int i = 0;
        for (Iterator iter = getStepKeys().iterator(); iter.hasNext(); ) {
            StepType step = (StepType) iter.next();
            WizardStepState stepState = (WizardStepState) getStep(step);

            // Only UNLOADED steps are loaded, so steps already loaded or edited keep their current
            // state.
            if (StepStateType.UNLOADED == stepState.getState()) {
                stepState.load();
            }


        }

    }


    /**
     * Return the model's default name for this task type.
     *
     * @return the model's default name
     */
    public abstract String getDefaultModelName();


    /**
     * Resynchronize the states of the WizardSteps.  The exact Steps and the way
     * in which the synchronization is done will vary by WizardState type.
     *
     * @return true if synchronization was performed, false otherwise.
     */
    public abstract boolean synchronize(Vector waizardSteps, WizardStepState skipStepType);


    /**
     * Display a prompt when synchronizing.  Prompt the user if they want to proceed and resynchronize thier prior
     * probabilities
     *
     * @param exception <code>String</code> containing the localized exception message
     * @return true if user proceeds, false if user does not
     */
    protected boolean showPriorsDialog(String exception) throws Exception {
        String title = ResourceUtilities.getUILabel("SYNCRHONIZE_COMPONENT_DIALOG_TITLE");
        int answer = JOptionPane.showConfirmDialog(null,
                ResourceUtilities.getstateExceptionMessage(exception),
                title, JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
        // "No" or closing the dialog returns false.
        if (answer == JOptionPane.YES_OPTION) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Check to see if the number of probabilities are greater than the number of classes
     *
     * @param aoWizardState           <code>ApplyOutputOptionState</code> the applyWizardState
     * @param iNumberOfTargetValueIds <code>int</code> the number of targets
     * @return <code> boolean</code> does it need to change?
     */
    protected boolean doesApplyOptionsNeedToChange(ApplyOutputOptionState aoWizardState, int iNumberOfTargetValueIds) {
        int count = 0;
        boolean ans = false;

        //
        // check to see if the apply output option needs to change because the target values changed
        //
        if (aoWizardState.isBottomNPredictions()) {
            // Only the active mode is checked, bottom-N before top-N, so a count stored for the
            // inactive mode never makes this return true.
            if (aoWizardState.getNumberOfBottomNPredictions().intValue() > iNumberOfTargetValueIds) {
                ans = true;
            }
        } else if (aoWizardState.isTopNPredictions()) {
            if (aoWizardState.getNumberOfTopNPredictions().intValue() > iNumberOfTargetValueIds) {
                ans = true;
            }
        }
        return ans;
    }


    /**
     * Perform the synchronize
     *
     * @param aoWizardState           <code>ApplyOutputOptionState</code> the applyWizardState
     * @param iNumberOfTargetValueIds <code>int</code> the number of targets
     */
    protected void performPriorsSynch(ApplyOutputOptionState aoWizardState, int iNumberOfTargetValueIds) {
        int count = 0;

        //
        // now just set the new count for the probabilties
        //
        if (aoWizardState.getNumberOfBottomNPredictions().intValue() > iNumberOfTargetValueIds) {
            aoWizardState.setNumberOfBottomNPredictions(new Integer(iNumberOfTargetValueIds));
        }
        if (aoWizardState.getNumberOfTopNPredictions().intValue() > iNumberOfTargetValueIds) {
            aoWizardState.setNumberOfTopNPredictions(new Integer(iNumberOfTargetValueIds));
        }
    }


    /**
     * Perform a specific synch to synch the apply ID to the data step
     *
     * @param newLds       <code> LDSDataSource</code>
     * @param currentState <code> WizardStepState</code>
     * @throws DM4JException
     * @throws Exception
     */
    protected void synchApplyIDs(LDSDataSource newLds, WizardStepState currentState) throws DM4JException, Exception {
        ApplyIDState applyIDState = ((ApplyIDState) getStep(StepType.APPLY_ID_STEP));

        // The previously selected ID attribute names are read before the data source is replaced,
        // so they can be matched against the new one by name.
        Vector vOriginalAppliedIDAttributes = applyIDState.getLDSDataSource().getAttributes(true, false);
        applyIDState.setLDSDataSource(newLds);

        // All attributes are excluded first, and only names still present in newLds are
        // re-included in row 0; names that no longer exist are dropped and trigger a single
        // warning.
        applyIDState.setAllAttributesToExclude();
        int newPosition = -1;
        int count = 0;
        boolean displayWarning = false;
        for (int i = 0; i < vOriginalAppliedIDAttributes.size(); i++) {
            newPosition = newLds.getAttributeIndex((String) vOriginalAppliedIDAttributes.get(i));
            if (newPosition == -1) {
                displayWarning = true;
            } else {
                count++;
                newLds.setData(LDSDataSource.INCLUDE, newPosition, new Boolean(true));

            }
        }

        if (displayWarning) {
            String title = ResourceUtilities.getUILabel("SYNCRHONIZE_COMPONENT_DIALOG_TITLE");
            JOptionPane.showMessageDialog(null,
                    ResourceUtilities.getstateExceptionMessage("SYNCHRONIZE_APPLY_IDS_CHANGED"),
                    title, JOptionPane.INFORMATION_MESSAGE);


        }
    }

    /**
     * Display the missing attributes dialog.
     *
     * @param lds             <code> LDSDataSource</code>
     * @param affectedKeyWord <code> Vector</code>
     */
    protected boolean displayMissingAttributesDialog(LDSDataSource lds, Vector affectedKeyWord) {
        try {
            // ask "do you want to ignore" dialog.
            boolean cancelled = new MissingAttributesDialog(getDialog(), lds, affectedKeyWord).isCancelled();
            return cancelled;
        } catch (Exception exc) {
            doAbortCancel(exc);
            return true;
        }
    }


    /**
     * Sets the name of newly created task.
     *
     * @param newTaskName <code> String</code>
     */
    public void setNewTaskName(String newTaskName) {
        // The buffer is reused, so it is cleared before appending, otherwise the old name would
        // stay in front of the new one.
        m_newTaskName.setLength(0);
        m_newTaskName.append(newTaskName);
    }

}
