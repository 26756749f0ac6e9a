/*
 * Holds wizard state for a text transform that can produce two outputs, an explain output and a
 * mapping output, each with its own target name, view flag and output data descriptor. The two
 * name setters both rewrite the inherited m_newSchemaName, so the schema from the most recent call
 * is the one kept. The constructor attaches an ODMrTextDirector bound to this state. When a step
 * changes, invalidateFurtherSteps walks the step keys in order and marks chosen later steps
 * INCONSISTENT, the choice depending on which step changed.
 */
package oracle.dmt.dm4j.wizard.state.transforms;

import java.sql.Connection;
import java.util.Iterator;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.wizard.director.transforms.ODMrTextDirector;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class ODMrTextState
                          extends TransformWizardState
{
  /**
   * Set by the matching name setter below; both flags stay false until a setter is called.
   */
  protected boolean m_isExplainView = false;
  protected boolean m_isMappingView = false;

  /**
   * Reused buffer for the explain output name; the initial capacity of 30 only sizes the buffer
   * and does not cap the name length.
   */
  protected StringBuffer m_newExplainTransformName = new StringBuffer( 30 );
  /**
   * Null until set, so callers of the getter must handle null.
   */
  protected ComplexDataStructure m_explainOutputDataDescriptor = null;

  protected StringBuffer m_newMappingTransformName = new StringBuffer( 30 );
  protected ComplexDataStructure m_mappingOutputDataDescriptor = null;

  public ODMrTextState( BrowserContext browserContext, Connection dbConnection )
  {
    super( browserContext, dbConnection );
    // The director receives this state, so it can read the names and descriptors stored here.
    this.m_director = new ODMrTextDirector( this );
  }

  public ComplexDataStructure getExplainOutputDataDescriptor()
  {
    return m_explainOutputDataDescriptor;
  }

  public void setExplainOutputDataDescriptor(
                                            ComplexDataStructure explainOutputDataDescriptor )
  {
    this.m_explainOutputDataDescriptor = explainOutputDataDescriptor;
  }

  public ComplexDataStructure getMappingOutputDataDescriptor()
  {
    return m_mappingOutputDataDescriptor;
  }

  public void setMappingOutputDataDescriptor(
                                            ComplexDataStructure mappingOutputDataDescriptor )
  {
    this.m_mappingOutputDataDescriptor = mappingOutputDataDescriptor;
  }

  public void setNewExplainTranformName( String schemaName,
                                        String taskName, boolean isExplainView )
  {
    // Clearing before the append makes each call replace the previous name; without it a second
    // call would concatenate, e.g. "A" then "B" giving "AB".
    m_newExplainTransformName.setLength( 0 );
    m_newExplainTransformName
        .append( DM4JStringUtils.trimDoubleQuotes( taskName ) );

    // Shared with setNewMappingTranformName: whichever setter runs last decides the schema name.
    m_newSchemaName.setLength( 0 );
    m_newSchemaName.append( schemaName );

    m_isExplainView = isExplainView;
  }

  public void setNewMappingTranformName( String schemaName,
                                         String taskName, boolean isMappingView )
  {
    m_newMappingTransformName.setLength( 0 );
    m_newMappingTransformName
        .append( DM4JStringUtils.trimDoubleQuotes( taskName ) );

    m_newSchemaName.setLength( 0 );
    m_newSchemaName.append( schemaName );

    m_isMappingView = isMappingView;
  }  

  
  /**
   * Marks steps that follow the changed one as INCONSISTENT; a step listed before the changed step
   * in getStepKeys is never touched, and if stepType is not in the list nothing changes.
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
      
      // Steps are only examined once the changed step itself has been reached, so the order of the
      // key vector decides which steps count as further.
      if ( checkedStepType == stepType )
      {
        doInvalidate = true;
      }
      else if ( doInvalidate )
      {
        // Example: with keys DATA_STEP, SETTING_STEP_1, SETTING_STEP_2, SETTING_STEP_3,
        // FINISH_STEP and a change in SETTING_STEP_1, steps 2 and 3 and FINISH_STEP are marked,
        // each only if it is not UNLOADED.
        if ( StepType.SETTING_STEP_1 == stepType )
        {
          if ( StepType.SETTING_STEP_2 == checkedStepType )
          {
            // An UNLOADED step is left as is, so a step that was never loaded does not become
            // INCONSISTENT.
            if ( stepState.getState() != StepStateType.UNLOADED )
            {
              setStepState( stepState, StepStateType.INCONSISTENT );
            }
          }
          if ( StepType.SETTING_STEP_3 == checkedStepType )
          {
            if ( stepState.getState() != StepStateType.UNLOADED )
            {
              setStepState( stepState, StepStateType.INCONSISTENT );
            }
          }
        }

        else if ( StepType.SETTING_STEP_2 == stepType )
        {
          if ( StepType.SETTING_STEP_3 == checkedStepType )
          {
            if ( stepState.getState() != StepStateType.UNLOADED )
            {
              setStepState( stepState, StepStateType.INCONSISTENT );
            }
          }
        }
        else if ( StepType.DATA_STEP == stepType )
        {
          // A data change reaches SETTING_STEP, every numbered setting step, DATA_USAGE_STEP and
          // NAME_STEP, as long as each follows DATA_STEP in the key order.
          if ( StepType.SETTING_STEP == checkedStepType )
          {
            if ( stepState.getState() != StepStateType.UNLOADED )
            {
              setStepState( stepState, StepStateType.INCONSISTENT );
            }
          }          
          if ( StepType.SETTING_STEP_1 == checkedStepType )
          {
            if ( stepState.getState() != StepStateType.UNLOADED )
            {
              setStepState( stepState, StepStateType.INCONSISTENT );
            }
          }
          if ( StepType.SETTING_STEP_2 == checkedStepType )
          {
            if ( stepState.getState() != StepStateType.UNLOADED )
            {
              setStepState( stepState, StepStateType.INCONSISTENT );
            }
          }
          if ( StepType.SETTING_STEP_3 == checkedStepType )
          {
            if ( stepState.getState() != StepStateType.UNLOADED )
            {
              setStepState( stepState, StepStateType.INCONSISTENT );
            }
          }
          
          if ( StepType.DATA_USAGE_STEP == checkedStepType )
          {
            if ( stepState.getState() != StepStateType.UNLOADED )
            {
              stepState.setState( StepStateType.INCONSISTENT );
            }
          }
          if ( StepType.NAME_STEP == checkedStepType )
          {
            if ( stepState.getState() != StepStateType.UNLOADED )
            {
              stepState.setState( StepStateType.INCONSISTENT );
            }
          }
        }

        // Applies whatever step changed: a loaded FINISH_STEP after the changed step is always
        // marked INCONSISTENT.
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
  
}
