package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.OutlierDataState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.commonsteps.DataPanel;

/**
 * Wizard page for Outlier to encapsulate Data panel and DataState.
 *
 */
public class OutlierDataPage extends DM4JPage {
    private DataPanel m_panel;
    private OutlierDataState m_state;

    public OutlierDataPage(WizardState wState,
                             StepType id) throws Exception {
        //invoke super with current wizard state
        super(wState);
        // Any failure during setup is rethrown unchanged, so the caller of the constructor still
        // sees it.
        try {
            //set step type
            setStepType(id);
            //create step panel and step state
            create(wState);
            //set the step panel
            m_stepPanel = m_panel;
            //set the step state object
            setWizardStepState(m_state);

            //register panel with context sensitive help
            DM4JWizardHelp.registerTopic(getContent(), "dm4j_xform_data_html");
        }
        catch(Exception ex) {
            throw ex;
        }
    }

    /**
     * Initialize user defined wizard and wizard state
     * @param wState
     * @throws Exception
     */
    private void create(WizardState wState) throws Exception {
        //set name
        setLabel(ResourceUtilities.getUILabel("DATA_STEP_NAME"));
        //set the graphic for the step
        setImage(wState.getImage());
        //create the data state step
        m_state = new OutlierDataState(wState, "DATA_STEP_NAME", getStepType());
        //add the step to the wizard state
        wState.addStep(getStepType(), m_state);
        //create data panel
        if(m_state.allowDataSelection()){
            m_panel = new DataPanel(m_state,"MRC_DATA_TRANSFORM_STEP_DESCRIPTION");
        }else
            m_panel = new DataPanel(m_state,"MRC_DATA_TRANSFORM_STEP2_DESCRIPTION");
        //set data panel as user defined panel for step
        setInteractiveArea(m_panel);
        //add validation listener
        addWizardValidateListener((DataPanel)getInteractiveArea());

    }

}
