/*
 * Stores the given state in the inherited m_state after handing it to the base step; any exception
 * is rethrown unchanged.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import oracle.dmt.dm4j.activity.wizard.state.ClassificationAlgorithmsState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;

public class ClassificationAlgorithmsPanel extends DM4JStep
{
	public ClassificationAlgorithmsPanel(ClassificationAlgorithmsState state)
		throws Exception
	{
		super(state);
		try
		{
		     m_state = state;
		}
		catch(Exception exception)
		{
			throw exception;
		}
	}

	
}
