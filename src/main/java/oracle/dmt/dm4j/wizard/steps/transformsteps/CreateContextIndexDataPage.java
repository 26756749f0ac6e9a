package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CreateContextIndexDataState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.commonsteps.DataPanel;

/**
 * The CreateContextIndexDataPage class holds the step panel and step state for the Table page of the Data transformation.
 * <p>
 * <B>Extends</B>
 * <UL>
 * <LI>DM4JPage
 * </ul>
 * </p>
 * <p>
 * <B>Functional Atributes</B>
 * <UL>
 * <LI>Holds the step panels </li>
 * <LI>Holds the step state</li>
 * </ul>
 * </p>
 *
 */

public class CreateContextIndexDataPage extends DM4JPage
{
  /**
   * Reuses the common DataPanel with a context-index data state.
   */
  private DataPanel m_panel;

  private CreateContextIndexDataState m_state;

  /**
   * Null means the panel falls back to DATA_TRANSFORM_STEP_DESCRIPTION; the second constructor
   * sets a different key.
   */
  String m_panelDescriptionResourceKey = null;

  public CreateContextIndexDataPage(WizardState wizardState, StepType stepType)
    throws Exception
  {
    super(wizardState);

    try
    {
      setStepType(stepType);

      //
      // Create the DM4JSTep panel
      //
      create(wizardState);
      m_stepPanel = m_panel;
      setWizardStepState(m_state);

      // Register this step with the helpset
      //
      DM4JWizardHelp.registerTopic(getContent(), "dm4j_xform_data_html");
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  public CreateContextIndexDataPage(WizardState wizardState, StepType stepType,
                                String panelDescriptionResourceKey)
    throws Exception
  {
    super(wizardState);

    try
    {
      // Must be set before create, which reads it to choose the panel's description key.
      m_panelDescriptionResourceKey = panelDescriptionResourceKey;
      setStepType(stepType);

      //
      // Create the DM4JStep panel
      //
      create(wizardState);
      m_stepPanel = m_panel;
      setWizardStepState(m_state);

      // Register this step with the helpset
      //
      DM4JWizardHelp.registerTopic(getContent(), "dm4j_xform_data_html");
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  /**
   * Function <code>create()</code> Holds the step state and DM4JStep panel.
   * @param wizardState
   * @throws Exception
   */
  private void create(WizardState wizardState)
    throws Exception
  {
    setLabel(ResourceUtilities.getUILabel("DATA_STEP_NAME"));
    setImage(wizardState.getImage());
    m_state = new CreateContextIndexDataState(wizardState, "DATA_STEP_NAME", getStepType());
    // The state is added to the wizard before the panel is built on it.
    wizardState.addStep(getStepType(), m_state);
    String dataTransformDesc = "";

    if (m_panelDescriptionResourceKey == null)
    {
      dataTransformDesc = "DATA_TRANSFORM_STEP_DESCRIPTION";
    }
    else
    {
      dataTransformDesc = m_panelDescriptionResourceKey;
    }

    m_panel = new DataPanel(m_state, dataTransformDesc);
    setInteractiveArea(m_panel);
    addWizardValidateListener((DataPanel) getInteractiveArea());
  }
}
