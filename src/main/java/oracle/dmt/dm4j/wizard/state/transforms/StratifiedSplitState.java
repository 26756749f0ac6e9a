/*
 * Wizard state for a stratified split transform with a test output, holding the test view flag,
 * the test output data descriptor and a Graph built by the two-argument constructor.
 * invalidateFurtherSteps marks loaded later steps INCONSISTENT after a change, with NAME_STEP and
 * SETTING_STEP reached only from DATA_STEP. exit and finish release the graph after the inherited
 * work. The code-generation methods forward to a StratifiedSplitDirector and return null when none
 * is set.
 */
package oracle.dmt.dm4j.wizard.state.transforms;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.wizard.director.transforms.StratifiedSplitDirector;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dss.graph.Graph;
import oracle.dss.util.DefaultErrorHandler;

public class StratifiedSplitState
                                 extends TransformWizardState
{
  // Data Members...
  private boolean m_isTestView = true;
  private ComplexDataStructure m_testOutputDataDescriptor = null;

  private Graph m_graph = null;

  public StratifiedSplitState( BrowserContext browserContext,
                              Connection dbConnection )
  {
    super( browserContext, dbConnection );
    m_director = new StratifiedSplitDirector( this );
    // Always true here, since the field initializer runs after super returns.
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

  public ComplexDataStructure getTestOutputDataDescriptor()
  {
    return m_testOutputDataDescriptor;
  }

  public void setTestOutputDataDescriptor(
                                           ComplexDataStructure testOutputDataDescriptor )
  {
    this.m_testOutputDataDescriptor = testOutputDataDescriptor;
  }

  /**
   * Rewrites the inherited schema-name buffer and stores the view flag.
   */
  public void setNewTestTranformName( String schemaName,
                                       String taskName, boolean isTestView )
  {
    m_newSchemaName.setLength( 0 );
    m_newSchemaName.append( schemaName );
    m_isTestView = isTestView;
  }
  
  /**
   * Walks the step keys in order; nothing before or at the changed step is touched, and if
   * stepType is absent from the keys no step changes.
   */
  protected void invalidateFurtherSteps( StepType stepType )
                                                            throws Exception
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
        // Only a DATA_STEP change reaches NAME_STEP and SETTING_STEP; e.g. with keys DATA_STEP,
        // NAME_STEP, SETTING_STEP, FINISH_STEP and DATA_STEP changed, all three later steps are
        // marked if loaded, while a NAME_STEP change marks only FINISH_STEP.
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
  public StratifiedSplitState( BrowserContext browserContext,
                              Connection dbConnection, boolean isCodeGen )
  {
    // This constructor builds no graph, so getGraph returns null for a state made this way, and
    // exit and finish skip the graph clean-up.
    super( browserContext, dbConnection );
    m_director = new StratifiedSplitDirector( this );
  }

  public void constructCodGen() throws Exception
  {
    // The cast relies on both constructors storing a StratifiedSplitDirector.
    if ( this.m_director != null )
    {
      ( (StratifiedSplitDirector) this.m_director ).constructCodeGen();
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
  
  /**
   * Forwards to the director for the test-output arguments; null when no director is attached.
   */
  public Hashtable getCodeGenCreateTestArguments()
  {
    if ( this.m_director != null )
    {
      return this.m_director.getCodeGenCreateTestArguments();
    }
    return null;
  }  
}
