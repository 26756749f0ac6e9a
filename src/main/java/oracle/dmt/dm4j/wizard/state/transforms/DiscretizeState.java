package oracle.dmt.dm4j.wizard.state.transforms;

import java.sql.Connection;
import java.util.Locale;
import java.util.Vector;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.wizard.director.transforms.DiscretizeDirector;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dss.graph.Graph;
import oracle.dss.util.DefaultErrorHandler;

/**
 * Class to hold the state of the Discretize wizard.
 */
public class DiscretizeState extends TransformWizardState
{

  private Graph    m_graph = null;

  /**
   * Construct a discretize state.
   *
   * @param launchPoint the point at which the wizard was launched.
   * @param connection the database connection for the wizard to use.
   */
  public DiscretizeState(BrowserContext launchPoint,
                         Connection connection)
  {
    super (launchPoint, connection);
    m_director = new DiscretizeDirector( this );

    // m_graph is always null at this point, so the graph is created once for every new state.
    if (null == m_graph)
    {
      DefaultErrorHandler eh = new DefaultErrorHandler();
      eh.setDebugMode(0);
      m_graph = new Graph(eh);
      m_graph.setLocale(Locale.getDefault());
      // A fixed graph type and auto-layout mode; the legend is hidden just below.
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

    // The graph is released and set to null so that a later finish or exit does not clean it up a
    // second time.
    if( null != m_graph )
    {
      m_graph.cleanUp();
      m_graph = null;
    }
	  
    // Exit uses abortCleanUp on the steps, whereas finish uses finishCleanUp after a successful
    // run.
    WizardStepState step = 
      getStep( StepType.DATA_USAGE_STEP );
    if ( null != step )
      step.abortCleanUp();

    step = 
      getStep( StepType.DATA_STEP );
    if ( null != step )
      step.abortCleanUp();
  }


  public void finish( Vector plan ) throws Exception
  {
    // The base finish runs before the graph and the steps are cleaned up, so the transform can
    // still use them while it runs.
    super.finish( plan );

    if( null != m_graph )
    {
      m_graph.cleanUp();
      m_graph = null;
    }
    
    WizardStepState step = 
        getStep( StepType.DATA_USAGE_STEP );
    if ( null != step )
      step.finishCleanUp();

    step = 
      getStep( StepType.DATA_STEP );
    if ( null != step )
      step.finishCleanUp();
  }

}
