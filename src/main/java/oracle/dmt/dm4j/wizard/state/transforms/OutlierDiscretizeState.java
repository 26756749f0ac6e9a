/*
 * Holds wizard state for this transform and owns a Graph that steps can fetch through getGraph.
 * The constructor creates an OutlierDiscretizeDirector and configures the graph with no legend
 * area. exit and finish each run the inherited behaviour first, then release the graph and run the
 * matching clean-up, abort or finish, on the DATA_USAGE_STEP and DATA_STEP states when they exist.
 */
package oracle.dmt.dm4j.wizard.state.transforms;

import java.sql.Connection;
import java.util.Locale;
import java.util.Vector;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.wizard.director.transforms.OutlierDiscretizeDirector;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dss.graph.Graph;
import oracle.dss.util.DefaultErrorHandler;

public class OutlierDiscretizeState
                                   extends TransformWizardState
{

  //     Data Members...
  private Graph m_graph = null;

  /**
   * @param browserContext
   * @param dbConnection
   */
  public OutlierDiscretizeState( BrowserContext browserContext,
                                Connection dbConnection )
  {
    super( browserContext, dbConnection );
    m_director = new OutlierDiscretizeDirector( this );
    // m_graph is still null here because its field initializer runs after super returns, so the
    // graph is always built.
    if ( null == m_graph )
    {
      DefaultErrorHandler handler = new DefaultErrorHandler();
      handler.setDebugMode( 0 );
      m_graph = new Graph( handler );
      //set the graphics locale to use the default locale for the JVM.
      m_graph.setLocale( Locale.getDefault() );

      m_graph.setGraphType( 17 );

      // Enable the auto layout manager.
      m_graph.setAutoLayout( 2 );

      // hide the legend area
      m_graph.getPFJ().setDisplay( m_graph.getPFJ().getLegendArea(), false );
    }
  }

  /**
   * 
   * @return Graph
   */
  public Graph getGraph()
  {
    return m_graph;
  }
  
  public void exit()
  {
    super.exit();
    
    // Setting the field to null after cleanUp makes a later exit or finish skip the graph, so
    // cleanUp runs at most once.
    if ( null != m_graph )
    {
      m_graph.cleanUp();
      m_graph = null;
    }
    
    // Either step may be absent from this state, hence the null checks before each clean-up.
    WizardStepState wizardStepState = this.getStep( StepType.DATA_USAGE_STEP );
    
    if ( wizardStepState != null )
    {
      wizardStepState.abortCleanUp();
    }
    
    wizardStepState = this.getStep( StepType.DATA_STEP );
    
    if ( wizardStepState != null )
    {
      wizardStepState.abortCleanUp();
    }    
  }

  /**
   * @param settings
   * @throws Exception
   */
  public void finish( Vector settings ) throws Exception
  {
    // If super.finish throws, the graph is not released and neither step gets finishCleanUp.
    super.finish( settings );
    
    if ( null != m_graph )
    {
      m_graph.cleanUp();
      m_graph = null;
    }    
    
    WizardStepState wizardStepState = this.getStep( StepType.DATA_USAGE_STEP );
    
    if ( wizardStepState != null )
    {
      wizardStepState.finishCleanUp();
    }
    
    wizardStepState = this.getStep( StepType.DATA_STEP );
    
    if ( wizardStepState != null )
    {
      wizardStepState.finishCleanUp();
    }
  }

  
}
