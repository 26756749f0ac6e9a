package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.SplitSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * <p>Split settings page for the Split data source wizards.</p>
 */
public class SplitSettingsPage extends DM4JPage
{                
	/** panel */
	private SplitSettingsPanel m_panel;
		
	/** state class for this step */
	private SplitSettingsState m_state;
	
	/** Flag that indicates if settings for split is to be stratified or not */
	private boolean m_isStratified;
	
	/****************************************************************************
	 * <p>Creates a new instance of the Split Settings page (not stratified).</p>
	 * 
	 * @param parentWizardState parent wizard state class.
	 * @throws Exception if an exception occurs during object creation.
	 ****************************************************************************/
	public SplitSettingsPage(WizardState parentWizardState, StepType steptype)
		throws Exception
	{
		// Pages built without a flag show the plain, non-stratified split settings and help topic.
		this(parentWizardState, steptype, false);
	}
	
	
	/****************************************************************************
	 * <p>Creates a new instance of the Split Settings page for Split Build wizard.</p>
	 * 
	 * @param parentWizardState parent wizard state class.
	 * @param isStratified indicate whether settings for stratified sampling or not.
	 * @throws Exception if an exception occurs during object creation.
	 ****************************************************************************/
	public SplitSettingsPage(WizardState parentWizardState, StepType steptype, boolean isStratified)
		throws Exception
	{
		super(parentWizardState);
		
		try
		{
			// The flag must be set before create(), which passes it to the panel being built
			// there.
			m_isStratified = isStratified;
			
			setStepType(steptype);
			create(parentWizardState);
			
			// initialize whatever is peculiar to this step before calling init
			m_stepPanel = m_panel;
			setWizardStepState(m_state);
			
			// The help topic follows the same flag as the panel, so stratified and plain split
			// pages open different help.
			DM4JWizardHelp.registerTopic(getContent(),(isStratified ? 
					"dm4j_xform_strat_split_set_html" : "dm4j_xform_split_html"));
		}
		catch (Exception ex)
		{
			throw ex;
		}
	}
	
	
	/****************************************************************************
	 * <p>Creates the Split Settings page UI and initializes the default state of the
	 * page.</p>
	 * 
	 * @throws Exception if an exception occurs during UI creation.
	 ****************************************************************************/
	private void create(WizardState parentWizardState) throws Exception
	{
		// Set up the gross layout for the page
		
		// set the MVS label for this step
		setLabel(ResourceUtilities.getUILabel("SPLIT_SETTINGS_STEP_NAME"));
		
		// set the image for this step
		setImage(parentWizardState.getImage());
		
		// create the state class for this step
		m_state = new SplitSettingsState(parentWizardState, "SPLIT_SETTINGS_STEP_NAME", this.getStepType());
		
		// The step state is registered with the parent under this page's step type, so setStepType
		// must already have run in the constructor.
		parentWizardState.addStep(getStepType(), m_state);
		
		// create the panel for this step to interact with the user
		
		m_panel = new SplitSettingsPanel(m_state, m_isStratified);
		
		
		setInteractiveArea(m_panel);
		// This cast only holds while the interactive area set just above is a SplitSettingsPanel.
		addWizardValidateListener(((SplitSettingsPanel)getInteractiveArea()));
		
	}
}
