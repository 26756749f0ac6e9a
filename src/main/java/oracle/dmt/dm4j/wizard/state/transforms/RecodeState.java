/*
 * Wizard state for the recode transform: it adds nothing to TransformWizardState except attaching
 * a RecodeDirector bound to this state.
 */
package oracle.dmt.dm4j.wizard.state.transforms;

import java.sql.Connection;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.wizard.director.transforms.RecodeDirector;

public class RecodeState
                        extends TransformWizardState
{

  /**
   * @param browserContext
   * @param dbConnection
   */
  public RecodeState( BrowserContext browserContext, Connection dbConnection )
  {
    super( browserContext, dbConnection );
    m_director = new RecodeDirector( this );
  }

}
