/*
 * Wizard state for the sample transform; both constructors attach a SampleDirector, and the
 * code-generation methods forward to it.
 */
package oracle.dmt.dm4j.wizard.state.transforms;

import java.sql.Connection;
import java.util.Vector;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.wizard.director.transforms.SampleDirector;

public class SampleState
                         extends TransformWizardState
{

  /**
   * @param browserContext
   * @param dbConnection
   */
  public SampleState( BrowserContext browserContext, Connection dbConnection )
  {
    super( browserContext, dbConnection );
    m_director = new SampleDirector( this );
  }

  /**
   * 
   * @param browserContext
   * @param dbConnection
   * @param isCodeGen
   */
  public SampleState( BrowserContext browserContext, Connection dbConnection,
                     boolean isCodeGen )
  {
    super( browserContext, dbConnection );
    m_director = new SampleDirector( this );
  }  
  
  public void constructCodGen() throws Exception
  {
    // m_director is set in both constructors, so the cast to SampleDirector holds unless something
    // replaces the director.
    if ( this.m_director != null )
    {
      ( (SampleDirector) this.m_director ).constructCodeGen();
    }
  }
  

 
  /**
   * Returns the director's SQL for the given schema, or null when no director is attached.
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
