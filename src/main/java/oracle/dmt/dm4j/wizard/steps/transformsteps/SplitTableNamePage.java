package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.SplitNameState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * <p>Name and view Creation page for the Split data source wizards.<br></p>
 */
public class SplitTableNamePage extends DM4JPage
{    
	/** panel for this step */
	private SplitTableNamePanel m_panel;
	
	/** state class for this step */
	private SplitNameState m_state;
	
	/****************************************************************************
	 * <p>Creates a new instance of the Name and Creation page.</p>
	 *
	 * @param parentWizardState parent state
	 * @throws Exception if an exception occurs during object creation.
	 ****************************************************************************/
	public SplitTableNamePage(WizardState parentWizardState, StepType steptype)
		throws Exception
	{
		super(parentWizardState);
		
		try
		{
			setStepType(steptype);
			create(parentWizardState);
			
			// initialize whatever is peculiar to this step before calling init
			m_stepPanel = m_panel;
			setWizardStepState(m_state);
			
			DM4JWizardHelp.registerTopic(getContent(),"dm4j_xform_name_html");
			
		}
		catch (Exception ex)
		{
			throw ex;
		}
	}
	
	/****************************************************************************
	 * <p>Creates the Name and Creation page UI and initializes the default state of the
	 * page.</p>
	 * 
	 * @throws Exception if an exception occurs during UI creation.
	 ****************************************************************************/
	private void create(WizardState parentWizardState) throws Exception
	{
		// Set up the gross layout for the page
		
		// set the MVS label for this step
		setLabel(ResourceUtilities.getUILabel("SPLIT_NAME_STEP_NAME"));
		
		// set the image for this step
		setImage(parentWizardState.getImage());
		
		// create the state class for this step
		m_state = new SplitNameState(parentWizardState, "SPLIT_NAME_STEP_NAME", this.getStepType());
		
		parentWizardState.addStep(getStepType(), m_state); 
		// create the panel for this step to interact with the user
		
		m_panel = new SplitTableNamePanel(m_state);
		
		setInteractiveArea(m_panel);
		addWizardValidateListener(((SplitTableNamePanel)getInteractiveArea()));
	}
}
