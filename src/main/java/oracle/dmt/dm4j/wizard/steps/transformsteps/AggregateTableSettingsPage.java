/*
 * Builds the wizard page for the GROUP BY and HAVING clauses of an aggregation query. The
 * constructor calls create, which makes an AggregateTableSettingsState, registers it with the
 * WizardState under this page's step type, and builds an AggregateTableSettingsPanel on that
 * state. Only after that are the panel and state handed to the page and the help topic registered.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.AggregateTableSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class AggregateTableSettingsPage extends DM4JPage
{

  String AGGREGATE_TABLE_SETTINGS_TRANSFORMATION_PAGE =
         "dm4j_xform_aggregate_groupby_html";

  String AGGREGATE_TABLE_SETTINGS_STEP_NAME =
         "Specify GROUP BY, or HAVING clause to the aggregation query.";

  private AggregateTableSettingsPanel m_panel;
  private AggregateTableSettingsState m_state;

  public AggregateTableSettingsPage(WizardState wizardState,StepType stepType)throws Exception
  {
    super(wizardState);
    try{
          setStepType(stepType);
          create(wizardState);

        // m_panel and m_state stay null until create returns, so these two lines must come after
        // it.
        m_stepPanel = m_panel;
        setWizardStepState(m_state);

        DM4JWizardHelp.registerTopic(getContent(),
                     AGGREGATE_TABLE_SETTINGS_TRANSFORMATION_PAGE);
       }
       catch(Exception ex)
       {
              throw ex;
       }

  }

  private void create(WizardState wizardState) throws Exception
  {

    setLabel(AGGREGATE_TABLE_SETTINGS_STEP_NAME);
    setImage(wizardState.getImage());

    m_state = new AggregateTableSettingsState(wizardState,
                                       AGGREGATE_TABLE_SETTINGS_STEP_NAME,
                                       getStepType());

    wizardState.addStep(getStepType(), m_state);
    m_panel = new AggregateTableSettingsPanel(m_state);


    setInteractiveArea(m_panel);
    // The cast relies on setInteractiveArea having just been given m_panel.
    addWizardValidateListener((AggregateTableSettingsPanel)getInteractiveArea());
  }
}
