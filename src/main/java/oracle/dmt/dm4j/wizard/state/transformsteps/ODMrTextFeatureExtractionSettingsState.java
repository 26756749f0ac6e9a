/*
 * Keeps the feature-extraction settings of a text wizard step: a maximum term count, a maximum
 * distinct feature count, a memory size, and three flags that choose themes, regular tokens or
 * stemmed tokens as features. When the wizard is launched from the activity guide with text step
 * options, the constructor copies those values in and each setter writes changes back, so the two
 * objects stay in step; otherwise load fills in fixed defaults. Each setter that changes a value
 * moves a VALIDATED step back to DIRTY. validate checks that the three numbers are present and
 * positive, then sets the step to VALIDATED or DIRTY.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.Vector;

import oracle.dmt.dm4j.activity.steps.ODMrTextStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.transformsteps.ODMrTextFeatureExtractionSettingsStateError;

public class ODMrTextFeatureExtractionSettingsState extends WizardStepState
{
	/**
	 * The three numeric settings are boxed so that null can stand for an empty entry;
	 * validateFields reports null values and non-positive values as separate errors.
	 */
	private Integer     m_maximumTerms;
	private Integer     m_maximumDistinctFeatures;
	private boolean	    m_useThemesAsFeatures;
	private boolean 	m_useRegularTokensAsFeatures;
	private boolean 	m_useStemmedTokensAsFeatures;
	private Integer     m_memorySize;
	
	/**
	 * Stays null unless the constructor finds text step options in an activity-guide launch; while
	 * it is set, it receives every changed value and stops loadDefault from overwriting the
	 * fields.
	 */
	protected ODMrTextStepOptions m_options = null;
	
    /**
     * Constructor, generates a new ODMrTextFeatureExtractionSettingsState.
     * @param parent The parent WizardState of the ODMrTextFeatureExtractionSettingsState.
     * @param name The name of the ODMrTextFeatureExtractionSettingsState.
     * @param type The StepType of the ODMrTextFeatureExtractionSettingsState.
     */
	public ODMrTextFeatureExtractionSettingsState(WizardState parent,
			                                String  name,
			                                StepType type) 
	{
		super(parent, name, type);
		BrowserContext browserContext = parent.getBrowserContext();
		// Both the launch point and the options type must match; otherwise the fields keep Java
		// defaults (null numbers, false flags) until load supplies values.
		if(browserContext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE) && 
		          (browserContext.getOptions() instanceof ODMrTextStepOptions))
		{
			m_options = (ODMrTextStepOptions) browserContext.getOptions();
		}
    	
		if( m_options != null )
		{
			m_maximumTerms = m_options.getMaximumTerms();
			m_maximumDistinctFeatures = m_options.getMaximumDistinctFeatures();
			m_useThemesAsFeatures = m_options.getUseThemesAsFeatures();
			m_useRegularTokensAsFeatures = m_options.getUseRegularTokensAsFeatures();
			m_useStemmedTokensAsFeatures = m_options.getUseStemmedTokensAsFeatures();
			m_memorySize = m_options.getMemorySize(); 
		}
		
	
	}
	
  	/* (non-Javadoc)
  	 * @see oracle.dmt.dm4j.wizard.state.WizardStepState#validate(java.util.Vector)
  	 */
  	public void validate(Vector errors) throws Exception 
  	{
		// Field checks run first so that the state decision below sees any errors they add; errors
		// already in the vector also count and leave the step DIRTY.
		validateFields(errors);		  
		if(!ValidationUtil.validationsContainsErrors(errors))
		{
			// no errors
			this.setState(StepStateType.VALIDATED);
		}			
		else
		{
			setState(StepStateType.DIRTY);
		}
  	}
  	
  	/**
  	 * Validate fields.
  	 * @param errors The vector of validation errors.
  	 */
  	protected void validateFields(Vector errors) throws Exception
   	{
   		try
   		{
	   		// A null value gets only the empty error, because the positive checks below test for
	   		// null before unboxing, which would otherwise throw. For example, null terms adds
	   		// EMPTY_TERMS alone, while 0 adds INVALID_TERMS alone.
	   		if(m_maximumTerms == null)
	   		{
	   			errors.add(new StateValidation(ODMrTextFeatureExtractionSettingsStateError.ODMR_TEXT_SETTINGS_EMPTY_TERMS));
	   		}
	   		
	   		if(m_maximumDistinctFeatures == null)
	   		{
	   			errors.add(new StateValidation(ODMrTextFeatureExtractionSettingsStateError.ODMR_TEXT_SETTINGS_EMPTY_FEATURES));
	   		}
	   		
	   		if(m_memorySize == null)
	   		{
	   			errors.add(new StateValidation(ODMrTextFeatureExtractionSettingsStateError.ODMR_TEXT_SETTINGS_EMPTY_MEMORY_SIZE));
	   		}
	   		
	   		if(m_maximumTerms != null && m_maximumTerms <=0)
	   		{
	   			errors.add(new StateValidation(ODMrTextFeatureExtractionSettingsStateError.ODMR_TEXT_SETTINGS_INVALID_TERMS));
	   		}
	   		
	   		if(m_maximumDistinctFeatures != null && m_maximumDistinctFeatures <=0)
	   		{
	   			errors.add(new StateValidation(ODMrTextFeatureExtractionSettingsStateError.ODMR_TEXT_SETTINGS_INVALID_FEATURES));
	   		}
	   		
	   		if(m_memorySize != null && m_memorySize <=0)
	   		{
	   			errors.add(new StateValidation(ODMrTextFeatureExtractionSettingsStateError.ODMR_TEXT_SETTINGS_INVALID_MEMORY_SIZE));
	   		}
   		}
   		catch (Exception e)
   		{ 
   			// Any exception raised during the checks is reported as a single empty-terms error
   			// instead of propagating to the caller.
   			errors.add(new StateValidation(ODMrTextFeatureExtractionSettingsStateError.ODMR_TEXT_SETTINGS_EMPTY_TERMS));
   		}
   	}

  	/** 
  	 * Nothing to refresh for these settings.
  	 */
	public void refresh() throws Exception 
	{
	}
	
	/* (non-Javadoc)
	 * @see oracle.dmt.dm4j.wizard.state.WizardStepState#load()
	 */
	public void load() throws Exception 
	{
		// Delegates to loadDefault, so with activity-guide options the values copied by the
		// constructor survive load.
		loadDefault();
	}
	
    /**
     * Load the default settings.
     */
    public void loadDefault()  throws Exception
    {
    	if( m_options == null )
    	{
    		// preserve settings if an ODMrTextStepOptions has been set.
    		m_maximumTerms = new Integer(50);
    		m_maximumDistinctFeatures = new Integer(3000);
    		m_useThemesAsFeatures = false;
    		m_useRegularTokensAsFeatures = true;
    		m_useStemmedTokensAsFeatures = false;
    		m_memorySize = new Integer(500); 	
    	}
    }
	
	/**
	 * Sets the maximum terms.
	 * @param maximumTerms The maximum terms.
	 */
	public void setMaximumTerms(Integer maximumTerms)
	{
		// Null on either side always counts as a change, because compareTo cannot take null; so 50
		// to 50 changes nothing, while null to null still reassigns and can mark the step DIRTY.
		if( m_maximumTerms == null || maximumTerms == null ||
			m_maximumTerms.compareTo(maximumTerms) != 0)
		{
			// Only a VALIDATED step is downgraded; other states are left as they are, and the next
			// validate reassesses the new value.
			if(super.getState() == StepStateType.VALIDATED)
			{
				super.setState(StepStateType.DIRTY);
			}
			
			m_maximumTerms = maximumTerms;
			// Writing through keeps the activity-guide options equal to what this state holds.
			if(m_options != null)
				m_options.setMaximumTerms(m_maximumTerms);
		}
	}
	
	/**
	 * Gets the maximum terms.
	 * @return Integer maximum terms.
	 */
	public Integer getMaximumTerms()
	{
		return m_maximumTerms;
	}
	
	/**
	 * Sets the MaxDistinctFeatures.
	 * @param maximumDistinctFeatures The MaxDistinctFeatures.
	 */
	public void setMaximumDistinctFeatures(Integer maximumDistinctFeatures)
	{
		// Uses the same change test as setMaximumTerms: nulls force the update, and equal non-null
		// values skip it.
		if( m_maximumDistinctFeatures == null || maximumDistinctFeatures == null ||
			m_maximumDistinctFeatures.compareTo(maximumDistinctFeatures) != 0 )
		{
			if(super.getState() == StepStateType.VALIDATED)
			{
				super.setState(StepStateType.DIRTY);
			}
			
			m_maximumDistinctFeatures = maximumDistinctFeatures;
			if(m_options != null)
				m_options.setMaximumDistinctFeatures(m_maximumDistinctFeatures);
		}
	}
	
	/**
	 * Gets the maximum distinct features.
	 * @return Integer MaxDistinctFeatures.
	 */
	public Integer getMaximumDistinctFeatures()
	{
		return m_maximumDistinctFeatures;
	}
	
	/**
	 * Sets the UseThemesAsFeatures.
	 * @param useThemes The UseThemesAsFeatures.
	 */	
	public void setUseThemesAsFeatures(boolean useThemes)
	{
		// Primitive flags compare directly, so setting the current value does nothing and leaves
		// the state untouched.
		if(m_useThemesAsFeatures != useThemes)
		{
			if(super.getState() == StepStateType.VALIDATED)
			{
				super.setState(StepStateType.DIRTY);
			}
			
			m_useThemesAsFeatures = useThemes;
			if(m_options != null)
				m_options.setUseThemesAsFeatures(m_useThemesAsFeatures);
		}
	}
	
	/**
	 * Gets the UseThemesAsFeatures.
	 * @return boolean UseThemesAsFeatures.
	 */
	public boolean getUseThemesAsFeatures()
	{
		return m_useThemesAsFeatures;
	}
	
	/**
	 * Sets the UseRegularTokensAsFeatures.
	 * @param useRegularTokens The UseRegularTokensAsFeatures.
	 */	
	public void setUseRegularTokensAsFeatures(boolean useRegularTokens)
	{
		if(m_useRegularTokensAsFeatures != useRegularTokens)
		{
			if(super.getState() == StepStateType.VALIDATED)
			{
				super.setState(StepStateType.DIRTY);
			}
			
			m_useRegularTokensAsFeatures = useRegularTokens;
			if(m_options != null)
				m_options.setUseRegularTokensAsFeatures(m_useRegularTokensAsFeatures);
		}
	}
	
	/**
	 * Gets the UseRegularTokensAsFeatures.
	 * @return boolean UseRegularTokensAsFeatures.
	 */
	public boolean getUseRegularTokensAsFeatures()
	{
		return m_useRegularTokensAsFeatures;
	}
	
	/**
	 * Sets the UseStemmedTokensAsFeatures.
	 * @param useStemmedTokens The UseStemmedTokensAsFeatures.
	 */	
	public void setUseStemmedTokensAsFeatures(boolean useStemmedTokens)
	{
		if(m_useStemmedTokensAsFeatures != useStemmedTokens)
		{
			if(super.getState() == StepStateType.VALIDATED)
			{
				super.setState(StepStateType.DIRTY);
			}
			
			m_useStemmedTokensAsFeatures = useStemmedTokens;
			if(m_options != null)
				m_options.setUseStemmedTokensAsFeatures(m_useStemmedTokensAsFeatures);
		}
	}
	
	/**
	 * Gets the UseStemmedTokensAsFeatures.
	 * @return boolean UseStemmedTokensAsFeatures.
	 */
	public boolean getUseStemmedTokensAsFeatures()
	{
		return m_useStemmedTokensAsFeatures;
	}
	
	
	/**
	 * Sets the MemorySize.
	 * @param memorySize The MemorySize.
	 */
	public void setMemorySize(Integer memorySize)
	{
		// Follows the same null-aware change test, DIRTY transition and write-through as the other
		// numeric setters.
		if( m_memorySize == null || memorySize == null ||
			m_memorySize.compareTo(memorySize) != 0)
		{
			if(super.getState() == StepStateType.VALIDATED)
			{
				super.setState(StepStateType.DIRTY);
			}
			
			m_memorySize = memorySize;
			if(m_options != null)
				m_options.setMemorySize(m_memorySize);
		}
	}
	
	/**
	 * Gets the maximum memory size to use.
	 * @return Integer memory size
	 */
	public Integer getMemorySize()
	{
		return m_memorySize;
	}

   	/* (non-Javadoc)
   	 * @see oracle.dmt.dm4j.wizard.state.WizardStepState#postValidate(java.util.Vector)
   	 */
   	public boolean postValidate(Vector errors) throws Exception 
   	{
   		// Adds no checks after validation and always reports success.
   		return true;
   	}
}
