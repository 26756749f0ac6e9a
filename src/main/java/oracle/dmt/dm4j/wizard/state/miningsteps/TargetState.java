/*
 * Manages the target-attribute step of a model-build wizard. It records which attribute is the
 * target, writes that choice into the attribute table owned by the data step, and checks the
 * choice before the wizard moves on. setTargetAttribute marks the new row as the target and first
 * resets the row of the previous target. The validate methods read counts, nulls, data type and
 * uniqueness from that same table. The table is never cached here; every access goes back through
 * the data step, so that step must exist before these methods run. After validation, postValidate
 * may extract target values behind a progress dialog when the wizard is new and has a target value
 * step.
 */
package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Vector;

import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.datasources.TargetValueDataSource;
import oracle.dmt.dm4j.wizard.director.minings.ModelBuildLoader;
import oracle.dmt.dm4j.wizard.director.minings.TargetValueExtractProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.AttributeImportanceModelBuildState;
import oracle.dmt.dm4j.wizard.state.minings.ClassificationModelBuildState;
import oracle.dmt.dm4j.wizard.state.minings.RegressionModelBuildState;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.miningsteps.TargetStateError;
import oracle.dmt.dm4j.wizard.validation.miningsteps.TargetStateWarning;

public class TargetState extends WizardStepState {
    private TargetValueDataSource m_targetValues;
    /**
     * Name of the current target; an empty buffer means no target is chosen yet.
     * setTargetAttribute edits it in place, while refreshNew swaps in a fresh empty buffer.
     */
    private StringBuffer m_targetAttribute = new StringBuffer(0);

    public TargetState(WizardState wizardState, String stateName, StepType stepType) {
        super(wizardState, stateName, stepType);
    }

    /**
     * Fetched again on each call from the data step's attribute table rather than kept here, so it
     * follows any change made in that step.
     */
    public Vector getAttributes() {
        return
            ((ModelDataState)getparentWizardState().getStep(StepType.DATA_STEP)).getAttributesFromLDSDataSource(true,
                                                                                                                true);
    }

    /**
     * Also delegated to the data step on every call.
     */
    public Vector getInEligibleTargetAttributes() {
        return ((ModelDataState) (getparentWizardState().getStep(StepType.DATA_STEP))).getInEligibleTargetAttributes();
    }

    /**
     * A null name, or the name already held, is ignored, so repeating the same choice leaves both
     * the step state and the table untouched. Otherwise a VALIDATED step drops to DIRTY. The old
     * target row is reset first, and then the new row is marked as target, given a mining type and
     * included.
     */
    public void setTargetAttribute(String targetAttribute) {
        if ((targetAttribute != null) && !(targetAttribute.equals(m_targetAttribute.toString()))) {
            if (getState() == StepStateType.VALIDATED) {
                setState(StepStateType.DIRTY);
            }

            unsetTargetAttribute(m_targetAttribute.toString());

            // Mining type defaults to categorical, and only a regression algorithm step switches
            // it to numerical. Any other algorithm state, or none at all (instanceof on null is
            // false), keeps categorical.
            String miningFunctionName = "categorical";

            WizardStepState state = (WizardStepState)getparentWizardState().getStep(StepType.ALGORITHM_STEP);
            if (state instanceof ClassificationAlgorithmState) {
                miningFunctionName = "categorical";
            } else if (state instanceof RegressionAlgorithmState) {
                miningFunctionName = "numerical";
            }

            // The row is found by matching the NAME column; if several rows match, the first one
            // wins.
            int row = getLDSDataSource().getFirstRowByColumnValue(LDSDataSource.NAME, targetAttribute);

            getLDSDataSource().setData(LDSDataSource.USAGE_TYPE, row, "target");
            getLDSDataSource().setData(LDSDataSource.MINING_TYPE, row, miningFunctionName);
            getLDSDataSource().setData(LDSDataSource.INCLUDE, row, new Boolean(true)); //make a target attribute active also

            // The buffer is updated last, so the unsetTargetAttribute call above still received
            // the previous name.
            m_targetAttribute.setLength(0);
            m_targetAttribute.append(targetAttribute);
        }
    }

    /**
     * Resets the row of a previous target. An empty name, as on the very first choice or after
     * refreshNew, skips the row lookup entirely.
     */
    protected void unsetTargetAttribute(String targetAttribute) {
        //Reset the usage of the previous target attribute
        if (targetAttribute.length() != 0) {
            int row = getLDSDataSource().getFirstRowByColumnValue(LDSDataSource.NAME, targetAttribute);
            String attrType = (String)getLDSDataSource().getData(LDSDataSource.DEFAULT_USAGE_TYPE, row);
            getLDSDataSource().setData(LDSDataSource.USAGE_TYPE, row, attrType);

            //make the last target active also
            getLDSDataSource().setData(LDSDataSource.USAGE_TYPE, row, "active");
        }
    }

    public String getTargetAttribute() {
        return m_targetAttribute.toString();
    }


    private void setTargetValues(TargetValueDataSource targetValues) {
        m_targetValues = targetValues;
    }

    private Vector getTargetValues() {
        return m_targetValues.getAttributes(TargetValueDataSource.TARGET_VALUE);
    }

    public LDSDataSource getLDSDataSource() {
        return ((ModelDataState)getparentWizardState().getStep(StepType.DATA_STEP)).getLDSDataSource();
    }

    protected void refreshOld() throws Exception
{
}

    /**
     * Refresh will reset the target attribute and load the defaults again
     */

    protected void refreshNew() throws Exception {

        // A new empty buffer replaces the old one. loadNew then sets a target again only for
        // activity-guide launches; other launches leave the target empty until the user picks one.
        m_targetAttribute = new StringBuffer(0);

        loadNew();

    }

    /**
     * Loading will initialize internal state - including state attributes that
     * need to be inferred from meta-data
     */

    protected void loadOld() throws Exception {
        ((ModelBuildLoader)((WizardState)getparentWizardState()).getMiningLoader()).buildTargetAttribute(this);

    }

    /**
     * Runs after validation. Extraction happens only when the wizard is new and the parent has a
     * target value step. An exception, whether reported by the extract process or thrown here,
     * goes to doAbortCancel, and the method still returns true. Only a user cancel in the progress
     * dialog returns false, and it also marks the step DIRTY so that it is no longer VALIDATED.
     */
    public boolean postValidate(Vector errors) throws Exception {
        //For a new wizard with a target value step, extract the target values

        boolean preloadIsSuccessful = true;

        Object o = null;
        try {
            ModelTargetValueState mtvs =
                (ModelTargetValueState)getparentWizardState().getStep(StepType.TARGET_VALUE_STEP);
            WizardState wizState = (WizardState)getparentWizardState();

            if ((mtvs != null) && wizState.isNew()) {
                TargetValueExtractProcess process =
                    new TargetValueExtractProcess((DataState)getparentWizardState().getStep(StepType.DATA_STEP));
                ProgressBar progressBar =
                    new ProgressBar(BrowserFrame.getMainFrame(), ResourceUtilities.getUILabel("TARGET_VALUE_EXTRACT_DIALOG_TITLE"),
                                    process, true);

                process.setProgressBar(progressBar);
                progressBar.start(ResourceUtilities.getUILabel("TARGET_VALUE_EXTRACT_DIALOG_TITLE"),
                                  ResourceUtilities.getUILabel("TARGET_VALUE_EXTRACT_DESCRIPTION"));

                Exception e = process.getException();
                if (e != null) {
                    getparentWizardState().doAbortCancel(e);
                    return preloadIsSuccessful;
                }


                if (progressBar.hasUserCancelled()) {
                    preloadIsSuccessful = false;
                    setState(StepStateType.DIRTY);
                }
            }
        } catch (Exception e) {
            getparentWizardState().doAbortCancel(e);
        }
        return preloadIsSuccessful;
    }

    /**
     * No preparation is needed before this step is shown, so it returns true unconditionally.
     */
    public boolean preload() throws Exception {
        return true;
    }

    /**
     * Loading will initialize internal state - including state attributes that
     * need to be inferred from meta-data
     */

    protected void loadNew() throws Exception {

        // Only an activity-guide launch pre-selects a target, using the alias of the activity's
        // target column; any other launch leaves the target empty.
        if (getparentWizardState().getBrowserContext().getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
            setTargetAttribute(getparentWizardState().getBrowserContext().getActivity().getTargetColumn().getAlias());
        }
    }

    /**
     * Applies two rules. First, a target must be named: an empty name gives TARGET_EMPTY, with the
     * target-name label as the message argument. Second, its COUNT must be non-zero. A null COUNT
     * cell counts as 0, so an attribute with no statistics also yields TARGET_ALL_NULLS.
     */
    protected void validateCommonTargetAttribute(Vector stateValidations) throws Exception {
        if (m_targetAttribute.length() == 0) {
            String message = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
            String[] message_args = {ResourceUtilities.getUILabel("TARGET_NAME")};
            stateValidations.add(new StateValidation(TargetStateError.TARGET_EMPTY, message, message_args));
        }
        else {
            //Do not allow Target attribute with all nulls values
            int row = getLDSDataSource().getAttributeIndex(m_targetAttribute.toString());
            int valueCount = 0;
            if (getLDSDataSource().getData(LDSDataSource.COUNT, row) != null) {
                valueCount = ((Integer)(getLDSDataSource().getData(LDSDataSource.COUNT, row))).intValue();
            }
            if (valueCount == 0) {
                stateValidations.add(new StateValidation(TargetStateError.TARGET_ALL_NULLS));
            }
        }
    }


    /**
     * validate calls this only after the common checks have added no error. At that point the
     * target is set and its COUNT is a non-null, non-zero Integer, which is why the casts below
     * read the cells without null checks.
     */
    protected void validateCategoricalTargetAttribute(Vector stateValidations) throws Exception {
        // Classification target checks only for classification and attribute importance builds
        if (getparentWizardState() instanceof ClassificationModelBuildState ||
            getparentWizardState() instanceof AttributeImportanceModelBuildState) {

            int row = getLDSDataSource().getAttributeIndex(m_targetAttribute.toString());

            String datatype = (String)getLDSDataSource().getData(LDSDataSource.DATA_TYPE, row);
            int valueCount = ((Integer)getLDSDataSource().getData(LDSDataSource.COUNT, row)).intValue(); 

            // A class target needs at least two distinct values; for example, a COUNT of 1 yields
            // TARGET_LESS_THAN_2_VALUES and nothing else.
            if (valueCount < 2) {
                stateValidations.add(new StateValidation(TargetStateError.TARGET_LESS_THAN_2_VALUES));
                //we do not add more validations since the above one takes care of it 
                return;
            }

            // NULLS is stored as a Float and truncated. A value of 3.0 gives 3 and raises the
            // warning, while any value below 1 gives 0 and raises none.
            int missingCount = ((Float)getLDSDataSource().getData(LDSDataSource.NULLS, row)).intValue();

            if (missingCount > 0) {
                stateValidations.add(new StateValidation(TargetStateWarning.TARGET_CONTAINS_NULLS));
            }

            // Check for float
            if (datatype.equals("FLOAT")) {
                stateValidations.add(new StateValidation(TargetStateWarning.TARGET_IS_FLOAT));
            }

            // The preferences are read only for the categorical bin limit checked below.
            UserPreferences prof = UserPreferences.getInstance();
            if (((Boolean)getLDSDataSource().getData(LDSDataSource.UNIQUE, row)).booleanValue()) {
                stateValidations.add(new StateValidation(TargetStateWarning.TARGET_IS_UNIQUE));
            }


            //check the distinctbincount of the target
            if (valueCount > prof.getMaxCategoricalBin()) {
                // Warns when distinct values exceed the user's categorical bin limit. For example,
                // a COUNT of 120 with a limit of 100 passes "120" and "100" as the message
                // arguments.
                String message = ResourceUtilities.getstateExceptionMessage("TARGET_DISTINCT_COUNT_HIGH");
                String[] warning_args = {Integer.toString(valueCount), Integer.toString(prof.getMaxCategoricalBin())};
                stateValidations.add(new StateValidation(TargetStateWarning.TARGET_DISTINCT_COUNT_HIGH, message,
                                                         warning_args));
            }
        }
    }

    /**
     * Only regression builds run this check. The target's DATA_TYPE must be FLOAT or NUMBER; any
     * other type, such as a character type, gives TARGET_REGRESSION_INVALID_DATATYPE.
     */
    protected void validateRegressionTargetAttribute(Vector stateValidations) throws Exception {
        if (getparentWizardState() instanceof RegressionModelBuildState) {
            int row = getLDSDataSource().getAttributeIndex(m_targetAttribute.toString());

            String datatype = (String)getLDSDataSource().getData(LDSDataSource.DATA_TYPE, row);

            if (!datatype.equals("FLOAT") &&
                !datatype.equals("NUMBER") ) {
                stateValidations.add(new StateValidation(TargetStateError.TARGET_REGRESSION_INVALID_DATATYPE));
            }
        }
    }

    /**
     * Checks run in a fixed order, and each runs only while ValidationUtil finds no error in the
     * vector. An earlier error, including one already in the caller's vector, therefore skips the
     * later checks. The step becomes VALIDATED only if no error is present at the end.
     */
    public void validate(Vector stateValidations) throws Exception {
        // calls all the validations 
        validateCommonTargetAttribute(stateValidations);
        if (!ValidationUtil.validationsContainsErrors(stateValidations)) {
            validateCategoricalTargetAttribute(stateValidations);
        }
        if (!ValidationUtil.validationsContainsErrors(stateValidations)) {
            validateRegressionTargetAttribute(stateValidations);
        }
        if (!ValidationUtil.validationsContainsErrors(stateValidations)) {
            setState(StepStateType.VALIDATED);
        }
    }
}
