/*
 * Wizard state for a stratified transform that owns a Graph, built only by the two-argument
 * constructor and released by exit or finish after the inherited work. invalidateFurtherSteps
 * marks loaded later steps INCONSISTENT: a DATA_STEP change reaches NAME_STEP, SETTING_STEP and
 * SETTING_STEP_1, and a SETTING_STEP change reaches SETTING_STEP_1. The code-generation methods
 * forward to a StratifiedDirector and return null when none is set.
 */
package oracle.dmt.dm4j.wizard.state.transforms;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.wizard.director.transforms.StratifiedDirector;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dss.graph.Graph;
import oracle.dss.util.DefaultErrorHandler;

public class StratifiedState
                            extends TransformWizardState
{
  private Graph m_graph = null;

  public StratifiedState( BrowserContext browserContext, Connection dbConnection )
  {
    super( browserContext, dbConnection );
    m_director = new StratifiedDirector( this );
    // Always true here, because the field initializer runs after super returns.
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
   * Walks the step keys in order and acts only on steps after the changed one; if stepType is not
   * in the keys, nothing is marked.
   */
  protected void invalidateFurtherSteps( StepType stepType ) throws Exception
  {
    boolean doInvalidate = false;
    Vector stepKeys = this.getStepKeys();
    Iterator iter = stepKeys.iterator();
    StepType checkedStepType;
    WizardStepState stepState;

    while ( iter.hasNext() )
    {
      checkedStepType = (StepType) iter.next();
      stepState = this.getStep( checkedStepType );

      if ( checkedStepType == stepType )
      {
        doInvalidate = true;
      }
      
      else if ( doInvalidate )
      {
        // A data change marks NAME_STEP, SETTING_STEP and SETTING_STEP_1 when they follow it and
        // are loaded.
        if ( StepType.DATA_STEP == stepType )
        {
          if ( StepType.NAME_STEP == checkedStepType )
          {
            if ( stepState.getState() != StepStateType.UNLOADED )
            { 
              setStepState( stepState, StepStateType.INCONSISTENT );
            }
          }
          else if ( StepType.SETTING_STEP == checkedStepType )
          {
            if ( stepState.getState() != StepStateType.UNLOADED )
            {
              setStepState( stepState, StepStateType.INCONSISTENT );
            }            
          }
          else if ( StepType.SETTING_STEP_1 == checkedStepType )
          {
            if ( stepState.getState() != StepStateType.UNLOADED )
            {
              setStepState( stepState, StepStateType.INCONSISTENT );
            }            
          }          
        }
        // A separate if rather than else-if, but stepType equals only one constant, so at most one
        // branch runs; e.g. a SETTING_STEP change marks a later, loaded SETTING_STEP_1 and
        // FINISH_STEP and nothing else.
        if ( StepType.SETTING_STEP == stepType )
        {
          if ( StepType.SETTING_STEP_1 == checkedStepType )
          {
            if ( stepState.getState() != StepStateType.UNLOADED )
            {
              setStepState( stepState, StepStateType.INCONSISTENT );
            }            
          }          
        }        
        
        // Whatever step changed, a loaded FINISH_STEP after it is marked INCONSISTENT.
        if ( StepType.FINISH_STEP == checkedStepType )
        {
          if ( stepState.getState() != StepStateType.UNLOADED )
          {
            setStepState( stepState, StepStateType.INCONSISTENT );
          }
        }
      }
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
    
    // Nulling the field lets a repeated exit or finish skip the graph.
    if ( null != m_graph )
    {
      m_graph.cleanUp();
      m_graph = null;
    }    
  }

  /**
   * @param settings
   * @throws Exception
   */
  public void finish( Vector settings ) throws Exception
  {
    // If super.finish throws, the graph is not released.
    super.finish( settings );
    
    if ( null != m_graph )
    {
      m_graph.cleanUp();
      m_graph = null;
    }    
  }

  /**
   * 
   * @param browserContext
   * @param dbConnection
   * @param isCodeGen
   */
  public StratifiedState( BrowserContext browserContext, Connection dbConnection,
                         boolean isCodeGen )
  {
    // Builds no graph, so getGraph returns null for a state made this way, and exit and finish
    // skip the graph clean-up.
    super( browserContext, dbConnection );
    m_director = new StratifiedDirector( this );
  }

  public void constructCodGen() throws Exception
  {
    // The cast relies on both constructors storing a StratifiedDirector.
    if ( this.m_director != null )
    {
      ( (StratifiedDirector) this.m_director ).constructCodeGen();
    }
  }

  public Vector getTxSQL( String schema ) throws Exception
  {
    if ( this.m_director != null )
    {
      return this.m_director.getTxSQL( schema );
    }
    return null;
  }

  /**
   * Forwards to the director; null when no director is attached.
   */
  public Hashtable getCodeGenCreateBuildArguments()
  {
    if ( this.m_director != null )
    {
      return this.m_director.getCodeGenCreateBuildArguments();
    }
    return null;
  }

  
}
