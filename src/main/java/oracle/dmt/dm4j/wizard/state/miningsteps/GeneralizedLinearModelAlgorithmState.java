package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Vector;

import oracle.dmt.dm4j.activity.steps.GLMBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.GLMCBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.GLMRBuildStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.miningsteps.GeneralizedLinearAlgorithmStateError;

/**
 *   Class GeneralizedLinearModelAlgorithmState is
 *   a state object for a GeneralizedLinear Model
 *   Algorithm wizard step.
 *
 */
public class GeneralizedLinearModelAlgorithmState extends AlgorithmSettingState
{
	// confidence level
	private Double m_confidenceLevel;

	// default confidence level
	private Double m_defaultConfidenceLevel;

	// diagnostics table enabled
	private boolean m_diagnosticsTableEnabled;

	// default diagnostics table enabled
	private boolean m_defaultDiagnosticsTableEnabled;

	// ridge regression enabled
	private boolean m_ridgeRegressionEnabled;

	// default ridge regression enabled
	private boolean m_defaultRidgeRegressionEnabled;

	// ridge value
	private Double m_ridgeValue;

	// default ridge value
	private Double m_defaultRidgeValue;

	// ridge vif enabled
	private boolean m_ridgeVIFEnabled;

	// default ridge vif enabled
	private boolean m_defaultRidgeVIFEnabled;

	// positive class (for classification)
	private Object m_referenceTargetClass;

	// default positive class
	private Object m_defaultReferenceTargetClass;
	
	// build step options (only when launched from the activity guide)
	private GLMBuildStepOptions m_options = null;

	/**
	 * Constructor for classification algorithm.
	 * @param state the parent state object
	 * @param confidenceLevel the confidence level
	 * @param diagnosticsTableEnabled the diagnostics table -- true if enabled
	 * @param ridgeRegressionEnabled the enable ridge regression -- true if enabled
	 * @param ridgeValue the ridge value -- null means not enabled
	 * @param positiveClass the positive class value
	 */
	public GeneralizedLinearModelAlgorithmState(ClassificationAlgorithmState state, Double confidenceLevel,
		boolean diagnosticsTableEnabled, boolean ridgeRegressionEnabled, Double ridgeValue, Object positiveClass)
	{
		super(state);
		initialize(confidenceLevel, diagnosticsTableEnabled,
			ridgeRegressionEnabled, ridgeValue, false, positiveClass);
	}

	/**
	 * Constructor for classification algorithm.
	 * @param confidenceLevel the confidence level
	 * @param diagnosticsTableEnabled the diagnostics table -- true if enabled
	 * @param ridgeRegressionEnabled the enable ridge regression -- true if enabled
	 * @param ridgeValue the ridge value -- null means not enabled
	 * @param positiveClass the positive class value
	 */
	public GeneralizedLinearModelAlgorithmState(Double confidenceLevel,
		boolean diagnosticsTableEnabled, boolean ridgeRegressionEnabled, Double ridgeValue, Object positiveClass)
	{
		initialize(confidenceLevel, diagnosticsTableEnabled,
			ridgeRegressionEnabled, ridgeValue, false, positiveClass);
	}
	
	/**
	 * Constructor for regression algorithm.
	 * @param state the parent state object
	 * @param confidenceLevel the confidence level
	 * @param diagnosticsTableEnabled the diagnostics table -- true if enabled
	 * @param ridgeRegressionEnabled the enable ridge regression -- true if enabled
	 * @param ridgeValue the ridge value -- null means not enabled
	 * @param ridgeVIFEnabled true if the ridge VIF is enabled
	 */
	public GeneralizedLinearModelAlgorithmState(RegressionAlgorithmState state, Double confidenceLevel,
		boolean diagnosticsTableEnabled, boolean ridgeRegressionEnabled, Double ridgeValue, boolean ridgeVIFEnabled)
	{
		super(state);
		initialize(confidenceLevel, diagnosticsTableEnabled,
			ridgeRegressionEnabled, ridgeValue, ridgeVIFEnabled, null);
	}

	/**
	 * Constructor for regression algorithm.
	 * @param confidenceLevel the confidence level
	 * @param diagnosticsTableEnabled the diagnostics table -- true if enabled
	 * @param ridgeRegressionEnabled the enable ridge regression -- true if enabled
	 * @param ridgeValue the ridge value -- null means not enabled
	 * @param ridgeVIFEnabled true if the ridge VIF is enabled
	 */
	public GeneralizedLinearModelAlgorithmState(Double confidenceLevel,
		boolean diagnosticsTableEnabled, boolean ridgeRegressionEnabled, Double ridgeValue, boolean ridgeVIFEnabled)
	{
		initialize(confidenceLevel, diagnosticsTableEnabled,
			ridgeRegressionEnabled, ridgeValue, ridgeVIFEnabled, null);
	}

	/**
	 * Initializes the current settings, taken from the build step options
	 * when launched from the activity guide, otherwise from the parameters.
	 * The defaults are always taken from the parameters.
	 * @param confidenceLevel the confidence level
	 * @param diagnosticsTableEnabled the diagnostics table -- true if enabled
	 * @param ridgeRegressionEnabled the enable ridge regression -- true if enabled
	 * @param ridgeValue the ridge value -- null means ridge not enabled
	 * @param ridgeVIFEnabled true if the ridge VIF is enabled
 	 * @param defaultReferenceTargetClass the default reference target class value
	 */
	private void initialize(Double confidenceLevel,
		boolean diagnosticsTableEnabled, boolean ridgeRegressionEnabled, Double ridgeValue,
		boolean ridgeVIFEnabled, Object defaultReferenceTargetClass)
	{
		// Reads the browser context through the inherited step state; the constructors without a
		// parent state have no context, and the parameters are used.
		BrowserContext context = (m_wizardStepState != null) ?
			m_wizardStepState.getparentWizardState().getBrowserContext() : null;

        // Build step options are adopted only for an activity guide launch whose options are GLM
        // options; any other options object leaves m_options null and the parameters are used.
        if (context != null && context.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE) && context.getOptions() instanceof GLMBuildStepOptions)
        {
            m_options = (GLMBuildStepOptions)context.getOptions();
        }

        // With options present, the current values come from them and every setter below writes
        // back to them, so the wizard and the activity share one set of values.
        if (m_options != null)
        {
		    m_confidenceLevel = m_options.getConfidenceLevel();
		    m_diagnosticsTableEnabled = m_options.isDiagnosticsTableEnabled();
		    m_ridgeValue = m_options.getRidgeValue();
		    m_ridgeRegressionEnabled = m_options.isRidgeRegressionEnabled();
		    // Only regression options carry the VIF flag and only classification options carry the
		    // reference target class; otherwise these fields keep their Java defaults of false and
		    // null.
		    if (m_options instanceof GLMRBuildStepOptions)
		        m_ridgeVIFEnabled = ((GLMRBuildStepOptions)m_options).isRidgeVIFEnabled();
		    if (m_options instanceof GLMCBuildStepOptions)
		        m_referenceTargetClass = ((GLMCBuildStepOptions)m_options).getReferenceTargetClass();
        }
        else
        {
		    // Without options the reference target class takes the default class passed in.
		    m_referenceTargetClass = defaultReferenceTargetClass;
		    m_confidenceLevel = confidenceLevel;
		    m_diagnosticsTableEnabled = diagnosticsTableEnabled;
		    m_ridgeValue = ridgeValue;
		    m_ridgeRegressionEnabled = ridgeRegressionEnabled;
		    m_ridgeVIFEnabled = ridgeVIFEnabled;
        }

	    // The defaults always come from the parameters, never from the options, so restoring
	    // defaults can discard values the activity guide had supplied.
	    m_defaultConfidenceLevel = confidenceLevel;
	    m_defaultDiagnosticsTableEnabled = diagnosticsTableEnabled;
	    m_defaultRidgeRegressionEnabled = ridgeRegressionEnabled;
	    m_defaultRidgeValue = ridgeValue;
	    m_defaultRidgeVIFEnabled = ridgeVIFEnabled;
	    m_defaultReferenceTargetClass = defaultReferenceTargetClass;
	}

	/**
	 * Sets the confidence level.
	 * @param confidenceLevel the confidence level
	 */
	public void setConfidenceLevel(Double confidenceLevel)
	{
		// A null on either side always counts as a change, so setting null over null still marks
		// the step dirty and pushes null to the options.
		if ((m_confidenceLevel == null) || (confidenceLevel == null) ||
			(m_confidenceLevel.compareTo(confidenceLevel) !=0))
		{
			// Only a validated step is moved back to dirty; a step in any other state keeps that
			// state.
			if (m_wizardStepState.getState() == StepStateType.VALIDATED)
				m_wizardStepState.setState(StepStateType.DIRTY);

			m_confidenceLevel = confidenceLevel;

            if (m_options != null)
			    m_options.setConfidenceLevel(confidenceLevel);
		}
	}

	/**
	 * Gets the confidence level.
	 * @return Double the confidence level
	 */
	public Double getConfidenceLevel()
	{
		return m_confidenceLevel;
	}

	/**
	 * true if the diagnostics table is enabled
	 * @return boolean
	 */
	public boolean isDiagnosticsTableEnabled()
	{
		return m_diagnosticsTableEnabled;
	}

	/**
	 * Set true if the diagnostics table is enabled
	 * @param enabled true if diagnostics table enabled
	 */
	public void setDiagnosticsTableEnabled(boolean enabled)
	{
		// Setting the same value is a no-op, so the step is not marked dirty.
		if (m_diagnosticsTableEnabled != enabled)
		{
			if (m_wizardStepState.getState() == StepStateType.VALIDATED)
				m_wizardStepState.setState(StepStateType.DIRTY);

			m_diagnosticsTableEnabled = enabled;

            if (m_options != null)
			    m_options.setDiagnosticsTableEnabled(enabled);
		}
	}

	/**
	 * Set ridge value
	 * @param ridgeValue ridge value for ridge regression
	 */
	public void setRidgeValue(Double ridgeValue)
	{
		// A null on either side always counts as a change; compareTo is used because both values
		// are boxed Doubles.
		if ((m_ridgeValue == null) || (ridgeValue == null) ||
			(m_ridgeValue.compareTo(ridgeValue) !=0))
		{
			if (m_wizardStepState.getState() == StepStateType.VALIDATED)
				m_wizardStepState.setState(StepStateType.DIRTY);

			m_ridgeValue = ridgeValue;

            if (m_options != null)
			    m_options.setRidgeValue(ridgeValue);
		}
	}

	/**
	 * Get ridge value
	 * @return Double
	 */
	public Double getRidgeValue()
	{
		return m_ridgeValue;
	}

	/**
	 * Set reference target class (for classification)
	 * @param referenceTargetClass the reference target class value
	 */
	public void setReferenceTargetClass(Object referenceTargetClass)
	{
		// Uses equals, so the class value type must implement equals for a repeated set to be
		// skipped.
		if ((m_referenceTargetClass == null) || (referenceTargetClass == null) ||
			(!m_referenceTargetClass.equals(referenceTargetClass)))
		{
			if (m_wizardStepState.getState() == StepStateType.VALIDATED)
				m_wizardStepState.setState(StepStateType.DIRTY);
	
			m_referenceTargetClass = referenceTargetClass;
			
            // Only classification options carry the reference target class.
            if (m_options instanceof GLMCBuildStepOptions)
			    ((GLMCBuildStepOptions)m_options).setReferenceTargetClass(referenceTargetClass);
		}
	}

	/**
	 * Get reference target class (for classification)
	 * @return Object reference target class value
	 */
	public Object getReferenceTargetClass()
	{
		return m_referenceTargetClass;
	}

	/**
	 * true if ridge regression is enabled
	 * @return boolean
	 */
	public boolean isRidgeRegressionEnabled()
	{
		return m_ridgeRegressionEnabled;
	}

	/**
	 * Set true if ridge regression is enabled
	 * @param enabled true if the ridge regression is enabled
	 */
	public void setRidgeRegressionEnabled(boolean enabled)
	{
		// Setting the same value is a no-op, so the step is not marked dirty.
		if (m_ridgeRegressionEnabled != enabled)
		{
			if (m_wizardStepState.getState() == StepStateType.VALIDATED)
				m_wizardStepState.setState(StepStateType.DIRTY);
	
			m_ridgeRegressionEnabled = enabled;
	
            if (m_options != null)
			    m_options.setRidgeRegressionEnabled(enabled);
		}
	}
	
	/**
	 * true if the ridge VIF is enabled
	 * @return boolean
	 */
	public boolean isRidgeVIFEnabled()
	{
		return m_ridgeVIFEnabled;
	}

	/**
	 * Set true if the ridge VIF is enabled
	 * @param enabled true if the ridge VIF is enabled
	 */
	public void setRidgeVIFEnabled(boolean enabled)
	{
		if (m_ridgeVIFEnabled != enabled)
		{
			if (m_wizardStepState.getState() == StepStateType.VALIDATED)
				m_wizardStepState.setState(StepStateType.DIRTY);
	
			m_ridgeVIFEnabled = enabled;
	
            // The cast assumes regression options; restoreSettingsToDefault calls this on every
            // instance, so it only reaches the cast when the default differs from the current
            // value.
            if (m_options != null)
			    ((GLMRBuildStepOptions)m_options).setRidgeVIFEnabled(enabled);
		}
	}


	/**
	 * Called on next of the algorithm step. Validate the confidence level.
	 * @param stateValidations vector of state validations
	 * @throws Exception thrown during validation
	 */
	@SuppressWarnings("unchecked")
	protected void validateConfidenceLevel(Vector stateValidations) throws Exception
	{
		// Check if confidence level is empty.
		if (m_confidenceLevel == null)
		{
			// A null level is reported as a missing required field, with the confidence level
			// label as the message parameter.
			String msg = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
			String [] params =new String [] {ResourceUtilities.getUILabel("ALGO_GLM_CONFIDENCE_LEVEL")};
			stateValidations.add(new StateValidation(GeneralizedLinearAlgorithmStateError.ALGO_GLM_CONFIDENCE_LEVEL_EMPTY, msg, params));
		}
		// Check if confidence level is invalid.
		else if ((m_confidenceLevel <= 0.0) || (m_confidenceLevel >= 1.0))
		{
			// The level must lie strictly between 0 and 1, so 0.95 passes while 0.0 and 1.0 are
			// both rejected.
			stateValidations.add(new StateValidation(GeneralizedLinearAlgorithmStateError.ALGO_GLM_CONFIDENCE_LEVEL_INVALID));
		}
	}

	/**
	 * Validates that the ridge value, if set, is positive
	 * @param stateValidations
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	protected void validateRidgeValue(Vector stateValidations) throws Exception
	{
		// Check if ridge value is invalid
		if ((m_ridgeValue != null) && (m_ridgeValue <= 0.0))
		{
			// A null ridge value passes; only values of zero or less are reported.
			stateValidations.add(new StateValidation(GeneralizedLinearAlgorithmStateError.ALGO_GLM_RIDGE_VALUE_INVALID));
		}
	}

	/**
	 * Called on next of the algorithm step.
	 * Validates the state information.
	 * @param stateValidations vector of state validations
	 * @throws Exception thrown during validation
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void validate(Vector stateValidations) throws Exception
	{
		// validate ridge value
		if (isRidgeRegressionEnabled())
			validateRidgeValue(stateValidations);
	
		// validate the confidence level
		validateConfidenceLevel(stateValidations);
	}

	/**
	 * Called on next of the algorithm step.
	 * Validates the state information.
	 * @return vector the state validations
	 * @throws Exception thrown during validation
	 */
	@SuppressWarnings("unchecked")
	public Vector validate() throws Exception
	{
		// A fresh vector per call, so the result holds only this step's validations.
		Vector stateValidations = new Vector();

		validate(stateValidations);

		return stateValidations;
	}
	
    /**
     * Restore to default settings.
     */
    @Override
    public void restoreSettingsToDefault()
    {
        // Each setter does its own change check and pushes the value to the options when they are
        // present.
        setConfidenceLevel(m_defaultConfidenceLevel);
        setDiagnosticsTableEnabled(m_defaultDiagnosticsTableEnabled);
        // For regression this sets the class to null, which always counts as a change and so
        // always marks a validated step dirty.
        setReferenceTargetClass(m_defaultReferenceTargetClass);
        setRidgeRegressionEnabled(m_defaultRidgeRegressionEnabled);
        setRidgeVIFEnabled(m_defaultRidgeVIFEnabled);
        setRidgeValue(m_defaultRidgeValue);
        
        // Marks a validated step dirty even when no setter changed a value.
        if (m_wizardStepState.getState() == StepStateType.VALIDATED)
            m_wizardStepState.setState(StepStateType.DIRTY);
    }	
}
