/*
 * Holds and validates the name of a model test. The name is stored upper-cased unless it is
 * wrapped in double quotes, and a real change moves a VALIDATED step back to DIRTY. Loading builds
 * a default name from the activity's case table, or else from the data step's table, then shortens
 * it and passes it to a unique-name helper on the wizard's connection. validate gathers every
 * failing check and marks the step VALIDATED only when none is an error.
 */
package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.sql.SQLException;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.miningsteps.NameStateError;

/**
 * Wizard step state holding the model test name.
 */
public class ModelTestNameState extends WizardStepState {
    // maximum length of the model test name
    private final int NAME_LENGTH_MAX = 25;
    
    private final String NAME_SUFFIX = "";
    
    /**
     * Each accepted name replaces the buffer instead of editing it.
     */
    protected StringBuffer m_modelTestName;

    public ModelTestNameState(WizardState parentWizardState,
                              String displayString, StepType stepType) {
        super(parentWizardState, displayString, stepType);
        // Starts empty, so a name that was never set fails the empty check.
        m_modelTestName = new StringBuffer(0);
    }

    public String getModelTestName() {
        return m_modelTestName.toString();
    }

    public void setModelTestName(String name) {
        // A null name is ignored and the current name kept.
        if (name != null) {
            // Unquoted names are upper-cased; quoted names keep their case.
            if (!DM4JStringUtils.isDoubleQuotedString(name)) {
                name = name.toUpperCase();
            }
            // An unchanged name is a no-op, so the validation state survives.
            if (!name.equals(m_modelTestName.toString())) {
                if (this.getState() == StepStateType.VALIDATED)
                    this.setState(StepStateType.DIRTY);
                m_modelTestName = new StringBuffer(name);
            }
        }
    }

    protected void loadOld() throws Exception {
        // Editing an existing test still builds a fresh default name.
        this.loadNew();
    }

    protected void loadNew() throws Exception {
        loadDefaultModelTestName();
    }

    public boolean preload() throws Exception {
        return true;
    }

    public boolean postValidate(Vector warnings) throws Exception {
        return true;
    }

    protected void refreshOld() throws Exception {
    }

    protected void refreshNew() throws Exception {
    }

    public void validate(Vector validations) throws Exception {
        validateModelTestName(validations);
        if (!ValidationUtil.validationsContainsErrors(validations))
            setState(StepStateType.VALIDATED);
    }

    /**
     * The checks are independent, with no early return, so one name can collect several errors at
     * once.
     */
    private void validateModelTestName(Vector errors) throws Exception {

        boolean isDoubleQuotedMTName =
            DM4JStringUtils.isDoubleQuotedString(m_modelTestName.toString());

        String theModelTestName = m_modelTestName.toString();
        // Quotes are removed before checking, so "ab" in quotes counts as length 2, and an empty
        // quoted name fails the empty check.
        if (isDoubleQuotedMTName) {
            theModelTestName =
                    DM4JStringUtils.trimDoubleQuotes(theModelTestName);
        }

        // check for empty string
        if (theModelTestName.length() == 0) {
            String errString =
                ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
            String[] substitutionParms =
                { ResourceUtilities.getUILabel("MODEL_TEST_NAME") };
            errors.add(new StateValidation(NameStateError.MODEL_TEST_NAME_EMPTY,
                    errString, substitutionParms));
        }

        // check length
        if (!ValidationUtil.checkStringLength(theModelTestName,
                                              NAME_LENGTH_MAX)) {
            String errString =
                ResourceUtilities.getstateExceptionMessage("MAXIMUM_LENGTH_EXCEEDED");
            String[] substitutionParms =
                { ResourceUtilities.getUILabel("MODEL_TEST_NAME"),
                  Integer.toString(NAME_LENGTH_MAX) };
            errors.add(new StateValidation(NameStateError.MODEL_TEST_NAME_EXCEEDS_MAXIMUM_LENGTH,
                    errString, substitutionParms));
        }


        // check uniqueness		       
        if (!ValidationUtil.isModelTestNameUnique(theModelTestName,
                                                  ((WizardState)getparentWizardState()).getConnection())) {
            // Looked up on the wizard's database connection, so validation needs a live
            // connection.
            errors.add(new StateValidation(NameStateError.MODEL_TEST_NAME_DUPLICATE));
        }

        // If not delimited but invalid then an invalid object name exception
        if (!isDoubleQuotedMTName &&
            !ValidationUtil.isValidNonQuotedDBObjectName(theModelTestName)) {
            errors.add(new StateValidation(NameStateError.DATAMINING_NAME_INVALID_DB_OBJECT_NAME));
        }

    }
    
    protected void loadDefaultModelTestName() throws SQLException {
        
        // The data step must be a ModelTestDataState, or the cast fails.
        ModelTestDataState modelTestDataState =
            (ModelTestDataState)getparentWizardState().getStep(StepType.DATA_STEP);
        String defaultName = "DM4J$" + modelTestDataState.getSelectedTableName();
        
        // Reserve 12 characters in the name for the unique suffix.
        int NAME_LENGTH_MAX_MODIFIED =  NAME_LENGTH_MAX - 12;

        BrowserContext bc = getparentWizardState().getBrowserContext();
        String activityName = null;
        if (bc.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
          activityName = "DM4J$" + bc.getActivity().getCaseTable().getName();
        } 
        if (activityName == null)
          activityName = defaultName;
        // Example: DM4J$CUSTOMERS_TABLE (20 characters) is cut to the first 13, DM4J$CUSTOMER.
        if (activityName.length() > NAME_LENGTH_MAX_MODIFIED) {
          activityName = activityName.substring(0,NAME_LENGTH_MAX_MODIFIED);
        } 
        // The shortened base and the _TM suffix go to the unique-name helper on the wizard's
        // connection.
        activityName = ValidationUtil.createUniqueJDMObjectName(activityName,
            ((WizardState)getparentWizardState()).getConnection(), 
            "_TM");
        // A result that is not a valid unquoted object name is stored in double quotes, which also
        // keeps its case in setModelTestName.
        if (ValidationUtil.isValidNonQuotedDBObjectName(activityName)) {
          setModelTestName(activityName);
        } else {
          setModelTestName(DM4JStringUtils.addDoubleQuotes(activityName));
        }
      }
}
