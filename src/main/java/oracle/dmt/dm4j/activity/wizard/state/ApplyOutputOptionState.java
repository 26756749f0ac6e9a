package oracle.dmt.dm4j.activity.wizard.state;

import java.util.Vector;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.miningsteps.ApplyOutputOptionError;

/**
 * abstract class for the apply step that deals with what kind 
 * of prediction information to output: most probable, specific
 * predictions or top N predictions.
 */
public abstract class ApplyOutputOptionState
	extends WizardStepState
{
  /**
   * Upper bound on ranked predictions, for use by subclasses. It is not checked here.
   */
  protected static final Integer MAXIMUM_RANKED_PREDICTIONS = new Integer(1000000);
  protected static final int MAXIMUM_STRING_TARGET_VALUE_LENGTH = 64;

	/**
	 * The three flags act as mutually exclusive options. Each setter keeps exactly one of them
	 * true, falling back to most probable when an option is cleared.
	 */
	protected boolean	m_specificPredictions = false;
	protected boolean m_topNPredictions = false;
	protected Integer	m_numberOfTopNPredictions;
  protected boolean m_mostProbable = true;

  public ApplyOutputOptionState(WizardState parentWizardState,
	                              String id,
																StepType stepType)
	{
		super(parentWizardState, id, stepType);
	}

	public void setMostProbable(boolean mostProbable)
	{
		if ((m_mostProbable) != mostProbable)
		{
			// state changed
			if (getState() == StepStateType.VALIDATED)
				setState(StepStateType.DIRTY);
			m_mostProbable = mostProbable;
			if (mostProbable == true)
			{
				m_specificPredictions = false;
				m_topNPredictions = false;
			}
			else
      {
        // Clearing most probable turns on specific predictions, not top N.
        m_specificPredictions = true; // since one has to be true
      }
		}
	}

	public boolean isMostProbable()
	{
		return m_mostProbable;
	}

	public void setSpecificPredictions(boolean specificPredictions)
	{
		if ((m_specificPredictions) != specificPredictions)
		{
			// state changed
			if (getState() == StepStateType.VALIDATED)
				setState(StepStateType.DIRTY);
			m_specificPredictions = specificPredictions;
			if (specificPredictions == true)
			{
				m_mostProbable = false;
				m_topNPredictions = false;
			}
			else
        m_mostProbable = true; // since one has to be true
		}
	}

	public boolean isSpecificPredictions()
	{
		return m_specificPredictions;
	}

	public void setTopNPredictions(boolean ranked)
	{
		if ((m_topNPredictions) != ranked)
		{
			// state changed
			if (getState() == StepStateType.VALIDATED)
				setState(StepStateType.DIRTY);
			m_topNPredictions = ranked;
			if (ranked == true)
			{
				m_mostProbable = false;
				m_specificPredictions = false;
			}
			else
        m_mostProbable = true; // since one has to be true
		}
	}

	public boolean isTopNPredictions()
	{
		return m_topNPredictions;
	}

	public void setNumberOfTopNPredictions(Integer numberOfRankedPredicitions)
	{
		// A null on either side always counts as a change, so setting null twice still marks a
		// validated step dirty.
		if ((m_numberOfTopNPredictions) == null || numberOfRankedPredicitions == null ||
				m_numberOfTopNPredictions.compareTo(numberOfRankedPredicitions) != 0)
		{
			// state changed
			if (getState() == StepStateType.VALIDATED)
				setState(StepStateType.DIRTY);
			m_numberOfTopNPredictions = numberOfRankedPredicitions;
		}
	}

	public Integer getNumberOfTopNPredictions()
	{
		return m_numberOfTopNPredictions;
	}

	public void load()
		throws Exception
	{
    // set defaults for most probable option:
    m_mostProbable = true;
    // Top N defaults to 1, but load does not clear the specific or top N flags.
    m_numberOfTopNPredictions = new Integer(1);
	}

  protected void validateTopNPredictions(Vector validationsVector) 
    throws Exception
  {
    // validate topN predictions:
    Integer prop = new Integer(0);
    // Only a missing count is rejected. Zero, negative values and values above
    // MAXIMUM_RANKED_PREDICTIONS pass here.
    if ((m_numberOfTopNPredictions == null))
    {
      String explanation = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
      String value = ResourceUtilities.getUILabel("APPLY_OPTION_BOTN_VALUE");
      String stuff[] = { value };
      validationsVector.add(new StateValidation(ApplyOutputOptionError.TOP_N_EMPTY,
                                                explanation, stuff));
    }
  }

  protected abstract void validateSpecificPredictions(Vector validationsVector) 
    throws Exception;

  private void validateOptions(Vector validationsVector) 
    throws Exception
  {
    // Most probable needs no validation. Top N takes precedence if more than one flag is set.
    if (isTopNPredictions())
    {
      validateTopNPredictions(validationsVector);
    }
    else if (isSpecificPredictions())
    {
      validateSpecificPredictions(validationsVector);
    }
  }

  public void validate(Vector validationsVector)
		throws Exception
	{
    validateOptions(validationsVector);

    if (! ValidationUtil.validationsContainsErrors(validationsVector))
      setState(StepStateType.VALIDATED);
    else
      setState(StepStateType.DIRTY);
	}

	public boolean preload()
		throws Exception
	{
		return true;
	}

  public boolean postValidate(Vector validationsVector) throws Exception
  {
    // do nothing, for the most part.  sub classes may override.
    return true;
  }

  /**
	 * Returns the list of values specified by the specific predictions option.
	 * @return Vector - always null here; subclasses may override.
	 */
	public Vector getListOfSpecificPredictionValues()
	{
		// nothing to do here for now, classes may override
    return null;
	}


  /**
   * Returns the data type of the target attribute.
   *
   * @return null
   */
  public String getTargetAttributeDataType()
  {
    // nothing to do here for now, classes may override
    return null;
  }

}
