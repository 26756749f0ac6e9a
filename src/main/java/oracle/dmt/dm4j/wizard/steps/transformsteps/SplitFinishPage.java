package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.SplitFinishState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * <p>Finish page for the Split data source wizards.<br></p>
 */
public class SplitFinishPage extends DM4JPage
{    
    /** panel for this step */
	private FinishPanel m_panel;
	
	/** state class for this step */
	private SplitFinishState m_state;
	
	/** resource key for the description of this step */
	String m_panelDescriptionResourceKey = null;

		
	/****************************************************************************
	 * <p>Creates a new instance of the Finish page.</p>
	 * 
	 * @param parentWizardState parent wizard state class.
	 * @throws Exception if an exception occurs during object creation.
	 ****************************************************************************/
	public SplitFinishPage(WizardState parentWizardState, StepType steptype)
		throws Exception
	{
		super(parentWizardState);
		
		try
		{
			setStepType(steptype);
			// create() must run before the panel and state are handed to the base page, because it
			// is what assigns m_panel and m_state; moving it later would register null.
			create(parentWizardState);
			
			// initialize whatever is peculiar to this step before calling init
			m_stepPanel = m_panel;
			// The state handed to the base page must be the same instance create() added to the
			// parent wizard state under this step type, so both see the same values.
			setWizardStepState(m_state);
			
		
			DM4JWizardHelp.registerTopic(getContent(),"dm4j_xform_finish_html");
			
		}
		catch (Exception ex)
		{
			// The exception is rethrown unchanged, so a failure in create() or help registration
			// aborts construction of the page.
			throw ex;
		}
	}
	
	/****************************************************************************
	 * <p>Creates a new instance of the Finish page with panel resource.</p>
	 * 
	 * @param parentWizardState parent wizard state class.
	 * @param panelDescriptionResourceKey resource key for panel description
	 * @throws Exception if an exception occurs during object creation.
	 ****************************************************************************/
	public SplitFinishPage(WizardState parentWizardState, StepType steptype, String panelDescriptionResourceKey)
		throws Exception
	{
		super(parentWizardState);
		
		try
		{
			// The key must be stored before create() runs, because create() reads it to choose the
			// panel description; set afterwards, the default text would be used.
			m_panelDescriptionResourceKey = panelDescriptionResourceKey;
			setStepType(steptype);
			create(parentWizardState);
			
			// initialize whatever is peculiar to this step before calling init
			m_stepPanel = m_panel;
			setWizardStepState(m_state);
			
		
			DM4JWizardHelp.registerTopic(getContent(),"dm4j_xform_finish_html");			
			
			
		}
		catch (Exception ex)
		{
			throw ex;
		}
	}
	
	
	
	/****************************************************************************
	 * <p>Creates the Finish page UI and initializes the default state of the
	 * page.</p>
	 * 
	 * @throws Exception if an exception occurs during UI creation.
	 ****************************************************************************/
	private void create(WizardState parentWizardState) throws Exception
	{
		// Set up the gross layout for the page
		
		// set the MVS label for this step
		setLabel(ResourceUtilities.getUILabel("FINISH_STEP_NAME"));
		
		// set the image for this step
		setImage(parentWizardState.getImage());
		
		// create the state class for this step
		m_state = new SplitFinishState(parentWizardState, "FINISH_STEP_NAME", this.getStepType());
		
		parentWizardState.addStep(getStepType(), m_state);
		
		// create the panel for this step to interact with the user
		String description;
		// A null key means the caller gave none, so the standard finish description resource is
		// used.
		if(m_panelDescriptionResourceKey == null)
		{
			description = "FINISH_STEP_DESCRIPTION";
		}
		else
		{
			description = m_panelDescriptionResourceKey;
		}
		
		m_panel = new FinishPanel(m_state, description);

		
		setInteractiveArea(m_panel);
		
		// The listener is the panel just installed as the interactive area, so the cast only holds
		// while setInteractiveArea receives a FinishPanel.
		this.addWizardValidateListener(((FinishPanel)getInteractiveArea()));
		// set the title
		
		String title = (((DM4JWizardDialog)parentWizardState.getDialog()).getWizardTitle());
		String[] templateArgs = new String[]{title};
		// Two lookups are made: the first fetches the message template, the second fills its
		// placeholder with the wizard title.
		setTitle(ResourceUtilities.getUILabel(ResourceUtilities.getUILabel("FINISH_STEP_SUCCESS_MESG"),templateArgs));
		
	}
}
