package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.OutlierDataUsageState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * Wizard page for Outlier strategy. This contains Outlier strategy panel.
 *
 */

public class OutlierDataUsagePage extends DM4JPage {
    private OutlierDataUsagePanel m_panel;
    private OutlierDataUsageState m_state;

    public OutlierDataUsagePage(WizardState wState,
                                      StepType id) throws Exception {
        //invoke super with current wizard state
        super(wState);
        try {
            //set step type
            setStepType(id);
            //create step panel and step state
            create(wState);
            //set the step panel
            m_stepPanel = m_panel;
            //set the Outlier step state object
            setWizardStepState(m_state);
            
            //register panel with context sensitive help
            DM4JWizardHelp.registerTopic(getContent(), "dm4j_data_usage_outlier_html");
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
        setLabel(ResourceUtilities.getUILabel("DISCRETIZATION_DATA_USAGE_STEP_NAME"));
        //set the graphic for the step
        setImage(wState.getImage());
        //create the data usage state step
        m_state = new OutlierDataUsageState(wState, "DISCRETIZATION_DATA_USAGE_STEP_NAME",
                                         getStepType());
        //add the step to the wizard state
        wState.addStep(getStepType(), m_state);
        //create data usage panel
        m_panel = new OutlierDataUsagePanel(m_state);
        //set data usage panel as user defined panel for step
        setInteractiveArea(m_panel);
        //add validation listener
        addWizardValidateListener((OutlierDataUsagePanel)getInteractiveArea());
    }
}
