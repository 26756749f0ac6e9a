/*
 * Stores the given state in the inherited m_state after handing it to the base step; any exception
 * is rethrown unchanged.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import oracle.dmt.dm4j.activity.wizard.state.ClusteringAlgorithmsState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;

public class ClusteringAlgorithmsPanel extends DM4JStep
{
	public ClusteringAlgorithmsPanel(ClusteringAlgorithmsState state)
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
