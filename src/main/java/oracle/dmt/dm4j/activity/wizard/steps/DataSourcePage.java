/*
 * Builds the data source step shared by the build, apply and test activity wizards. The
 * constructor records the step type and then calls create, which picks the title and detail text
 * from the class of the parent wizard state. create also registers a new DataSourceState under
 * that step type and installs a DataSourcePanel as both the interactive area and a validation
 * listener. The constructor then hands that panel and state to the base page and attaches a help
 * topic.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import oracle.dmt.dm4j.activity.wizard.state.ApplyActivityWizardState;
import oracle.dmt.dm4j.activity.wizard.state.BuildActivityWizardState;
import oracle.dmt.dm4j.activity.wizard.state.DataSourceState;
import oracle.dmt.dm4j.activity.wizard.state.TestActivityWizardState;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/** 
 * Class DataSourcePage is used for the data source step of the activity wizards.
 */
public class DataSourcePage extends DM4JPage {
    private DataSourcePanel m_panel;
    private DataSourceState m_state;

    public DataSourcePage(WizardState state, StepType stepType) throws Exception 
    {
        super(state);
        try
        {
            // This must run before create, which reads getStepType to build and register the step
            // state.
            this.setStepType(stepType);
            create(state);
            
            // m_panel and m_state are only assigned inside create, so these lines must follow it.
            m_stepPanel = m_panel;
            this.setWizardStepState(m_state);
            // Only build wizards get the build help topic; apply, test and any other parent get
            // the apply topic.
            if (this.getparentWizardState() instanceof BuildActivityWizardState)
                DM4JWizardHelp.registerTopic(getContent(), "dm4j_mining_activity_data_html");
            else
                DM4JWizardHelp.registerTopic(getContent(), "dm4j_mining_activity_apply_data_html");
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    private void create(WizardState state) throws Exception
    {            
        setLabel(ResourceUtilities.getUILabel("DATA_STEP_NAME"));
        setImage(state.getImage());
        
        // If the parent state is none of these three classes, no title is set.
        if (this.getparentWizardState() instanceof BuildActivityWizardState)
            setTitle(ResourceUtilities.getUILabel("BUILD_ACTIVITY_DATA_STEP_DESC"));
        else if (this.getparentWizardState() instanceof ApplyActivityWizardState)
            setTitle(ResourceUtilities.getUILabel("APPLY_ACTIVITY_DATA_STEP_DESC"));
        else if (this.getparentWizardState() instanceof TestActivityWizardState)
            setTitle(ResourceUtilities.getUILabel("TEST_ACTIVITY_DATA_STEP_DESC"));
        
        m_state = new DataSourceState(state, "DATA_STEP_NAME", this.getStepType());
        state.addStep(this.getStepType(), m_state);
        
        String detailKey = null;
        // Every non-build parent, apply and test included, gets the standalone detail text.
        if (m_state.getparentWizardState() instanceof BuildActivityWizardState)
            detailKey = "BUILD_ACTIVITY_DATA_STEP_DETAIL_DESC_BASIC";
        else
            detailKey = "BUILD_ACTIVITY_DATA_STEP_DETAIL_STANDALONE_DESC_BASIC";
        m_panel = new DataSourcePanel(m_state, detailKey);
        setInteractiveArea(m_panel);
        // The interactive area read back here is the m_panel set just above.
        addWizardValidateListener((DataSourcePanel)getInteractiveArea());
    }
}
