/*
 * Wizard state for a split transform that also produces a test output, keeping that output's name,
 * view flag and data descriptor alongside the inherited state. Both constructors attach a
 * SplitDirector, and the code-generation calls forward to it, returning null when no director is
 * set.
 */
package oracle.dmt.dm4j.wizard.state.transforms;

import java.sql.Connection;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.wizard.director.transforms.SplitDirector;

public class SplitState
                       extends TransformWizardState
{
  /**
   * Defaults to true until setNewTestTranformName supplies a value.
   */
  protected boolean m_isTestView = true;

  protected StringBuffer m_newTestTransformName = new StringBuffer( 30 );
  /**
   * Null until set, so callers of the getter must handle null.
   */
  protected ComplexDataStructure m_testOutputDataDescriptor = null;

  public ComplexDataStructure getTestOutputDataDescriptor()
  {
    return m_testOutputDataDescriptor;
  }

  public void setTestOutputDataDescriptor(
                                           ComplexDataStructure testOutputDataDescriptor )
  {
    this.m_testOutputDataDescriptor = testOutputDataDescriptor;
  }

  public void setNewTestTranformName( String schemaName,
                                       String taskName, boolean isTestView )
  {
    // Cleared first so each call replaces the name rather than appending; the inherited
    // schema-name buffer is rewritten the same way.
    m_newTestTransformName.setLength( 0 );
    m_newTestTransformName
        .append( DM4JStringUtils.trimDoubleQuotes( taskName ) );

    m_newSchemaName.setLength( 0 );
    m_newSchemaName.append( schemaName );

    m_isTestView = isTestView;
  }



  /**
   * @param browserContext
   * @param dbConnection
   */
  public SplitState( BrowserContext browserContext, Connection dbConnection )
  {
    super( browserContext, dbConnection );
    m_director = new SplitDirector( this );
  }

  /**
   * 
   * @param browserContext
   * @param dbConnection
   * @param isCodeGen
   */
  public SplitState( BrowserContext browserContext, Connection dbConnection,
                     boolean isCodeGen )
  {
    super( browserContext, dbConnection );
    m_director = new SplitDirector( this );
  }  
  
  public void constructCodGen() throws Exception
  {
    // The cast relies on the constructors having stored a SplitDirector.
    if ( this.m_director != null )
    {
      ( (SplitDirector) this.m_director ).constructCodeGen();
    }
  }
  
  /**
   * Returns the director's SQL for the schema, or null when no director is attached.
   */
  public Vector getTxSQL( String schema ) throws Exception
  {
    if ( this.m_director != null )
    {
      return this.m_director.getTxSQL( schema );
    }
    return null;
  }
}
