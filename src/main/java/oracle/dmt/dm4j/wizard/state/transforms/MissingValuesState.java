/*
 * Holds the state of the missing values wizard. It creates a MissingValuesDirector and a Graph
 * that the steps reach through getGraph. exit and finish release the graph, and
 * invalidateFurtherSteps marks dependent settings steps inconsistent when an earlier step changes.
 * The graph exists from construction until exit or finish sets it to null; after that, getGraph
 * returns null.
 */
package oracle.dmt.dm4j.wizard.state.transforms;

import java.sql.Connection;
import java.util.Locale;
import java.util.Vector;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.wizard.director.transforms.MissingValuesDirector;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.state.transformsteps.MissingValuesDataUsageState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dss.graph.Graph;
import oracle.dss.util.DefaultErrorHandler;

public class MissingValuesState extends TransformWizardState
{
  private Graph    m_graph = null;

  public MissingValuesState(BrowserContext launchPoint,
                            Connection connection)
  {
    super (launchPoint, connection);
    m_director = new MissingValuesDirector( this );

    if (null == m_graph)
    {
      // Builds the graph with its own error handler and the default locale, and hides the legend
      // area before any step uses it.
      DefaultErrorHandler eh = new DefaultErrorHandler();
      eh.setDebugMode(0);
      m_graph = new Graph(eh);
      m_graph.setLocale(Locale.getDefault());
      m_graph.setGraphType (17);
      m_graph.setAutoLayout(2);
      // get rid of the legend on the graph
      m_graph.getPFJ().setDisplay (m_graph.getPFJ().getLegendArea(), false); 
    }

  }

  public Graph getGraph()
  {
    return m_graph;
  }

  public void exit()
  {
    super.exit();

    // Cleaning up the graph and setting it to null means a later exit or finish skips it, and
    // getGraph returns null from then on.
    if( null != m_graph )
    {
      m_graph.cleanUp();
      m_graph = null;
    }

    MissingValuesDataUsageState dataUsageState = (MissingValuesDataUsageState)getStep( StepType.DATA_USAGE_STEP );
  }

  public void finish(Vector plan) throws Exception
  {
    super.finish( plan );

    if( null != m_graph )
    {
      m_graph.cleanUp();
      m_graph = null;
    }
    
    MissingValuesDataUsageState dataUsageState = (MissingValuesDataUsageState)getStep( StepType.DATA_USAGE_STEP );
  }

  /**
   * Touches only steps that come after step_index and are already loaded. A change to
   * SETTING_STEP_1 or SETTING_STEP_2 makes SETTING_STEP_3 INCONSISTENT. A change to
   * DATA_USAGE_STEP makes SETTING_STEP_1 and SETTING_STEP_2 INCONSISTENT. A later FINISH_STEP
   * becomes INCONSISTENT after any change.
   */
  protected void invalidateFurtherSteps(StepType step_index)
    throws Exception
  {
    boolean passedFound = false;
    WizardStepState currentStep;

    for (StepType key : (Vector<StepType>)getStepKeys())
    {
      currentStep = getStep(key);
      if (key == step_index)
      {
        passedFound = true;
        continue;
      }
      if (passedFound)
      {
        if (step_index == StepType.SETTING_STEP_1)
        {
          if (StepType.SETTING_STEP_3 == key)
            if (currentStep.getState() != StepStateType.UNLOADED)
              setStepState(currentStep, StepStateType.INCONSISTENT);
        }
        else if (step_index == StepType.SETTING_STEP_2)
        {
          if (StepType.SETTING_STEP_3 == key)
            if (currentStep.getState() != StepStateType.UNLOADED)
              setStepState(currentStep, StepStateType.INCONSISTENT);
        }
        else if (step_index == StepType.DATA_USAGE_STEP)
        {
          if (StepType.SETTING_STEP_1 == key)
            if (currentStep.getState() != StepStateType.UNLOADED)
              setStepState(currentStep, StepStateType.INCONSISTENT);
          if (StepType.SETTING_STEP_2 == key)
            if (currentStep.getState() != StepStateType.UNLOADED)
              setStepState(currentStep, StepStateType.INCONSISTENT);
        }

        if (StepType.FINISH_STEP == key)
        {
          if (currentStep.getState() != StepStateType.UNLOADED)
            setStepState(currentStep, StepStateType.INCONSISTENT);
        }
      }
    }
  }
}
