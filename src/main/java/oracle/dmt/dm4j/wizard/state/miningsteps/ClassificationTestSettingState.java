/*
 * Records whether a classification model is tested with a standard test or with cross validation,
 * and the name under which the cross-validation result is stored. The two setters keep the flags
 * opposite and move a VALIDATED step back to DIRTY on change. validate runs validateTestOptions,
 * which, for cross validation only, requires the model from the model step to use naive Bayes and
 * checks the stored name for emptiness and length. The step ends VALIDATED or DIRTY depending on
 * whether the vector holds any errors.
 */
package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.sql.SQLException;
import java.util.Vector;

import javax.datamining.MiningAlgorithm;
import javax.datamining.base.Model;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.miningsteps.TestSettingError;

public class ClassificationTestSettingState extends WizardStepState
{
    /**
     * Initial name given to the cross-validation result before the user edits it.
     */
    public static final String MFS_NAME = "CrossValidateTestMFSName";
    /**
     * Upper limit passed to ValidationUtil.checkStringLength and shown to the user as the second
     * message argument.
     */
    private final int NAME_LENGTH_MAX = 64;

    protected boolean m_standardTest = true;
    protected boolean m_crossValidationTest = false;
    protected StringBuffer m_crossValidationMFSName =
      new StringBuffer(ClassificationTestSettingState.MFS_NAME);

    public ClassificationTestSettingState(WizardState wizardState,
                                          String name,
                                          StepType step)
    {
        super(wizardState, name, step);
    }

    protected void loadNew() throws Exception 
    {
        setDefaults();
    }

    protected void loadOld() throws Exception 
    {
    }

    protected void refreshNew() throws Exception
    {
        loadNew();
    }

    protected void refreshOld() throws Exception
    {
        loadOld();
    }

    /**
     * Called by loadNew; it does nothing in this class.
     */
    protected void setDefaults() throws SQLException
    {
    }

    protected void validateTestOptions(Vector validations) throws Exception
    {
        // Check if standard test or Cross Validation
        if (m_crossValidationTest)
        {
            validateNBModel(validations);
            validateCrossValidMFSName(validations);
        }
        
        // check if incorrect option selected
        if(!m_crossValidationTest && !m_standardTest)
            validations.add(new StateValidation(TestSettingError.CVT_NO_TEST_OPTION_CHOOSEN));
    }

    private void validateNBModel(Vector validations) throws Exception
    {
        // Check if a naive bayes model has been selected
        Model model = ((ModelState)getparentWizardState().getStep(StepType.MODEL_STEP)).restoreModel();
        // A null model adds no error; any model whose algorithm differs from naive Bayes adds
        // CVT_ABN_MODEL_NOT_ALLOWED.
        if (model != null && model.getMiningAlgorithm().compareTo(MiningAlgorithm.naiveBayes) != 0)
        {
            validations.add(new StateValidation(TestSettingError.CVT_ABN_MODEL_NOT_ALLOWED));
        }
    }

    private void validateCrossValidMFSName(Vector validations) throws Exception
    {
        // Check if the user has entered an MFS name
        if (m_crossValidationMFSName.length() == 0)
        {
            String msg = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
            String[] args = new String[1];
            args[0] = ResourceUtilities.getUILabel("TEST_CROSS_VALID_MFS_NAME");
            validations.add(new StateValidation(TestSettingError.CVT_MFS_NAME_EMPTY,
                                                msg,
                                                args));
        }
        // Check if the MFS name exceeds the maximum length allowed
        if (!ValidationUtil.checkStringLength(m_crossValidationMFSName.toString(), NAME_LENGTH_MAX))
        {
            String msg = ResourceUtilities.getstateExceptionMessage("MAXIMUM_LENGTH_EXCEEDED");
            String[] args = new String[2];
            args[0] = ResourceUtilities.getUILabel("TEST_CROSS_VALID_MFS_NAME");
            args[1] = Integer.toString(NAME_LENGTH_MAX);
            validations.add(new StateValidation(TestSettingError.CVT_MFS_NAME_EXCEEDS_MAXIMUM_LENGTH,
                                                msg,
                                                args));
        }
    }

    public void validate(Vector validations) throws Exception
    {
        validateTestOptions(validations);

        // The decision looks at the whole vector, so errors added by a caller before this call
        // also leave the step DIRTY.
        if(!ValidationUtil.validationsContainsErrors(validations))
            setState(StepStateType.VALIDATED);
        else
            setState(StepStateType.DIRTY);
    }

    public boolean preload() throws Exception 
    {
        return true;
    }

    public boolean postValidate(Vector validations) throws Exception 
    {
        return true;
    }

    public void setStandardTest(boolean standard)
    {
        if (m_standardTest != standard)
        {
            if (getState() == StepStateType.VALIDATED)
                setState(StepStateType.DIRTY);
            
            m_standardTest = standard;
            // Keeps the choice exclusive: turning standard off turns cross validation on, and the
            // other way round.
            m_crossValidationTest = !standard;            
        }
    }

    public boolean isStandardTest()
    {
        return m_standardTest;
    }

    public void setCrossValidationTest(boolean crossValidate)
    {
        if (m_crossValidationTest != crossValidate)
        {
            if (getState() == StepStateType.VALIDATED)
                setState(StepStateType.DIRTY);
            
            m_crossValidationTest = crossValidate;
            m_standardTest = !crossValidate;
        }
    }

    public boolean isCrossValidationTest()
    {
        return m_crossValidationTest;
    }

    public void setCrossValidationMFSName(String mfsName) 
    {
        // The comparison uses the untrimmed input while storage trims it, so passing " abc" when
        // "abc" is stored still marks the step dirty and stores "abc" again.
        if (m_crossValidationMFSName != null && !mfsName.equals(m_crossValidationMFSName.toString()) )
        {
            if (getState() == StepStateType.VALIDATED)
                setState(StepStateType.DIRTY);
            
            m_crossValidationMFSName = new StringBuffer(mfsName.trim());
        }
    }

    public String getCrossValidationMFSName() 
    {
        return m_crossValidationMFSName.toString();
    }
}
