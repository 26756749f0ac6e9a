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
 *   Class ModelApplyNameState is
 *   the name state for a model.
 *
 */
public class ModelApplyNameState extends WizardStepState
{
    /** maximum length of model name */
    private final int NAME_LENGTH_MAX = 25;
	
    /** model name suffix */
    private final String NAME_SUFFIX = "";	

    /**
     * Applied model name.
     */
    protected StringBuffer m_modelApplyName = new StringBuffer(0);

    /**
     * Constructor for the name state.
     * @param parentWizardState the parent wizard state object
     * @param displayName the display name
     * @param stepType the step type
     */
    public ModelApplyNameState( WizardState parentWizardState,
                            String displayName,
                            StepType stepType )
    {
        super( parentWizardState, displayName, stepType );
    }
	
	/**
	 * Get the applied model name.
	 * @return String the applied model name
	 */
	public String getModelApplyName()
	{
		// Never returns null; the buffer starts out empty.
		return m_modelApplyName.toString();
	}
	
	/**
	 * Set the applied model name.
	 * @param modelApplyName the applied model name
	 */
	public void setModelApplyName(String modelApplyName)
	{
		// A null name is ignored, so the name cannot be cleared this way; an equal name does not
		// mark the step dirty.
		if ((modelApplyName != null) &&
			(!modelApplyName.equals(m_modelApplyName.toString())))
		{
			if (getState() == StepStateType.VALIDATED)
				setState(StepStateType.DIRTY);
		
			// Replaces the buffer instead of editing it, so a buffer handed out earlier is left
			// unchanged.
			m_modelApplyName = new StringBuffer(modelApplyName);
		}
	}
    
	/**
	 * Called to load the step for an old model.
	 * In this case just defer to the load for a new model.
     * @throws Exception
     */
    @Override
	protected void loadOld() throws Exception
    {
        // Old and new models both get a freshly generated default name.
        loadNew();
	}
    
    /**
     * Called to load the step for a new model.
     * Generate an applied model name.
     * @throws Exception
     */
    @Override
    protected void loadNew() throws Exception
    {
        // determine the name for the applied model name
        loadDefaultModelApplyName();
    }

    /**
     * Called just before a wizard step is loaded.
     * @return boolean true if preload successful or if no onEntry step state needs to be loaded
     * @throws Exception thrown by preload
     */
    @Override
    public boolean preload() throws Exception
    {
		// preload never needed
        return true;
    }
    
    /**
     * Called just before the state validations results are 
     * rendered for a wizard step.
     * @param stateValidations vector of state validations
     * @return boolean true if postValidate successful
     * @throws Exception thrown by postValidate
     */
    @Override
    @SuppressWarnings("unchecked")
    public boolean postValidate(Vector stateValidations) throws Exception
    {
		// postvalidate never needed
	    return true;
    }
    
    /**
     * Refresh operation for old mode.
     * Called just before a wizard step containing a model details
     * panel is displayed.
     * @throws Exception thrown by refresh for details mode
     */
    @Override
    protected void refreshOld() throws Exception
    {
		// refresh never needed
    }
    
    /**
     * Refresh operation for new mode.
     * Called just before a wizard step containing a model details
     * panel is displayed.
     * @throws Exception thrown by refresh for details mode
     */
    @Override
    protected void refreshNew() throws Exception
    {
		// refresh never needed
    }
    
    /**
     * Called on next of the name step.
     * Validates the data of this wizard step.
     * @param stateValidations the outputted state validations
     * @throws Exception thrown during validation
     */
    @Override
    @SuppressWarnings("unchecked")
    public void validate(Vector stateValidations) throws Exception
    {
        // validate the applied model name
        validateModelApplyName(stateValidations);

        // The step is set to validated only when no error was added, whether by this step or
        // earlier in the vector.
        if (!ValidationUtil.validationsContainsErrors(stateValidations))
        {
            // completed validation successfully
            setState(StepStateType.VALIDATED);
        }
    }
    
    /**
     * Validates the name.
     * @param stateValidations vector of state validations
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    private void validateModelApplyName(Vector stateValidations) throws Exception
    {
        // An empty name is reported as a missing required field, and the checks below still run.
        if (m_modelApplyName.length() == 0)
        {
            String msg = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
            String [] params = new String [] {ResourceUtilities.getUILabel("MODEL_APPLY_NAME")};

            stateValidations.add(
                new StateValidation(
                    NameStateError.MODEL_APPLY_NAME_EMPTY,
                    msg, params));
        }

        // validate length of model name
        if (!ValidationUtil.checkStringLength(m_modelApplyName.toString(), NAME_LENGTH_MAX))
        {
            // The limit is sent as the second message parameter, for example "25".
            String msg = ResourceUtilities.getstateExceptionMessage("MAXIMUM_LENGTH_EXCEEDED");
            String [] params = new String [] {
                                    ResourceUtilities.getUILabel("MODEL_APPLY_NAME"),
                                    Integer.toString(NAME_LENGTH_MAX)};

            stateValidations.add(
                new StateValidation(
                    NameStateError.MODEL_APPLY_NAME_EXCEEDS_MAXIMUM_LENGTH,
                            msg, params));
        }

        // validate that model name has valid db table name characters
        if (!ValidationUtil.containsOnlyValidDBNameCharacters(m_modelApplyName.toString()))
        {
            // An empty name can add this error as well, depending on ValidationUtil.
            stateValidations.add(new StateValidation(NameStateError.MODEL_NAME_INVALID));
        }
    }

    /**
     * Load a default name for the applied model name, based on the case
     * table name when launched from the activity guide, otherwise on the
     * default model name.
     * @throws SQLException 
     */
    protected void loadDefaultModelApplyName() throws SQLException
    {
		// Casts the parent to WizardState to reach the default model name and the connection.
		String defaultModelName = ((WizardState) getparentWizardState()).getDefaultModelName();
    	// This local limit of 30 only bounds the base name; the unique name made below is cut
    	// further so that it keeps within the field limit of 25.
    	final int NAME_LENGTH_MAX = 30;
        BrowserContext context = getparentWizardState().getBrowserContext();
        String applyFrom = null;

        // get applyFrom table or view name
        if (context.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE))
        {
            // Assumes the activity and its case table are present whenever the launch point is the
            // activity guide.
            applyFrom = context.getActivity().getCaseTable().getName();
        }

        // set model apply name
        if (applyFrom == null)
            applyFrom = defaultModelName;
        // Cuts the base name to 30 characters, for example a 40-character table name keeps its
        // first 30, before the suffix is added.
        if (applyFrom.length() > NAME_LENGTH_MAX)
            applyFrom = applyFrom.substring(0, NAME_LENGTH_MAX);

        // Builds a name that is unique on the connection from the base name and the "_A" suffix;
        // at most 7 digits keep it within 25 characters. Any SQLException is passed to the caller.
        String defaultName = ValidationUtil.createUniqueTableNameUsingRandom(applyFrom, 
       		((WizardState) getparentWizardState()).getConnection(), 9999999, "_A");

		// A name that is not a valid non-quoted database name is wrapped in double quotes.
		if (ValidationUtil.isValidNonQuotedDBObjectName(defaultName))
			setModelApplyName(defaultName);
		else
			setModelApplyName(DM4JStringUtils.addDoubleQuotes(defaultName));
	}
}
