package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Vector;

import javax.datamining.algorithm.svm.KernelFunction;

import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.wizard.director.minings.RegressionModelBuildLoader;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * <p>This is a "bookkeeping" class that stores the state of the regression
 * algorithm step's wizard panels. This data state object has two flags, one
 * for each regression algorithms supported: Support Vector Machine, and
 * Generalized Linear Regression.<br>
 * The object also encapsulates the logic to validate the settings applied
 * for the selected algorithm.</p>
 */
public class RegressionAlgorithmState extends WizardStepState {

    /**
     * At most one of the two selection flags is true at a time; both may be false, in which case
     * validate checks neither algorithm.
     */
    private boolean m_supportVectorMachineSelected = false;
    private boolean m_generalizedLinearModelSelected = false;

    /**
     * Created lazily by the getter or eagerly by loadDefaults; the setter may also replace it with
     * a loaded state.
     */
    private SupportVectorMachineAlgorithmState m_svmAlgorithmState;
    private GeneralizedLinearModelAlgorithmState m_glmAlgorithmState;


    /**
     * Creates a new RegressionAlgorithmState object.
     *
     * @param state the parent wizard state
     * @param name the name of this state
     * @param type the wizard type of this state
     */
    public RegressionAlgorithmState(WizardState state, String name, StepType type) {
        super(state, name, type);
        // Launched from the activity guide, the activity type fixes the algorithm, so the flag is
        // preset here and allowAlgorithmSelection later returns false.
        if(getparentWizardState().getBrowserContext().getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
            ActivityType activityType = getparentWizardState().getBrowserContext().getActivity().getType();
            if (activityType == ActivityType.SVM_REGRESSION)
                setSupportVectorMachineSelected(true);
            else if (activityType == ActivityType.GLM_REGRESSION)
                setGeneralizedLinearModelSelected(true);

        }
    }

    /**
     * Sets the flag determining whether or not the Support Vector Machine
     * (SVM) algorithm is to be used in this wizard.
     *
     * @param selected a flag indicating whether (true) or not (false) to use
     * SVM
     */
    public void setSupportVectorMachineSelected(boolean selected) {
        // True only when the flag actually changes, so repeating the same value leaves a validated
        // step validated.
        if (!m_supportVectorMachineSelected == selected) {
            if (getState() == StepStateType.VALIDATED) {
                // Any change to a validated selection forces revalidation before the wizard can
                // proceed.
                setState(StepStateType.DIRTY);
            }
            m_supportVectorMachineSelected = selected;
            // allow only one selection at the time
            if (selected == true) {
                // Clearing SVM leaves GLM untouched, so deselecting can leave both flags false.
                m_generalizedLinearModelSelected = false;
            }
        }
    }

    /**
     * Sets the flag determining whether or not the Generalized Linear Model
     * algorithm is to be used in this wizard.
     *
     * @param selected a flag indicating whether (true) or not (false) to use
     * GLM
     */
    public void setGeneralizedLinearModelSelected(boolean selected) {
        if (!m_generalizedLinearModelSelected == selected) {
            if (getState() == StepStateType.VALIDATED) {
                setState(StepStateType.DIRTY);
            }
            m_generalizedLinearModelSelected = selected;
            // allow only one selection at the time
            if (selected == true) {
                // Mirror of the SVM setter: selecting GLM clears SVM, while deselecting GLM leaves
                // SVM as it is.
                m_supportVectorMachineSelected = false;
            }
        }
    }

    /**
     * Gets the flag determining whether or not the Support Vector Machine
     * (SVM) algorithm is to be used in this wizard.
     *
     * @return a flag indicating whether (true) or not (false) to use
     * SVM
     */
    public boolean getSupportVectorMachineSelected() {
        return m_supportVectorMachineSelected;
    }

    /**
     * Checks the flag determining whether or not the Support Vector Machine
     * (SVM) algorithm is to be used in this wizard.
     *
     * @return a flag indicating whether (true) or not (false) to use
     * SVM
     */
    public boolean isSupportVectorMachineSelected() {
        return m_supportVectorMachineSelected;
    }

    /**
     * Gets the flag determining whether or not the Generalized Linear Model
     * algorithm is to be used in this wizard.
     *
     * @return a flag indicating whether (true) or not (false) to use
     * GLM
     */
    public boolean getGeneralizedLinearModelSelected() {
        return m_generalizedLinearModelSelected;
    }

    /**
     * Checks the flag determining whether or not the Generalized Linear Model
     * algorithm is to be used in this wizard.
     *
     * @return a flag indicating whether (true) or not (false) to use
     * GLM
     */
    public boolean isGeneralizedLinearModelSelected() {
        return m_generalizedLinearModelSelected;
    }

    /**
     * Convenience method - retrieves the LDSDataSource associated with the data
     * step's data state object.
     *
     * @return the LDSDataSource currently being used in the wizard
     */
    public LDSDataSource getLDSDataSource() {
        // The data step is assumed to be a ModelDataState; any other type throws
        // ClassCastException.
        return((ModelDataState)getparentWizardState().getStep(
            StepType.DATA_STEP)).getLDSDataSource();
    }

    /**
     * Convenience method - retrieves the attribute count for the current
     * LDSDataSource.
     *
     * @return the number of attributes in the current wizard
     */
    public int getAttributeCount() {
        return ((ModelDataState)getparentWizardState().getStep(
            StepType.DATA_STEP)).getAttributeCountFromLDSDataSource();
    }

    public int getActiveAttributeCountExcludingTargets() {
      return ((ModelDataState)getparentWizardState().getStep(
        StepType.DATA_STEP)).getActiveAttributeCountExcludingTargets();
    }

    /**
     * Convenience method - retrieves the number of rows in the current
     * LDSDataSource.
     *
     * @return the number of "cases" in the current wizard
     */
    public int getCaseCount() {
        // Cast to DataState rather than ModelDataState, so this only needs the more general type.
        return ((DataState)getparentWizardState().getStep(
            StepType.DATA_STEP)).getCaseCount();
    }

    /**
     * Gets the data state object of the Support Vector Machine (SVM) algorithm
     *
     * @return the state object for the SVM algorithm
     */
    public SupportVectorMachineAlgorithmState getSupportVectorMachine() {
        // Lazy creation means callers never receive null, but any settings set earlier are
        // replaced only when the field was still null.
        if (m_svmAlgorithmState == null) {
            loadDefaultSVMSetting();
        }
        return m_svmAlgorithmState;
    }

    /**
     * Sets the data state object that will hold the Support Vector Machine
     * (SVM) algorithm
     *
     * @param state the state object that will hold the SVM algorithm
     */
    public void setSupportVectorMachineAlgorithm(SupportVectorMachineAlgorithmState state) {
        m_svmAlgorithmState = state;
    }

    /**
     * Gets the data state object of the Generalized Linear Model (GLM)
     * algorithm.
     *
     * @return the state object for the GLM algorithm
     */
    public GeneralizedLinearModelAlgorithmState getGeneralizedLinearModel() {
        // Same lazy default as for SVM, so an unloaded GLM state is filled with defaults on first
        // access.
        if (m_glmAlgorithmState == null) {
            loadDefaultGLMSetting();
        }
        return m_glmAlgorithmState;
    }

    /**
     * Sets the data state object that will hold the Generalized Linear Model
     * (GLM) algorithm
     *
     * @param state the state object that will hold the GLM algorithm
     */
    public void setGeneralizedLinearModelAlgorithm( GeneralizedLinearModelAlgorithmState state) {
        m_glmAlgorithmState = state;
    }

    @Override
    protected void refreshOld() throws Exception {
        //NO OP
    }

    @Override
    protected void refreshNew() throws Exception {
        //NO OP
    }

    /**
     * Selection is locked only for the activity guide launch point; every other launch point
     * allows it.
     */
    public boolean allowAlgorithmSelection() {
        boolean bRet = true;
        if (getparentWizardState().getBrowserContext().getLaunchPoint().
                equals(LaunchPoint.ACTIVITY_GUIDE)) {
            bRet = false;
        }
        return bRet;
    }

    /**
     * {@inheritDoc}
     *
     * This method is overridden to modify the loader used.
     *
     * @throws Exception
     */
    protected void loadOld() throws Exception {
        ((RegressionModelBuildLoader)((WizardState)this.getparentWizardState()).
            getMiningLoader()).buildAlgorithmSetting(this);
        // Called after the loader so that any algorithm state the loader did not build is filled
        // with defaults and never left null.
        getSupportVectorMachine();
        getGeneralizedLinearModel();
    }


    /**
     * {@inheritDoc}
     *
     * <p>No post validation is necessary for this wizard step: it a "dummy"
     * state object which does not need any built-in validation routines.</p>
     */
    public boolean postValidate(Vector errors) throws Exception {
        // no postValidation needed
        return true;
    }

    /**
     * {@inheritDoc}
     *
     * <p>No preloading is necessary for this wizard step: it a "dummy"
     * state object which does not need any built-in loading routines.</p>
     */
    public boolean preload() throws Exception {
        // No preload needed
        return true;
    }

    @Override
    protected void loadNew() throws Exception {
        // A new wizard always starts from fresh defaults, discarding any earlier algorithm states.
        loadDefaults();
    }


    /**
     * Sets the default values for the state objects holding the regression
     * algorithms.  These values can be modified in the wizard's user interface
     * for the regression algorithm step.
     */
    protected void loadDefaults() {
      loadDefaultSVMSetting();
      loadDefaultGLMSetting();
    }

    /**
     * The SVM kernel is left system determined; the other numeric settings start at the values
     * passed here.
     */
    protected void loadDefaultSVMSetting() {
      m_svmAlgorithmState =
          new SupportVectorMachineAlgorithmState( this,
                                                  KernelFunction.systemDetermined,
                                                  new Double(0.001),
                                                  new Double(0), new Double(0),
                                                  new Integer(50), new Double(0),
                                                  true);
    }

    /**
     * GLM starts at 0.95 for its first numeric setting, with the boolean options off and no value
     * for the null argument.
     */
    protected void loadDefaultGLMSetting() {
      m_glmAlgorithmState =
          new GeneralizedLinearModelAlgorithmState( this, new Double(0.95),
                                                    false, false, null, false);
    }

    /**
     * Checks the values applied for the regression algorithms used in this
     * model wizard and ensures they comply with the algorithm's limits.
     *
     * @param errors the validation errors resulting from this check
     * @throws Exception thrown if any error prevented the checks from running
     */
    public void validate(Vector errors) throws Exception {
        // Only the selected algorithm is validated; the settings of the unselected one are ignored
        // even if invalid.
        if (isSupportVectorMachineSelected()) {
            // This uses the field directly, not the lazy getter, so it relies on loadNew or
            // loadOld having created the state first.
            m_svmAlgorithmState.validate(errors);
        }

        if (isGeneralizedLinearModelSelected()) {
            m_glmAlgorithmState.validate(errors);
        }

        // Checks the whole vector, so errors added earlier by other steps also keep this step from
        // becoming validated.
        if (!ValidationUtil.validationsContainsErrors(errors)) {
            setState(StepStateType.VALIDATED);
        }
    }
}
